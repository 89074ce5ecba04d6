/*
 * Reads one notice entry, with link, name and date, from a JSON object; only the link is made
 * absolute.
 */
package cn.com.jalnorio.xlzx.model;

import com.zaldevo.base.model.MCDataModel;
import com.zaldevo.imooc.logic.utils.Const;
import com.zaldevo.imooc.logic.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DZSNoticeItemModel extends MCDataModel {

    public String webUrl;

    public String itemName;

    public String date;

    @Override
    public MCDataModel modelWithData(Object json) {
        DZSNoticeItemModel model = new DZSNoticeItemModel();
        if(json.toString()!=null){
            try {
                JSONObject jsonObject = new JSONObject(json.toString());
                // A link rejected by StringUtils.isNetUrl gets Const.SITE_LOCAL_URL in front:
                // "/n/5.html" becomes SITE_LOCAL_URL + "/n/5.html". The prefix is taken when
                // parsing, not when the link is used.
                if(!StringUtils.isNetUrl(jsonObject.optString("webUrl"))){
                    model.webUrl = Const.SITE_LOCAL_URL+jsonObject.optString("webUrl");
                }else {
                    model.webUrl = jsonObject.optString("webUrl");
                }
                model.itemName = jsonObject.optString("itemName");
                // date is kept as the received string, with no date parsing, and is "" when
                // absent.
                model.date = jsonObject.optString("date");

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
