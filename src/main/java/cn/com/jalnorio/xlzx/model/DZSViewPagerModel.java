/*
 * Turns the "items" array of a JSON object into a list of DZSViewPagerItemModel, one per element
 * in array order, each built by that class's modelWithData.
 */
package cn.com.jalnorio.xlzx.model;

import android.text.TextUtils;

import com.zaldevo.base.model.MCDataModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DZSViewPagerModel extends MCDataModel {

    public List<DZSViewPagerItemModel> list;

    @Override
    public MCDataModel modelWithData(Object json) {
        DZSViewPagerModel model = new DZSViewPagerModel();
        // Empty input returns a model with list null and skips parsing; a null json cannot reach
        // this check, because toString is called on it.
        if (!TextUtils.isEmpty(json.toString())) {
            try {
                // A missing or non-array "items" key throws JSONException, which is caught, so
                // list stays null; callers have to handle null as well as an empty list.
                JSONArray array = new JSONObject(json.toString()).getJSONArray("items");
                if (array != null) {
                    List<DZSViewPagerItemModel> ls = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        DZSViewPagerItemModel itemModel = new DZSViewPagerItemModel();
                        ls.add((DZSViewPagerItemModel) itemModel.modelWithData(array.get(i)));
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
