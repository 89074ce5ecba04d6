/*
 * Parses the comment-save reply into two strings. If the text is not a JSON object, both fields
 * stay null.
 */
package cn.com.jalnorio.xlzx.model;

import com.zaldevo.base.model.MCDataModel;

import org.json.JSONObject;

/**
 * Reply of saveCourseComment: success "1" means saved, info is the server's message.
 */
public class ZQCommitCommentModel extends MCDataModel {
    private String success;
    private String info;

    @Override
    public ZQCommitCommentModel modelWithData(Object json) {
        ZQCommitCommentModel model = new ZQCommitCommentModel();
        try {
            JSONObject object = new JSONObject(json.toString());
            // success stays a string, so callers compare it with "1". A missing key gives "", not
            // null.
            model.success = object.optString("success");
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

    public String getSuccess() {
        return success;
    }

    public String getInfo() {
        return info;
    }
}
