/*
 * Reads one pager entry, an image URL and a link URL, from a JSON object, prefixing the image URL
 * with Const.SITE_LOCAL_URL where needed.
 */
package cn.com.jalnorio.xlzx.model;

import com.zaldevo.base.model.MCDataModel;
import com.zaldevo.imooc.logic.utils.Const;
import com.zaldevo.imooc.logic.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DZSViewPagerItemModel extends MCDataModel {

    public String imgUrl;
    public String webUrl;

    @Override
    public MCDataModel modelWithData(Object json) {
        DZSViewPagerItemModel model = new DZSViewPagerItemModel();
        if(json.toString()!=null){
            try {
                JSONObject jsonObject = new JSONObject(json.toString());
                // Missing keys give "" through optString.
                model.imgUrl = jsonObject.optString("imgUrl");
                model.webUrl = jsonObject.optString("webUrl");
                // When StringUtils.isNetUrl rejects the value, "/b/2.png" becomes SITE_LOCAL_URL +
                // "/b/2.png"; the prefix is the value at parse time. webUrl is never prefixed.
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
