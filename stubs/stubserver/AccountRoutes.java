/* Part of the stub site (see StubServer): login, registration with picture and SMS codes, and finding, resetting and changing the password, answered from the stored users. */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.imageio.ImageIO;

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
        registerCodes(stub);
        registerAccounts(stub);
    }

    /** The picture code: a PNG of four characters, kept for the phone that asked (n). */
    private static void registerCodes(StubServer stub) {
        stub.route("/sso/authimg", request -> {
            String phone = String.valueOf(request.param("n"));
            String code = randomCode(CODE_CHARS, 4);
            codes(stub, "accountPictureCodes").put(phone, code);
            System.out.println("[stub] picture code for " + phone + ": " + code);
            BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, 100, 40);
            g.setColor(Color.DARK_GRAY);
            g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 24));
            g.drawString(code, 14, 29);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return StubServer.Response.bytes("image/png", png.toByteArray());
        });
        // The SMS code is sent only for the right picture code; it is printed, as the SMS would bring it.
        stub.route("/sso/messageSend_sendMessage.action", request -> {
            String phone = request.param("phone");
            String expected = codes(stub, "accountPictureCodes").getString(phone);
            if (expected == null || !expected.equalsIgnoreCase(String.valueOf(request.param("pinCode")))) {
                return status("0", "图片验证码错误");
            }
            codes(stub, "accountPictureCodes").remove(phone);
            String sms = randomCode("0123456789", 6);
            codes(stub, "accountSmsCodes").put(phone, sms);
            System.out.println("[stub] SMS code for " + phone + ": " + sms);
            return status("1", "短信发送成功");
        });
    }

    private static void registerAccounts(StubServer stub) {
        stub.route("/sso/regist/regist_phoneToRegist.action", request -> {
            String phone = request.param("phone");
            if (!takeSmsCode(stub, phone, request.param("code"))) {
                return status("0", "短信验证码错误");
            }
            if (stub.find("users", "mobile", phone) != null || stub.user(phone) != null) {
                return status("0", "该手机号已被注册");
            }
            JSONObject user = new JSONObject();
            user.put("loginId", phone);
            user.put("password", request.param("password"));
            user.put("nickName", request.param("trueName"));
            user.put("trueName", request.param("trueName"));
            user.put("cardno", request.param("cardno"));
            user.put("mobile", phone);
            user.put("email", "");
            user.put("photo", "");
            synchronized (stub) {
                stub.list("users").add(user);
            }
            return status("1", "注册成功");
        });
        // Looked up by account, phone or e-mail: an e-mail typed (or only an e-mail stored) gets the
        // mail route "1", otherwise the SMS route "0" with the stored phone.
        stub.route("/password/getPsw_findPswMethod.action", request -> {
            String key = String.valueOf(request.param("methodNo"));
            JSONObject user = stub.user(key);
            if (user == null) {
                user = stub.find("users", "mobile", key);
            }
            if (user == null) {
                user = stub.find("users", "email", key);
            }
            JSONObject reply = new JSONObject();
            if (user == null) {
                reply.put("status", "false");
                reply.put("method", "0");
                reply.put("info", "该账号不存在");
                return StubServer.Response.json(reply);
            }
            String email = user.getString("email");
            String mobile = user.getString("mobile");
            boolean byMail = email != null && !email.isEmpty() && (key.equals(email) || mobile == null || mobile.isEmpty());
            reply.put("status", "true");
            reply.put("method", byMail ? "1" : "0");
            reply.put("methodNo", byMail ? email : mobile);
            if (byMail) {
                System.out.println("[stub] password mail sent to " + email);
                reply.put("info", "找回密码邮件已发送");
            } else {
                reply.put("info", "请通过手机验证码重置密码");
            }
            return StubServer.Response.json(reply);
        });
        stub.route("/password/getPsw_resitPassword.action", request -> {
            String phone = request.param("phone");
            JSONObject user = stub.find("users", "mobile", phone);
            if (user == null) {
                return status("0", "该手机号未注册");
            }
            if (!takeSmsCode(stub, phone, request.param("code"))) {
                return status("0", "短信验证码错误");
            }
            user.put("password", request.param("password"));
            return status("1", "密码重置成功");
        });
        stub.route("/password/getPsw_modifyPassword.action", request -> {
            JSONObject user = request.user();
            if (user == null) {
                return status("0", "请先登录");
            }
            if (!user.getString("password").equals(request.param("oldpassword"))) {
                return status("0", "原密码错误");
            }
            String password = request.param("password");
            if (password == null || password.isEmpty() || !password.equals(request.param("repassword"))) {
                return status("0", "两次输入的密码不一致");
            }
            user.put("password", password);
            return status("1", "密码修改成功");
        });
    }

    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    private static String randomCode(String chars, int length) {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < length; i++) {
            code.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return code.toString();
    }

    /** The stored codes of that name, phone -> code. */
    private static JSONObject codes(StubServer stub, String name) {
        synchronized (stub) {
            JSONObject codes = stub.data.getJSONObject(name);
            if (codes == null) {
                codes = new JSONObject();
                stub.data.put(name, codes);
            }
            return codes;
        }
    }

    /** True when the code is the one sent to that phone; a used code is gone. */
    private static boolean takeSmsCode(StubServer stub, String phone, String code) {
        String expected = codes(stub, "accountSmsCodes").getString(phone);
        if (expected == null || !expected.equals(code)) {
            return false;
        }
        codes(stub, "accountSmsCodes").remove(phone);
        return true;
    }

    /** The status/info reply that several of the site's forms answer with. */
    static StubServer.Response status(String status, String info) {
        JSONObject reply = new JSONObject();
        reply.put("status", status);
        reply.put("info", info);
        return StubServer.Response.json(reply);
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
