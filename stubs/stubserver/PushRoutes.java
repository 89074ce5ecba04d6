/* Part of the stub site (see StubServer): the notice page that a pushed notice opens, answered from the stored notices. */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

class PushRoutes {

    static void register(StubServer stub) throws IOException {
        stub.seed("push.json");

        stub.route("/mobile/notice_detial.action", request -> {
            JSONObject notice = stub.find("noticeDetails", "id", request.param("noticeId"));
            if (notice == null) {
                return StubServer.Response.status(404, "<html><body><p>该通知不存在</p></body></html>");
            }
            return StubServer.Response.html("<html><head><meta charset='utf-8'><title>" + notice.getString("title")
                    + "</title></head><body><h3>" + notice.getString("title") + "</h3><p>" + notice.getString("time")
                    + "</p><div>" + notice.getString("content") + "</div></body></html>");
        });
    }
}
