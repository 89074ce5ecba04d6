/*
 * Builds one grid entry with image URL, link URL and name from a JSON object, making the image URL
 * absolute with the current Const.SITE_LOCAL_URL where needed.
 */
package cn.com.jalnorio.xlzx.model;

import com.zaldevo.base.model.MCDataModel;
import com.zaldevo.imooc.logic.utils.Const;
import com.zaldevo.imooc.logic.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DZSEightItemModel extends MCDataModel {

    public String imgUrl;
    public String webUrl;
    public String itemName;

    @Override
    public MCDataModel modelWithData(Object json) {
        DZSEightItemModel model = new DZSEightItemModel();
        if(json.toString()!=null){
            try {
                JSONObject jsonObject = new JSONObject(json.toString());
                // Absent keys give empty strings, since optString defaults to "".
                model.imgUrl = jsonObject.optString("imgUrl");
                model.webUrl = jsonObject.optString("webUrl");
                model.itemName = jsonObject.optString("itemName");
                // When StringUtils.isNetUrl rejects the value, the prefix is added: "/img/a.png"
                // becomes SITE_LOCAL_URL + "/img/a.png". SITE_LOCAL_URL is read at parse time, so
                // the configured address must already be set. webUrl gets no prefix.
                if(!StringUtils.isNetUrl(jsonObject.optString("imgUrl"))){
                    model.imgUrl = Const.SITE_LOCAL_URL +jsonObject.optString("imgUrl");
                }else {
                    model.imgUrl = jsonObject.optString("imgUrl");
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
