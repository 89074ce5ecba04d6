/*
 * Reads one splash entry, with version, image and link, from a JSON object; the link is made
 * absolute with Const.SITE_LOCAL_URL, but the image is not.
 */
package cn.com.jalnorio.xlzx.model;

import com.zaldevo.base.model.MCDataModel;
import com.zaldevo.imooc.logic.utils.Const;
import com.zaldevo.imooc.logic.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DZSSplashItemModel extends MCDataModel {
    public String version;
    public String img;
    public String url;

    @Override
    public MCDataModel modelWithData(Object json) {
        DZSSplashItemModel model = new DZSSplashItemModel();
        if (json.toString() != null) {
            try {
                JSONObject jsonObject = new JSONObject(json.toString());
                // img is stored as received, with no prefix; only url is adjusted below.
                model.img = jsonObject.optString("img");
                model.url = jsonObject.optString("url");
                model.version = jsonObject.optString("version");
                // A url rejected by StringUtils.isNetUrl gets the site prefix: "/s/open" becomes
                // SITE_LOCAL_URL + "/s/open". A url it accepts is stored unchanged.
                if (!StringUtils.isNetUrl(jsonObject.optString("url"))) {
                    model.url = Const.SITE_LOCAL_URL + jsonObject.optString("url");
                } else {
                    model.url = jsonObject.optString("url");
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
