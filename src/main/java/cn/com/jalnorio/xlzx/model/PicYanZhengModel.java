/*
 * Parses "status" and "randStr" from a JSON object into a new model through its setters; both
 * fields are private and are read back only through the getters.
 */
package cn.com.jalnorio.xlzx.model;

import com.zaldevo.base.model.MCDataModel;

import org.json.JSONException;
import org.json.JSONObject;

public class PicYanZhengModel extends MCDataModel{
    private String status;
    private String randStr;


    @Override
    public MCDataModel modelWithData(Object json) {

        // A fresh instance is filled and returned while the receiver stays unchanged, so callers
        // must use the return value.
        PicYanZhengModel mModel = new PicYanZhengModel();

        if(json.toString() != null){
            try {
                JSONObject jsonObject = new JSONObject(json.toString());

                // Absent keys give "" rather than null, since optString defaults to an empty
                // string.
                mModel.setStatus(jsonObject.optString("status"));

                mModel.setRandStr(jsonObject.optString("randStr"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

         return mModel;
    }

    @Override
    public String getId() {
        return null;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRandStr() {
        return randStr;
    }

    public void setRandStr(String randStr) {
        this.randStr = randStr;
    }
}
