/*
 * Builds an in-house course item from the text of one JSON object, filling seven string fields
 * from the upper-case keys WEBURL, IMGURL, TITLE, TEACHERNAME, COURSEDATE, MOREURL and PINGFEN.
 */
package cn.com.jalnorio.xlzx.model;

import com.zaldevo.base.model.MCDataModel;

import org.json.JSONException;
import org.json.JSONObject;

public class ZQHomeNeixunItemModel extends MCDataModel {

   public String webUrl;

   public String pingfen;

   public String imgUrl;

   public String title;

   public String teacherName;

   public String courseDate;

   public String moreUrl;

   @Override
   public String getId() {
      return null;
   }

   @Override
   public MCDataModel modelWithData(Object data) {
      // A new instance is filled and returned, so the receiver's own fields are left unchanged.
      ZQHomeNeixunItemModel mModel = new ZQHomeNeixunItemModel();
      if (data.toString() != null) {
         try {
            // Invalid JSON throws before any field is set, and all seven stay null; absent keys
            // give empty strings.
            JSONObject object = new JSONObject(data.toString());
            mModel.webUrl = object.optString("WEBURL");
            mModel.imgUrl = object.optString("IMGURL");
            mModel.title = object.optString("TITLE");
            mModel.teacherName = object.optString("TEACHERNAME");
            mModel.courseDate = object.optString("COURSEDATE");
            mModel.moreUrl = object.optString("MOREURL");
            mModel.pingfen = object.optString("PINGFEN");
         } catch (JSONException e) {
            e.printStackTrace();
         }
      }
      return mModel;
   }

}
