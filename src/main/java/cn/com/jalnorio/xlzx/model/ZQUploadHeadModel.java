/*
 * Parses an upload or delete reply into a boolean state and a message. If parsing fails, state
 * stays false and info stays null.
 */
package cn.com.jalnorio.xlzx.model;

import com.zaldevo.base.model.MCDataModel;

import org.json.JSONObject;

/**
 * Reply of uploads and deletes: state true means done, info is the server's message.
 */
public class ZQUploadHeadModel extends MCDataModel {
    private boolean state;
    private String info;

    @Override
    public ZQUploadHeadModel modelWithData(Object json) {
        ZQUploadHeadModel model = new ZQUploadHeadModel();
        try {
            JSONObject object = new JSONObject(json.toString());
            // optBoolean gives false when the key is missing or not a boolean, so a malformed
            // reply reads as not done.
            model.state = object.optBoolean("state");
            model.info = object.optString("info");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    @Override
    public String getId() {
        return null;
    }

    public boolean isState() {
        return state;
    }

    public String getInfo() {
        return info;
    }
}
