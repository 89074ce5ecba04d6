package cn.com.jalnorio.xlzx.model;

import com.zaldevo.base.model.MCDataModel;

import org.json.JSONObject;

/**
 * One comment tag from getConfigTagList. The chosen tags are sent back with fastjson, so the
 * getters (id, content, level) are the keys of entity.tag.
 */
public class ZQComentTagModel extends MCDataModel {
    private String id;
    private String content;
    private String level;

    @Override
    public ZQComentTagModel modelWithData(Object json) {
        ZQComentTagModel model = new ZQComentTagModel();
        try {
            JSONObject object = new JSONObject(json.toString());
            model.id = object.optString("id");
            model.content = object.optString("content");
            model.level = object.optString("level");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    @Override
    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    /**
     * "greater" for tags shown above the star level; anything else for the others.
     */
    public String getLevel() {
        return level;
    }
}
