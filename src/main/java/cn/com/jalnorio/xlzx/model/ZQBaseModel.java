/*
 * Parses a response envelope (status, info, and optional method and methodNo) into a new
 * ZQBaseModel; the override narrows the return type, so callers need no cast.
 */
package cn.com.jalnorio.xlzx.model;

import android.text.TextUtils;

import com.zaldevo.base.model.MCDataModel;

import org.json.JSONObject;

public class ZQBaseModel extends MCDataModel {
    public String status;
    public String info;
    public String method;
    public String methodNo;

    @Override
    public ZQBaseModel modelWithData(Object json) {
        ZQBaseModel model = null;
        if(json.toString()!=null){
            model = new ZQBaseModel();
            try {
                JSONObject jsonObject = new JSONObject(json.toString());
                model.status = jsonObject.optString("status");
                model.info = jsonObject.optString("info");
                // method and methodNo stay null, not "", when absent or empty, so callers can test
                // them for null; status and info become "" instead.
                if(!TextUtils.isEmpty(jsonObject.optString("method"))){
                    model.method = jsonObject.optString("method");
                }
                if(!TextUtils.isEmpty(jsonObject.optString("methodNo"))){
                    model.methodNo = jsonObject.optString("methodNo");
                }
            } catch (Exception e) {
                // The model is created before parsing, so malformed input still returns a non-null
                // model, with status and info null if the JSONObject could not be built.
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
