/* Part of the stub site (see StubServer): the four tab pages of the main screen (the study page links the course documents) and logout, answered from the store. */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

class StartRoutes {

    static void register(StubServer stub) throws IOException {
        stub.seed("start.json");
        stub.route("/entity/mobile/mobileSortCourse_courseStudyToJsp.action", request -> {
            JSONObject user = request.user();
            if (user == null) {
                return needLogin("学员学习");
            }
            StringBuilder body = new StringBuilder();
            body.append("<p>").append(user.getString("nickName")).append("，欢迎学习</p>");
            body.append("<p><a href=\"javascript:androidToDownload.toDownloadSurface()\">我的下载</a></p>");
            for (Object row : stub.list("documents")) {
                JSONObject document = (JSONObject) row;
                body.append("<p><a href=\"").append(stub.url()).append(DownloadRoutes.DOCUMENT_PATH)
                        .append(document.getString("file")).append("\">").append(document.getString("name")).append("</a></p>");
            }
            body.append("<p><a href=\"").append(stub.url()).append("/entity/mobile/loginout\">退出登录</a></p>");
            body.append(unreadScript(stub, user, 0));
            return page("学员学习", body);
        });
        stub.route("/entity/mobile/mobilePeForumCommunity_turnToView.action", request -> {
            JSONObject user = request.user();
            if (user == null) {
                return needLogin("发现");
            }
            StringBuilder body = new StringBuilder("<ul>");
            for (Object row : stub.list("startForumPosts")) {
                JSONObject post = (JSONObject) row;
                body.append("<li>").append(post.getString("title")).append(" - ").append(post.getString("author")).append("</li>");
            }
            body.append("</ul>");
            return page("发现", body);
        });
        stub.route("/entity/mobile/mobilePeForumCommunity_turnToCommnutity.action", request -> {
            JSONObject user = request.user();
            if (user == null) {
                return needLogin("交流");
            }
            StringBuilder body = new StringBuilder();
            body.append("<p>").append(user.getString("nickName")).append(" 的交流圈</p>");
            body.append(unreadScript(stub, user, 2));
            return page("交流", body);
        });
        stub.route("/entity/mobile/mobileSortCourse_toHome.action", request -> {
            JSONObject user = request.user();
            if (user == null) {
                return needLogin("我的");
            }
            StringBuilder body = new StringBuilder();
            if (user.getString("photo") != null && !user.getString("photo").isEmpty()) {
                body.append("<img src=\"").append(user.getString("photo")).append("\" width=\"64\">");
            }
            body.append("<p>昵称：").append(user.getString("nickName")).append("</p>");
            body.append("<p>账号：").append(user.getString("loginId")).append("</p>");
            body.append("<p><a href=\"javascript:mineUploadHead.upload('").append(user.getString("loginId")).append("')\">修改头像</a></p>");
            body.append("<p><a href=\"").append(stub.url()).append("/entity/mobile/tosettting\">设置</a></p>");
            body.append(unreadScript(stub, user, 3));
            return page("我的", body);
        });
        stub.route("/mobile/login_mobileLogout.action", request -> {
            String session = request.cookies.get("JSESSIONID");
            boolean live = session != null && stub.sessions.remove(session) != null;
            JSONObject reply = new JSONObject();
            reply.put("errorCode", live ? 1 : 0);
            reply.put("errorDesc", live ? "退出成功" : "未登录");
            return StubServer.Response.json(reply);
        });
    }

    /** The script that reports the user's unread count for that tab to the app's badge. */
    private static String unreadScript(StubServer stub, JSONObject user, int tab) {
        int count = 0;
        for (Object row : stub.list("startUnread")) {
            JSONObject unread = (JSONObject) row;
            if (user.getString("loginId").equals(unread.getString("loginId")) && unread.getIntValue("tab") == tab) {
                count += unread.getIntValue("count");
            }
        }
        return "<script>if (window.message) { message.showMessage(" + tab + ", " + count + "); }</script>";
    }

    /** Without a live session the page sends the app back to login. */
    private static StubServer.Response needLogin(String title) {
        return page(title, new StringBuilder("<p>请登录</p><script>if (window.loginOut) { loginOut.goLogin(); }</script>"));
    }

    private static StubServer.Response page(String title, StringBuilder body) {
        return StubServer.Response.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h3>" + title + "</h3>" + body
                + "<script>function setWebViewFlag() {}</script></body></html>");
    }
}
