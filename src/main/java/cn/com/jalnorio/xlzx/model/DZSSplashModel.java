/*
 * Parses the "items" array of a JSON object into a list of DZSSplashItemModel, keeping array order
 * and delegating each element to that class.
 */
package cn.com.jalnorio.xlzx.model;

import com.zaldevo.base.model.MCDataModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DZSSplashModel extends MCDataModel {

    public List<DZSSplashItemModel> list;

    @Override
    public MCDataModel modelWithData(Object json) {
        DZSSplashModel model = new DZSSplashModel();
        // With no empty check, empty or malformed input fails when the JSONObject is built; the
        // broad catch below turns that into a model whose list is null.
        if (json.toString() != null) {
            try {
                JSONArray array = new JSONObject(json.toString()).getJSONArray("items");
                if (array != null) {
                    // The list is assigned only after every element is parsed, so a failure
                    // part-way leaves list null rather than partly filled.
                    ArrayList<DZSSplashItemModel> ls = new ArrayList<DZSSplashItemModel>();
                    for (int i = 0; i < array.length(); i++) {
                        DZSSplashItemModel itemModel = new DZSSplashItemModel();
                        ls.add((DZSSplashItemModel) itemModel.modelWithData(array.get(i)));
                    }
                    model.list = ls;
                }
            } catch (Exception e) {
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
