package cn.com.jalnorio.xlzx.model;

import com.zaldevo.base.model.MCDataModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * New-message check (appCommuNotice / appAnounceNotice): count is the number of rows in the
 * reply's "items", i.e. the number to show on the tab's badge.
 */
public class BadgeModel extends MCDataModel {

    public int count;

    @Override
    public MCDataModel modelWithData(Object json) {
        BadgeModel model = new BadgeModel();
        try {
            JSONArray array = new JSONObject(json.toString()).optJSONArray("items");
            if (array != null) {
                model.count = array.length();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return model;
    }

    @Override
    public String getId() {
        return null;
    }
}
