/*
 * Builds one popular-course item from the text of a JSON object, copying seven upper-case keys
 * into public string fields that the list model collects.
 */
package cn.com.jalnorio.xlzx.model;

import com.zaldevo.base.model.MCDataModel;

import org.json.JSONException;
import org.json.JSONObject;

public class ZQHomeRemenItemModel extends MCDataModel {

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
      // A fresh item is returned each call, and a parse error is printed and swallowed rather than
      // passed on.
      ZQHomeRemenItemModel mModel = new ZQHomeRemenItemModel();
      if (data.toString() != null) {
         try {
            // If the text is not a JSON object, every field stays null; a missing key gives an
            // empty string instead.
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
