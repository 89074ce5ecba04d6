/* Part of the stub site (see StubServer): course comments, book recommendations and the head photo, kept in the store (seed comment.json). */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.UUID;

class CommentRoutes {

    static void register(StubServer stub) throws IOException {
        stub.seed("comment.json");
        stub.route("/learnspace/u/resource/getConfigTagList.json", request -> StubServer.Response.json(stub.list("commentTags")));
        stub.route("/learnspace/u/resource/saveCourseComment.json", request -> {
            if (request.loginId() == null) {
                return commentReply("0", "请先登录");
            }
            String grade = request.param("entity.grade");
            if (grade == null || !grade.matches("[1-5]")) {
                return commentReply("0", "评分应为1到5星");
            }
            if (empty(request.param("entity.courseId"))) {
                return commentReply("0", "缺少课程");
            }
            JSONArray tags = JSON.parseArray(empty(request.param("entity.tag")) ? "[]" : request.param("entity.tag"));
            if (empty(request.param("entity.content")) && tags.isEmpty()) {
                return commentReply("0", "请填写评价内容或选择标签");
            }
            // Stored as one of the course's evaluations (the list the course screen shows); an
            // anonymous comment shows no name or photo there.
            boolean hidden = "1".equals(request.param("entity.isHidden"));
            JSONObject user = request.user();
            JSONObject comment = new JSONObject();
            comment.put("courseId", request.param("entity.courseId"));
            comment.put("comentId", UUID.randomUUID().toString().replace("-", ""));
            comment.put("userId", request.loginId());
            comment.put("userName", hidden ? "匿名用户" : user.getString("nickName"));
            comment.put("companyName", "");
            comment.put("score", grade);
            comment.put("createDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            comment.put("comment", request.param("entity.content"));
            comment.put("photo", hidden ? "" : user.getString("photo"));
            comment.put("tags", tags);
            comment.put("isHidden", hidden ? "1" : "0");
            stub.list("courseEvaluations").add(comment);
            return commentReply("1", "评价成功");
        });
        stub.route("/entity/mobile/mobilePeForumCommunity_savePeCommend.action", request -> {
            if (request.loginId() == null) {
                return stateReply(false, "请先登录");
            }
            // The app sends title and reason URL-encoded (the multipart text parts are not UTF-8).
            String title = URLDecoder.decode(String.valueOf(request.param("title")), StandardCharsets.UTF_8).trim();
            String reason = URLDecoder.decode(String.valueOf(request.param("reason")), StandardCharsets.UTF_8).trim();
            if (request.param("title") == null || title.isEmpty()) {
                return stateReply(false, "请填写书名");
            }
            JSONObject commend;
            if (empty(request.param("commendId"))) {
                commend = new JSONObject();
                commend.put("id", UUID.randomUUID().toString().replace("-", ""));
                commend.put("loginId", request.loginId());
                commend.put("url", "");
                stub.list("bookCommends").add(commend);
            } else {
                commend = stub.find("bookCommends", "id", request.param("commendId"));
                if (commend == null || !request.loginId().equals(commend.getString("loginId"))) {
                    return stateReply(false, "该推荐不存在");
                }
            }
            commend.put("title", title);
            commend.put("reason", reason);
            byte[] picture = request.files.get("file");
            if (picture != null) {
                commend.put("picture", Base64.getEncoder().encodeToString(picture));
                commend.put("url", "/entity/mobile/mobilePeForumCommunity_commendImage.action?id=" + commend.getString("id"));
            }
            return stateReply(true, "推荐成功");
        });
        stub.route("/entity/mobile/mobilePeForumCommunity_commendImage.action", request -> {
            JSONObject commend = stub.find("bookCommends", "id", request.param("id"));
            if (commend == null || commend.getString("picture") == null) {
                return StubServer.Response.status(404, "no picture");
            }
            return StubServer.Response.bytes("image/jpeg", Base64.getDecoder().decode(commend.getString("picture")));
        });
        stub.route("/entity/mobile/mobilePeForumCommunity_deletePeCommend.action", request -> {
            JSONObject commend = stub.find("bookCommends", "id", request.param("commendId"));
            if (request.loginId() == null) {
                return stateReply(false, "请先登录");
            }
            if (commend == null || !request.loginId().equals(commend.getString("loginId"))) {
                return stateReply(false, "该推荐不存在");
            }
            stub.list("bookCommends").remove(commend);
            return stateReply(true, "删除成功");
        });
        stub.route("/mobile/myself_saveHandImage.action", request -> {
            JSONObject user = request.user();
            if (user == null) {
                return stateReply(false, "请先登录");
            }
            byte[] picture;
            try {
                picture = Base64.getMimeDecoder().decode(String.valueOf(request.param("imageData")));
            } catch (IllegalArgumentException e) {
                picture = new byte[0];
            }
            if (picture.length == 0) {
                return stateReply(false, "图片为空");
            }
            user.put("photoData", Base64.getEncoder().encodeToString(picture));
            user.put("photo", stub.url() + "/mobile/myself_headImage.action?loginId=" + user.getString("loginId"));
            return stateReply(true, "头像修改成功");
        });
        stub.route("/mobile/myself_headImage.action", request -> {
            JSONObject user = stub.user(request.param("loginId"));
            if (user == null || user.getString("photoData") == null) {
                return StubServer.Response.status(404, "no photo");
            }
            return StubServer.Response.bytes("image/jpeg", Base64.getDecoder().decode(user.getString("photoData")));
        });
    }

    private static boolean empty(String value) {
        return value == null || value.trim().isEmpty();
    }

    private static StubServer.Response commentReply(String success, String info) {
        JSONObject reply = new JSONObject();
        reply.put("success", success);
        reply.put("info", info);
        return StubServer.Response.json(reply);
    }

    private static StubServer.Response stateReply(boolean state, String info) {
        JSONObject reply = new JSONObject();
        reply.put("state", state);
        reply.put("info", info);
        return StubServer.Response.json(reply);
    }
}
