/*
 * Parses a payment result from JSON text: amount, id, seq and paymentdate as strings, status as a
 * boolean, and a courseinfo array whose elements each go through ZQPayCourseInfoModel's
 * modelWithData. Unlike the home models, every key is read with a strict getter, so a missing or
 * mistyped key throws and parsing stops there. The result is exposed through getters, and getId
 * returns the parsed id.
 */
package cn.com.jalnorio.xlzx.model;

import com.zaldevo.base.model.MCDataModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ZQPayResultModel extends MCDataModel {

    private List<ZQPayCourseInfoModel> courseinfo;
    private String amount;
    private String id;
    private boolean status;
    private String seq;
    private String paymentdate;

    @Override
    public String getId() {
        return id;
    }

    public String getAmount() {
        return amount;
    }

    @Override
    public MCDataModel modelWithData(Object data) {
        ZQPayResultModel model = new ZQPayResultModel();
        if (data.toString() != null) {
            try {
                // Keys are read in this order, so a failure keeps what came before: if "seq" is
                // missing, amount, id and status are set while seq, paymentdate and courseinfo
                // stay null.
                JSONObject object = new JSONObject(data.toString());
                model.setAmount(object.getString("amount"));
                model.setId(object.getString("id"));
                // getBoolean accepts a JSON boolean or the string forms true or false; anything
                // else throws, and status keeps its default of false.
                model.setStatus(object.getBoolean("status"));
                model.setSeq(object.getString("seq"));
                model.setPaymentdate(object.getString("paymentdate"));

                // This throws when courseinfo is missing or not an array, leaving courseinfo null
                // although the scalar fields above were already set.
                JSONArray arr = object.getJSONArray("courseinfo");
                if (arr != null) {
                    List<ZQPayCourseInfoModel> list = new ArrayList<>();
                    for (int i = 0; i < arr.length(); i++) {
                        ZQPayCourseInfoModel modelItem = new ZQPayCourseInfoModel();
                        list.add(modelItem.modelWithData(arr.get(i)));
                    }
                    model.setCourseinfo(list);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return model;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getSeq() {
        return seq;
    }

    public void setSeq(String seq) {
        this.seq = seq;
    }

    public String getPaymentdate() {
        return paymentdate;
    }

    public void setPaymentdate(String paymentdate) {
        this.paymentdate = paymentdate;
    }

    public List<ZQPayCourseInfoModel> getCourseinfo() {
        return courseinfo;
    }

    public void setCourseinfo(List<ZQPayCourseInfoModel> courseinfo) {
        this.courseinfo = courseinfo;
    }
}
