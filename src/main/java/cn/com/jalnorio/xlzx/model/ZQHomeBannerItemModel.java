/*
 * Extends DZSViewPagerItemModel but fills only its own weburl and imgurl fields, from the
 * upper-case keys "WEBURL" and "IMGURL". The inherited imgUrl and webUrl stay null, and no site
 * prefix is applied.
 */
package cn.com.jalnorio.xlzx.model;

import com.zaldevo.base.model.MCDataModel;

import org.json.JSONException;
import org.json.JSONObject;

public class ZQHomeBannerItemModel extends DZSViewPagerItemModel {

	public String weburl;
	public String imgurl;

	@Override
	public MCDataModel modelWithData(Object json) {
		ZQHomeBannerItemModel model = new ZQHomeBannerItemModel();
		if (json.toString() != null) {
			try {
				JSONObject jsonObject = new JSONObject(json.toString());
				model.weburl = jsonObject.optString("WEBURL");
				model.imgurl = jsonObject.optString("IMGURL");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return model;
	}

	@Override public String getId() {
		return null;
	}
}
