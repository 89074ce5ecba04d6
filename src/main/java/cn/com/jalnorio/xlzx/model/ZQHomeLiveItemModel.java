/*
 * Reads the text of one JSON object into a live entry with three strings, taken from the keys
 * WEBURL, TIME and TITLE.
 */
package cn.com.jalnorio.xlzx.model;

import com.zaldevo.base.model.MCDataModel;

import org.json.JSONException;
import org.json.JSONObject;

public class ZQHomeLiveItemModel extends MCDataModel {

   public String webUrl;

   public String title;

   public String time;

   @Override
   public String getId() {
      return null;
   }

   @Override
   public MCDataModel modelWithData(Object data) {
      ZQHomeLiveItemModel mModel = new ZQHomeLiveItemModel();
      if (data.toString() != null) {
         try {
            // Text that is not a JSON object throws here and every field stays null; a missing key
            // gives an empty string.
            JSONObject object = new JSONObject(data.toString());
            mModel.webUrl = object.optString("WEBURL");
            mModel.time = object.optString("TIME");
            mModel.title = object.optString("TITLE");
         } catch (JSONException e) {
            e.printStackTrace();
         }
      }
      return mModel;
   }

}
