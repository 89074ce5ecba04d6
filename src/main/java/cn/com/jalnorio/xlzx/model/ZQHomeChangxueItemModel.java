/*
 * Builds a course item from the text of one JSON object, copying seven upper-case keys into public
 * string fields; ZQHomeChangxueModel calls modelWithData once for each element of its array.
 */
package cn.com.jalnorio.xlzx.model;

import com.zaldevo.base.model.MCDataModel;

import org.json.JSONException;
import org.json.JSONObject;

public class ZQHomeChangxueItemModel extends MCDataModel {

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
      ZQHomeChangxueItemModel mModel = new ZQHomeChangxueItemModel();
      // optString turns a missing key into an empty string, but text that is not a JSON object
      // throws, and the item comes back with every field null.
      if (data.toString() != null) {
         try {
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
