/*
 * Reads the "items" array of a JSON object and stores, in array order, one ZQHomeRemenItemModel
 * per element, each parsed by the item class.
 */
package cn.com.jalnorio.xlzx.model;

import com.zaldevo.base.model.MCDataModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZQHomeRemenModel extends MCDataModel {

   public List<ZQHomeRemenItemModel> list;

   @Override
   public String getId() {
      return null;
   }

   @Override
   public MCDataModel modelWithData(Object data) {
      ZQHomeRemenModel mModel = new ZQHomeRemenModel();
      if (data.toString() != null) {
         try {
            JSONObject obj = new JSONObject(data.toString());
            // getJSONArray throws when "items" is missing or not an array; the catch then leaves
            // list null.
            JSONArray array = obj.getJSONArray("items");
            if (array != null) {
               List<ZQHomeRemenItemModel> mList = new ArrayList<ZQHomeRemenItemModel>();
               for (int i = 0; i < array.length(); i++) {
                  ZQHomeRemenItemModel itemModel = new ZQHomeRemenItemModel();
                  // The item re-parses the element's toString text and catches its own errors, so
                  // a broken element adds an item with null fields.
                  mList.add((ZQHomeRemenItemModel) itemModel.modelWithData(array.get(i)));
               }
               mModel.list = mList;
            }
         } catch (JSONException e) {
            e.printStackTrace();
         }
      }
      return mModel;
   }
}
