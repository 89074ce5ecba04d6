/*
 * Reads one course entry, with image URL, link URL and name, from a JSON object; only the image
 * URL is made absolute, using Const.SITE_LOCAL_URL.
 */
package cn.com.jalnorio.xlzx.model;

import com.zaldevo.base.model.MCDataModel;
import com.zaldevo.imooc.logic.utils.Const;
import com.zaldevo.imooc.logic.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DZSNewCourseItemModel extends MCDataModel {

    public String imgUrl;
    public String webUrl;
    public String itemName;

    @Override
    public MCDataModel modelWithData(Object json) {
        DZSNewCourseItemModel model = new DZSNewCourseItemModel();
        if(json.toString()!=null){
            try {
                JSONObject jsonObject = new JSONObject(json.toString());
                // optString turns absent keys into "", so no field is left null once the object
                // parses.
                model.imgUrl = jsonObject.optString("imgUrl");
                model.webUrl = jsonObject.optString("webUrl");
                model.itemName = jsonObject.optString("itemName");
                // A value rejected by StringUtils.isNetUrl is prefixed with the SITE_LOCAL_URL
                // current at parse time: "/c/1.jpg" becomes SITE_LOCAL_URL + "/c/1.jpg". An
                // accepted value is stored unchanged.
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
