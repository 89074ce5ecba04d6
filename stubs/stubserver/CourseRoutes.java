/* Part of the stub site (see StubServer): the paths of one area of the app, answered from the store. */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Courses: a course's sections with the signed-in user's record (clicks stored by RecordRoutes
 * under "clickRecords") and, for a self-test, its paper's statistics (SelfTestRoutes' papers),
 * and the course evaluations ("courseEvaluations"), newest first, by page.
 */
class CourseRoutes {

    static void register(StubServer stub) throws IOException {
        stub.seed("course.json");

        stub.route("/learnspace/u/learnRecord/getCourseLearnRecord.json", req -> {
            String loginId = req.loginId();
            if (loginId == null) {
                return StubServer.Response.error("未登录");
            }
            JSONObject course = stub.find("courses", "id", req.param("params.courseId"));
            if (course == null) {
                return StubServer.Response.error("课程不存在");
            }
            String site = "http://" + req.exchange.getRequestHeaders().getFirst("Host");
            JSONArray reply = new JSONArray();
            for (Object row : course.getJSONArray("sections")) {
                JSONObject section = (JSONObject) ((JSONObject) row).clone();
                // A courseware lives on the courseware file service of this site: an absolute link.
                if ("courseware".equals(section.getString("type"))) {
                    section.put("link", site + section.getString("link"));
                }
                // A self-test carries its paper's count and score per question type.
                JSONObject paper = stub.find("selfTestPapers", "testId", section.getString("id"));
                if ("test".equals(section.getString("type")) && paper != null) {
                    section.put("testInfo", testInfo(paper));
                }
                section.put("status", clicked(stub, loginId, course.getString("id"), section.getString("id"))
                        ? "incomplete" : "untouch");
                reply.add(section);
            }
            return StubServer.Response.json(reply);
        });

        stub.route("/mobile/course_evaluationList.action", req -> {
            String courseId = req.param("courseId");
            if (courseId == null) {
                return StubServer.Response.error("缺少课程");
            }
            int page = Integer.parseInt(req.param("page"));
            int pageSize = Integer.parseInt(req.param("pageSize"));
            List<JSONObject> rows = new ArrayList<>();
            for (Object row : stub.list("courseEvaluations")) {
                if (courseId.equals(((JSONObject) row).getString("courseId"))) {
                    rows.add((JSONObject) row);
                }
            }
            rows.sort(Comparator.comparing((JSONObject row) -> row.getString("createDate")).reversed());
            JSONArray reply = new JSONArray();
            for (int i = (page - 1) * pageSize; i >= 0 && i < rows.size() && i < page * pageSize; i++) {
                reply.add(rows.get(i));
            }
            return StubServer.Response.json(reply);
        });
    }

    /** {statisticInfo: {TYPE: {count, score}}}: the questions of each type and the score of each one. */
    private static JSONObject testInfo(JSONObject paper) {
        Map<String, BigDecimal> totals = new LinkedHashMap<>();
        Map<String, Integer> counts = new HashMap<>();
        for (Object row : paper.getJSONArray("questions")) {
            JSONObject question = (JSONObject) row;
            String type = question.getString("type").toUpperCase();
            totals.merge(type, new BigDecimal(question.getString("score")), BigDecimal::add);
            counts.merge(type, 1, Integer::sum);
        }
        JSONObject statistic = new JSONObject();
        for (Map.Entry<String, BigDecimal> total : totals.entrySet()) {
            int count = counts.get(total.getKey());
            JSONObject one = new JSONObject();
            one.put("count", count);
            one.put("score", total.getValue().divide(BigDecimal.valueOf(count), 2, RoundingMode.HALF_UP)
                    .stripTrailingZeros().toPlainString());
            statistic.put(total.getKey(), one);
        }
        JSONObject info = new JSONObject();
        info.put("statisticInfo", statistic);
        return info;
    }

    private static boolean clicked(StubServer stub, String loginId, String courseId, String itemId) {
        for (Object row : stub.list("clickRecords")) {
            JSONObject click = (JSONObject) row;
            if (loginId.equals(click.getString("loginId")) && courseId.equals(click.getString("courseId"))
                    && itemId.equals(click.getString("itemId"))) {
                return true;
            }
        }
        return false;
    }
}
