/* Part of the stub site (see StubServer): login and the account checks, answered from the stored users. */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

class AccountRoutes {

    static void register(StubServer stub) {
        stub.route("/mobile/login_mobileLogin.action", request -> {
            JSONObject user = stub.user(request.param("loginId"));
            if (user == null || !md5(user.getString("password")).equalsIgnoreCase(request.param("passwd"))) {
                JSONObject reply = new JSONObject();
                reply.put("loginStatus", 0);
                reply.put("loginTip", "用户名或密码错误");
                return StubServer.Response.json(reply);
            }
            String session = stub.newSession(user.getString("loginId"));
            JSONObject reply = new JSONObject();
            reply.put("loginStatus", 1);
            reply.put("loginId", user.getString("loginId"));
            reply.put("nickName", user.getString("nickName"));
            reply.put("photo", user.getString("photo"));
            reply.put("loginType", "1");
            reply.put("loginToken", session);
            reply.put("unTyxlLoginToken", session);
            reply.put("VIP", "0");
            reply.put("stuId", user.getString("loginId"));
            reply.put("lableList", new JSONArray().toJSONString());
            // The site's own address is this server, so a client that stores it stays here.
            JSONObject site = (JSONObject) stub.data.getJSONObject("site").clone();
            site.put("domain", stub.url());
            site.put("learnspaceAddress", stub.url());
            reply.put("site", site.toJSONString());
            return StubServer.Response.json(reply)
                    .header("Set-Cookie", "JSESSIONID=" + session + "; Path=/; HttpOnly");
        });
        stub.route("/sso/regist/regist_phoneIsUsed.action", request -> {
            boolean used = stub.find("users", "mobile", request.param("phone")) != null;
            JSONObject reply = new JSONObject();
            reply.put("status", used ? "1" : "0");
            reply.put("info", used ? "该手机号已被注册" : "该手机号可以注册");
            return StubServer.Response.json(reply);
        });
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
