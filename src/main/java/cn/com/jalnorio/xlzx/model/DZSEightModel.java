/*
 * Turns the "items" array of a JSON object into a list of DZSEightItemModel, parsing each element
 * with that class's modelWithData and keeping array order.
 */
package cn.com.jalnorio.xlzx.model;

import android.text.TextUtils;

import com.zaldevo.base.model.MCDataModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DZSEightModel extends MCDataModel {

    public List<DZSEightItemModel> list;


    @Override
    public MCDataModel modelWithData(Object json) {
        DZSEightModel model = new DZSEightModel();
        // Empty input skips parsing and leaves list null; json must not be null, because toString
        // is called on it.
        if (!TextUtils.isEmpty(json.toString())) {
            try {
                // A missing or non-array "items" key raises JSONException, which is caught, so the
                // returned model has a null list, not an empty one.
                JSONArray array = new JSONObject(json.toString()).getJSONArray("items");
                if (array != null) {
                    List<DZSEightItemModel> ls = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        DZSEightItemModel itemModel = new DZSEightItemModel();
                        ls.add((DZSEightItemModel) itemModel.modelWithData(array.get(i)));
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
