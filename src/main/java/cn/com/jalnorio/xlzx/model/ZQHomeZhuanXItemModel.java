/*
 * Builds a special-course item from the text of one JSON object, filling six strings including
 * COURSEDURATION, which is kept as raw text with no numeric parsing.
 */
package cn.com.jalnorio.xlzx.model;

import com.zaldevo.base.model.MCDataModel;

import org.json.JSONException;
import org.json.JSONObject;

public class ZQHomeZhuanXItemModel extends MCDataModel {

   public String webUrl;

   public String id;

   public String imgUrl;

   public String title;

   public String courseDuration;

   public String moreUrl;

   @Override
   public String getId() {
      // getId returns null even though ID is parsed into the public id field.
      return null;
   }

   @Override
   public MCDataModel modelWithData(Object data) {
      ZQHomeZhuanXItemModel mModel = new ZQHomeZhuanXItemModel();
      if (data.toString() != null) {
         try {
            // Invalid JSON throws before any assignment, so all six fields stay null; missing keys
            // become empty strings.
            JSONObject object = new JSONObject(data.toString());
            mModel.webUrl = object.optString("WEBURL");
            mModel.id = object.optString("ID");
            mModel.title = object.optString("TITLE");
            mModel.courseDuration = object.optString("COURSEDURATION");
            mModel.imgUrl = object.optString("IMGURL");
            mModel.moreUrl = object.optString("MOREURL");

         } catch (JSONException e) {
            e.printStackTrace();
         }
      }
      return mModel;
   }

}
