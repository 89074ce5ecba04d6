/* Part of the stub site (see StubServer): the pay confirmation, computed from the course orders stored for each user. */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

class PayRoutes {

    static void register(StubServer stub) throws IOException {
        stub.seed("pay.json");
        // An order is paid once WeChat's notice has reached the site ("paid" in the store); until then
        // status is false and no course is listed. The app sends no session here, only loginId.
        stub.route("/usesql/noLoginuserdef/mobileCommon_prepareForPay.action", request -> {
            JSONObject order = null;
            for (Object row : stub.list("payOrders")) {
                JSONObject candidate = (JSONObject) row;
                if (candidate.getString("seq").equals(request.param("orderNo"))
                        && candidate.getString("loginId").equals(request.param("loginId"))) {
                    order = candidate;
                }
            }
            if (order == null) {
                return StubServer.Response.error("订单不存在");
            }
            boolean paid = order.getBooleanValue("paid");
            JSONObject reply = new JSONObject();
            reply.put("id", order.getString("id"));
            reply.put("seq", order.getString("seq"));
            reply.put("amount", order.getString("amount"));
            reply.put("status", paid);
            reply.put("paymentdate", paid ? order.getString("paymentdate") : "");
            reply.put("courseinfo", paid ? order.getJSONArray("courseinfo") : new JSONArray());
            return StubServer.Response.json(reply);
        });
    }
}
