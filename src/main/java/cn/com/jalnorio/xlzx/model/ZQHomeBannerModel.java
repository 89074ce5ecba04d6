/*
 * Builds a list of ZQHomeBannerItemModel from the "items" array of a JSON object, one per element
 * in array order.
 */
package cn.com.jalnorio.xlzx.model;

import android.text.TextUtils;

import com.zaldevo.base.model.MCDataModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZQHomeBannerModel extends MCDataModel {
	public List<ZQHomeBannerItemModel> list;

	@Override
	public MCDataModel modelWithData(Object json) {
		ZQHomeBannerModel model = new ZQHomeBannerModel();
		// Empty input skips parsing, and a missing or non-array "items" key raises JSONException,
		// which is caught; in both cases list is null.
		if (!TextUtils.isEmpty(json.toString())) {
			try {
				JSONArray array = new JSONObject(json.toString()).getJSONArray("items");
				if (array != null) {
					List<ZQHomeBannerItemModel> ls = new ArrayList<>();
					for (int i = 0; i < array.length(); i++) {
						ZQHomeBannerItemModel itemModel = new ZQHomeBannerItemModel();
						// Each element goes through ZQHomeBannerItemModel, so only its WEBURL and
						// IMGURL values are taken.
						ls.add((ZQHomeBannerItemModel)itemModel.modelWithData(array.get(i)));
					}
					model.list = ls;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return model;
	}

	@Override
	public String getId() {
		return null;
	}
}
