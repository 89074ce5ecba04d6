/*
 * Turns a login-notice reply into a NoticeModel. Its list holds one Item per element of "items",
 * in order, read with the upper-case keys ID, TITLE and CONTENT; optString gives "" for a missing
 * key.
 */
package cn.com.jalnorio.xlzx.model;

import com.zaldevo.base.model.MCDataModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login notice reply (appLoginNotice): one Item per row of "items". An item's id is what
 * ZQCommonService.setNoNotice takes as appNoticeId.
 */
public class NoticeModel extends MCDataModel {

    public List<Item> list;

    public static class Item {
        public String id;
        public String title;
        public String content;
    }

    @Override
    public MCDataModel modelWithData(Object json) {
        NoticeModel model = new NoticeModel();
        try {
            // getJSONArray throws when "items" is absent or is not an array. The catch then
            // returns a model whose list is still null, which callers must tell apart from an
            // empty list.
            JSONArray array = new JSONObject(json.toString()).getJSONArray("items");
            List<Item> ls = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                Item item = new Item();
                item.id = object.optString("ID");
                item.title = object.optString("TITLE");
                item.content = object.optString("CONTENT");
                ls.add(item);
            }
            // The list is set only after every row has parsed, so a bad row leaves list null
            // rather than half filled.
            model.list = ls;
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
