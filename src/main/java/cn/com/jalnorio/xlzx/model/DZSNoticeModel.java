/*
 * Builds a list of DZSNoticeItemModel from the "items" array of a JSON object, one per element in
 * order, each parsed by that class.
 */
package cn.com.jalnorio.xlzx.model;

import com.zaldevo.base.model.MCDataModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DZSNoticeModel extends MCDataModel {

    public List<DZSNoticeItemModel> list;

    @Override
    public MCDataModel modelWithData(Object json) {
        DZSNoticeModel model = new DZSNoticeModel();
        // There is no empty-string check here: empty input fails in the JSONObject constructor and
        // is caught below, so the result is still a model with a null list.
        if(json.toString()!=null){
            try {
                JSONArray array = new JSONObject(json.toString()).getJSONArray("items");
                if(array!=null){
                    ArrayList<DZSNoticeItemModel> ls = new ArrayList<DZSNoticeItemModel>();
                    for(int i=0;i<array.length();i++){
                        DZSNoticeItemModel itemModel = new DZSNoticeItemModel();
                        ls.add((DZSNoticeItemModel) itemModel.modelWithData(array.get(i)));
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
