/*
 * Builds a series item from the text of one JSON object, filling five strings from WEBURL, ID,
 * TITLE, MOREURL and IMGURL.
 */
package cn.com.jalnorio.xlzx.model;

import com.zaldevo.base.model.MCDataModel;

import org.json.JSONException;
import org.json.JSONObject;

public class ZQHomeXilieItemModel extends MCDataModel {

   public String webUrl;

   public String id;

   public String imgUrl;

   public String title;

   public String moreUrl;


   @Override
   public String getId() {
      // The ID key is parsed into the public id field, but getId returns null regardless.
      return null;
   }

   @Override
   public MCDataModel modelWithData(Object data) {
      ZQHomeXilieItemModel mModel = new ZQHomeXilieItemModel();
      if (data.toString() != null) {
         try {
            // Invalid JSON throws here and leaves all five fields null; absent keys become empty
            // strings.
            JSONObject object = new JSONObject(data.toString());
            mModel.webUrl = object.optString("WEBURL");
            mModel.id = object.optString("ID");
            mModel.title = object.optString("TITLE");
            mModel.moreUrl = object.optString("MOREURL");
            mModel.imgUrl = object.optString("IMGURL");
         } catch (JSONException e) {
            e.printStackTrace();
         }
      }
      return mModel;
   }

}
