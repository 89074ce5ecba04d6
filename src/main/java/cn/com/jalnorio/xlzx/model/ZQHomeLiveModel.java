/*
 * Turns a JSON object's "items" array into an ordered list of ZQHomeLiveItemModel entries, one for
 * each element, each built by the item class's own modelWithData.
 */
package cn.com.jalnorio.xlzx.model;

import com.zaldevo.base.model.MCDataModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZQHomeLiveModel extends MCDataModel {

   public List<ZQHomeLiveItemModel> list;

   @Override
   public String getId() {
      return null;
   }

   @Override
   public MCDataModel modelWithData(Object data) {
      ZQHomeLiveModel mModel = new ZQHomeLiveModel();
      if (data.toString() != null) {
         try {
            JSONObject obj = new JSONObject(data.toString());
            // A missing or non-array "items" throws, so list stays null; callers must tell null
            // apart from an empty array, which gives an empty list.
            JSONArray array = obj.getJSONArray("items");
            if (array != null) {
               List<ZQHomeLiveItemModel> mList = new ArrayList<ZQHomeLiveItemModel>();
               for (int i = 0; i < array.length(); i++) {
                  ZQHomeLiveItemModel itemModel = new ZQHomeLiveItemModel();
                  // The element goes through toString and is parsed again by the item, which
                  // catches its own errors and is still added.
                  mList.add((ZQHomeLiveItemModel) itemModel.modelWithData(array.get(i)));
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
