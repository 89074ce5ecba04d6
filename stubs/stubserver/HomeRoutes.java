/* Part of the stub site (see StubServer): the home content, notice and badge queries, answered from the rows of home.json. */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.util.Objects;
import java.util.Random;

class HomeRoutes {

    /**
     * Row fields that the app takes as they come (its models prefix only imgUrl, url and the
     * bulletins' webUrl): the site answers them as absolute addresses.
     */
    private static final String[] LINKS = {"webUrl", "WEBURL", "MOREURL", "IMGURL", "img"};

    static void register(StubServer stub) throws IOException {
        stub.seed("home.json");
        StubServer.Route query = request -> {
            JSONArray rows = stub.data.getJSONObject("homeQueries").getJSONArray(request.param("queryId"));
            if (rows == null) {
                return StubServer.Response.error("未知的查询：" + request.param("queryId"));
            }
            JSONArray visible = new JSONArray();
            for (Object row : rows) {
                JSONObject object = (JSONObject) row;
                // A row that names a user is that user's only; a notice the user asked never to see again is left out.
                if (object.containsKey("loginId") && !object.getString("loginId").equals(request.loginId())) {
                    continue;
                }
                if (isNeverNotice(stub, request.loginId(), object.getString("ID"))) {
                    continue;
                }
                visible.add(object);
            }
            return items(stub, page(visible, request.param("page.curPage"), request.param("page.pageSize")));
        };
        stub.route("/usesql/userdefined/userDefinedQuery_getBySql.action", query);
        stub.route("/usesql/noLoginuserdef/newUserDefined_getBySql.action", query);
        stub.route("/entity/mobile/newUserDefined_getBySql.action", query);
        // The bulletins are the stored notices (push.json) whose pages /mobile/notice_detial.action serves.
        stub.route("/workspaceMobile/announcementDetail/mobileAnnouncement_getBulletinList.action", request -> {
            JSONArray bulletins = new JSONArray();
            for (Object row : stub.list("noticeDetails")) {
                JSONObject notice = (JSONObject) row;
                JSONObject bulletin = new JSONObject();
                bulletin.put("webUrl", "/mobile/notice_detial.action?noticeId=" + notice.getString("id"));
                bulletin.put("itemName", notice.getString("title"));
                bulletin.put("date", notice.getString("time"));
                bulletins.add(bulletin);
            }
            return items(stub, bulletins);
        });
        stub.route("/entity/mobile/mobileSortCourse_neverNotice.action", request -> {
            if (request.loginId() == null) {
                return AccountRoutes.status("0", "请先登录");
            }
            if (request.param("appNoticeId") == null) {
                return AccountRoutes.status("0", "缺少通知编号");
            }
            if (!isNeverNotice(stub, request.loginId(), request.param("appNoticeId"))) {
                JSONObject never = new JSONObject();
                never.put("loginId", request.loginId());
                never.put("appNoticeId", request.param("appNoticeId"));
                never.put("noticeType", request.param("noticeType"));
                stub.list("neverNotices").add(never);
            }
            return AccountRoutes.status("1", "设置成功");
        });
        stub.route("/password/getPsw_getPIN.action", request -> {
            String code = String.format("%04d", new Random().nextInt(10000));
            stub.list("pinCodes").add(code);
            System.out.println("stub site: picture code " + code);
            JSONObject reply = new JSONObject();
            reply.put("status", "1");
            reply.put("randStr", code);
            return StubServer.Response.json(reply);
        });
        stub.route("/mobile/myself_updateUserInfo.action", request -> {
            JSONObject user = request.user();
            if (user == null) {
                return StubServer.Response.error("请先登录");
            }
            user.put("nickName", request.param("nickName"));
            user.put("gender", request.param("gender"));
            return AccountRoutes.status("1", "修改成功");
        });
        stub.route("/learnspace/u/openCourse/queryCourseList.json", request -> courses(stub, request, null));
        stub.route("/learnspace/u/course/queryMyCourseList.json", request -> {
            if (request.loginId() == null) {
                return StubServer.Response.error("请先登录");
            }
            return courses(stub, request, request.loginId());
        });
    }

    private static boolean isNeverNotice(StubServer stub, String loginId, String noticeId) {
        for (Object row : stub.list("neverNotices")) {
            JSONObject never = (JSONObject) row;
            if (Objects.equals(never.getString("loginId"), loginId) && Objects.equals(never.getString("appNoticeId"), noticeId)) {
                return true;
            }
        }
        return false;
    }

    /** The rows of page curPage (from 1) of size pageSize; all rows when either is missing. */
    private static JSONArray page(JSONArray rows, String curPage, String pageSize) {
        if (curPage == null || pageSize == null) {
            return rows;
        }
        int size = Integer.parseInt(pageSize);
        int from = (Integer.parseInt(curPage) - 1) * size;
        JSONArray page = new JSONArray();
        for (int i = Math.max(from, 0); i < rows.size() && i < from + size; i++) {
            page.add(rows.get(i));
        }
        return page;
    }

    private static StubServer.Response items(StubServer stub, JSONArray rows) {
        JSONArray items = new JSONArray();
        for (Object row : rows) {
            JSONObject item = (JSONObject) ((JSONObject) row).clone();
            item.remove("loginId");
            for (String link : LINKS) {
                String value = item.getString(link);
                if (value != null && value.startsWith("/")) {
                    item.put(link, stub.url() + value);
                }
            }
            items.add(item);
        }
        JSONObject reply = new JSONObject();
        reply.put("items", items);
        return StubServer.Response.json(reply);
    }

    /**
     * The courses of the site (all, or those the student is enrolled in) from startIndex,
     * pageSize of them, as a bare array.
     */
    private static StubServer.Response courses(StubServer stub, StubServer.Request request, String student) {
        JSONArray chosen = new JSONArray();
        String keyWord = request.param("keyWord");
        for (Object row : stub.list("courses")) {
            JSONObject course = (JSONObject) row;
            if ((student == null || enrolled(stub, student, course.getString("id")))
                    && (keyWord == null || course.getString("name").contains(keyWord))) {
                JSONObject item = new JSONObject();
                item.put("id", course.getString("id"));
                item.put("name", course.getString("name"));
                chosen.add(item);
            }
        }
        int size = Integer.parseInt(request.param("pageSize"));
        int from = Integer.parseInt(request.param("startIndex"));
        return StubServer.Response.json(page(chosen, String.valueOf(from / size + 1), String.valueOf(size)));
    }

    private static boolean enrolled(StubServer stub, String loginId, String courseId) {
        for (Object row : stub.list("courseStudents")) {
            JSONObject student = (JSONObject) row;
            if (loginId.equals(student.getString("loginId")) && courseId.equals(student.getString("courseId"))) {
                return true;
            }
        }
        return false;
    }
}
