/*
 * Parses one "courseinfo" element into its code and name. If the element cannot be read as a JSON
 * object, both fields stay null.
 */
package cn.com.jalnorio.xlzx.model;

import com.zaldevo.base.model.MCDataModel;

import org.json.JSONObject;

/**
 * One bought course of a payment result ("courseinfo" element): code and name.
 */
public class ZQPayCourseInfoModel extends MCDataModel {
    private String code;
    private String name;

    @Override
    public ZQPayCourseInfoModel modelWithData(Object json) {
        ZQPayCourseInfoModel model = new ZQPayCourseInfoModel();
        try {
            JSONObject object = new JSONObject(json.toString());
            // optString turns a missing key into "", so after a good parse neither getter returns
            // null.
            model.code = object.optString("code");
            model.name = object.optString("name");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    @Override
    public String getId() {
        return null;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
