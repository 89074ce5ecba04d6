/*
 * Builds a topic item from the text of one JSON object, copying WEBURL, ID, TITLE and IMGURL into
 * four public strings.
 */
package cn.com.jalnorio.xlzx.model;

import com.zaldevo.base.model.MCDataModel;

import org.json.JSONException;
import org.json.JSONObject;

public class ZQHomeZhuanQItemModel extends MCDataModel {

   public String webUrl;

   public String id;

   public String imgUrl;

   public String title;

   @Override
   public String getId() {
      // getId returns null; the parsed identifier is read only through the id field.
      return null;
   }

   @Override
   public MCDataModel modelWithData(Object data) {
      ZQHomeZhuanQItemModel mModel = new ZQHomeZhuanQItemModel();
      if (data.toString() != null) {
         try {
            // Text that is not a JSON object throws, leaving every field null.
            JSONObject object = new JSONObject(data.toString());
            mModel.webUrl = object.optString("WEBURL");
            mModel.id = object.optString("ID");
            mModel.title = object.optString("TITLE");
            mModel.imgUrl = object.optString("IMGURL");
         } catch (JSONException e) {
            e.printStackTrace();
         }
      }
      return mModel;
   }

}
