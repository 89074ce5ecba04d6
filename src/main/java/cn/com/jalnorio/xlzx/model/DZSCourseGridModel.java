/*
 * Parses a JSON object whose "items" array holds course entries into a list of
 * DZSNewCourseItemModel, one per element in array order, each built by that class's own
 * modelWithData.
 */
package cn.com.jalnorio.xlzx.model;

import android.text.TextUtils;

import com.zaldevo.base.model.MCDataModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DZSCourseGridModel extends MCDataModel {

    public List<DZSNewCourseItemModel> list;


    @Override
    public MCDataModel modelWithData(Object json) {
        DZSCourseGridModel model = new DZSCourseGridModel();
        // An empty string skips parsing and returns a model whose list is null; json itself must
        // not be null, since toString is called on it first.
        if(!TextUtils.isEmpty(json.toString())){
            try {
                // A missing or non-array "items" key throws JSONException, which is caught, so
                // list stays null rather than empty.
                JSONArray array = new JSONObject(json.toString()).getJSONArray("items");
                if(array!=null){
                    List<DZSNewCourseItemModel> ls = new ArrayList<DZSNewCourseItemModel>();
                    for(int i=0;i<array.length();i++){
                        DZSNewCourseItemModel itemModel = new DZSNewCourseItemModel();
                        ls.add((DZSNewCourseItemModel)itemModel.modelWithData(array.get(i)));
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
