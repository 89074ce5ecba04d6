/* Part of the stub site (see StubServer): the version check and APK download, the about-us and personal-info pages, and the feedback form with its submit. */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

class SettingsRoutes {

    /** Where the current release's APK is served. */
    static final String APK_PATH = "/download/app/zqxh.apk";

    static void register(StubServer stub) throws IOException {
        stub.seed("settings.json");

        // The stored release against the version the app sends: must-update only applies to an
        // older app; the app itself compares the version names.
        stub.route("/mobile/appVersion_checkVersion.action", request -> {
            JSONObject release = stub.data.getJSONObject("appRelease");
            int appCode = Integer.parseInt(request.param("versionCode"));
            boolean older = appCode < release.getIntValue("versionCode");
            JSONObject reply = new JSONObject();
            reply.put("errorCode", 1);
            reply.put("appVersion", release.getString("appVersion"));
            reply.put("enforeUpdate", older && release.getBooleanValue("mustUpdate") ? 1 : 0);
            reply.put("content", release.getString("content"));
            reply.put("url", stub.url() + APK_PATH);
            return StubServer.Response.json(reply);
        });

        stub.route(APK_PATH, request -> StubServer.Response.bytes(
                "application/vnd.android.package-archive", apkBytes(stub.data.getJSONObject("appRelease"))));

        stub.route("/cms/aboutUs.htm", request -> {
            JSONObject site = stub.data.getJSONObject("site");
            return StubServer.Response.html("<html><head><meta charset='utf-8'><title>关于我们</title></head><body>"
                    + "<h2>" + site.getString("name") + "</h2><p>版本 "
                    + stub.data.getJSONObject("appRelease").getString("appVersion") + "</p></body></html>");
        });

        stub.route("/entity/mobile/mobileMyHome_toEditUserInfo.action", request -> {
            JSONObject user = request.user();
            if (user == null) {
                return StubServer.Response.html("<html><body><p>请先登录</p></body></html>");
            }
            return StubServer.Response.html("<html><head><meta charset='utf-8'><title>个人信息</title></head><body>"
                    + "<p>账号：" + user.getString("loginId") + "</p><p>姓名：" + user.getString("trueName")
                    + "</p><p>手机：" + user.getString("mobile") + "</p><p>邮箱：" + user.getString("email")
                    + "</p></body></html>");
        });

        // The form page brings its own $ in place of jQuery. That $ only takes a '#id' selector:
        // it drops the first character and looks up a single element by id. jQuery's $ takes any
        // CSS selector and can match several elements. Here val(v) sets the value and returns
        // nothing, while jQuery's val(v) returns the set so calls can be chained.
        stub.route("/entity/mobile/mobileMyHome_toFeedBack.action", request -> StubServer.Response.html(FEEDBACK_PAGE));

        stub.route("/entity/mobile/mobileMyHome_saveFeedBack.action", request -> {
            JSONObject reply = new JSONObject();
            String content = request.param("content");
            if (content == null || content.trim().isEmpty()) {
                reply.put("success", false);
                reply.put("info", "请填写反馈内容");
                return StubServer.Response.json(reply);
            }
            JSONObject row = new JSONObject();
            for (String name : new String[] {"appName", "appCode", "packageName", "version", "otherInfo", "loginId", "content"}) {
                row.put(name, request.param(name));
            }
            row.put("sessionLoginId", request.loginId());
            stub.list("feedbacks").add(row);
            reply.put("success", true);
            reply.put("info", "提交成功，感谢您的反馈");
            return StubServer.Response.json(reply);
        });
    }

    /** The release's APK: apkSize bytes made from its version name, so each release differs. */
    static byte[] apkBytes(JSONObject release) {
        byte[] seed = ("zqxh-" + release.getString("appVersion") + ";").getBytes(StandardCharsets.UTF_8);
        byte[] apk = new byte[release.getIntValue("apkSize")];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = seed[i % seed.length];
        }
        return apk;
    }

    /**
     * The feedback form: the app fills the inputs through $('#id').val(..) and calls
     * updateTipsInfo(); the submit posts the fields and alerts the site's answer.
     */
    private static final String FEEDBACK_PAGE = "<!DOCTYPE html><html><head><meta charset='utf-8'>"
            + "<meta name='viewport' content='width=device-width'><title>意见反馈</title>"
            + "<script>"
            + "var appName='';"
            + "function $(sel){var el=document.getElementById(sel.substring(1));"
            + "return {val:function(v){if(v===undefined){return el.value;}el.value=v;}};}"
            + "function updateTipsInfo(){document.getElementById('tips').innerHTML="
            + "'欢迎对'+appName+'提出宝贵意见';}"
            + "function submitFeedBack(){var names=['appName','appCode','packageName','version','otherInfo','loginId','content'];"
            + "var body=names.map(function(n){return n+'='+encodeURIComponent($('#'+n).val());}).join('&');"
            + "var xhr=new XMLHttpRequest();xhr.open('POST','mobileMyHome_saveFeedBack.action');"
            + "xhr.setRequestHeader('Content-Type','application/x-www-form-urlencoded');"
            + "xhr.onload=function(){alert(JSON.parse(xhr.responseText).info);};xhr.send(body);}"
            + "</script></head><body>"
            + "<p id='tips'></p>"
            + "<input type='hidden' id='appName'><input type='hidden' id='appCode'>"
            + "<input type='hidden' id='packageName'><input type='hidden' id='version'>"
            + "<input type='hidden' id='otherInfo'><input type='hidden' id='loginId'>"
            + "<textarea id='content' placeholder='请输入您的意见或建议'></textarea>"
            + "<button onclick='submitFeedBack()'>提交</button>"
            + "</body></html>";
}
