/* Part of the stub site (see StubServer): the learning records (study times, video segments, resume points, clicks) kept per user and course, and the study-log upload. */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

class RecordRoutes {

    static final String BASE = "/learnspace/u/learnRecord/";

    static void register(StubServer stub) {
        stub.route(BASE + "saveLearningRecord.json", request -> {
            String loginId = request.loginId();
            if (loginId == null) {
                return StubServer.Response.error("未登录");
            }
            JSONObject click = record(loginId, request.param("courseId"), request.param("itemId"));
            stub.list("clickRecords").add(click);
            return saved(request.param("courseId"));
        });
        stub.route(BASE + "saveCoursewareRecord.json", request -> {
            String loginId = request.loginId();
            if (loginId == null) {
                return StubServer.Response.error("未登录");
            }
            JSONObject time = record(loginId, request.param("entity.courseId"), request.param("entity.itemId"));
            time.put("type", "courseware");
            time.put("studyTime", Integer.parseInt(request.param("entity.scormTime")));
            time.put("totalTime", request.param("entity.totalTime"));
            stub.list("studyTimes").add(time);
            return saved(request.param("entity.courseId"));
        });
        // The video study time (entity.studyTime) and the played segment (entity.startTime/endTime)
        // share this address.
        stub.route(BASE + "saveLearningTime.json", request -> {
            String loginId = request.loginId();
            if (loginId == null) {
                return StubServer.Response.error("未登录");
            }
            JSONObject row = record(loginId, request.param("entity.courseId"), request.param("entity.itemId"));
            row.put("totalTime", request.param("entity.resourceTotalTime"));
            if (request.param("entity.studyTime") != null) {
                row.put("type", "video");
                row.put("studyTime", Integer.parseInt(request.param("entity.studyTime")));
                stub.list("studyTimes").add(row);
                return saved(request.param("entity.courseId"));
            }
            if (request.param("entity.startTime") == null || request.param("entity.endTime") == null) {
                return StubServer.Response.error("参数错误");
            }
            row.put("type", "video");
            row.put("startTime", request.param("entity.startTime"));
            row.put("endTime", request.param("entity.endTime"));
            row.put("timeLong", seconds(row.getString("endTime")) - seconds(row.getString("startTime")));
            stub.list("videoRecords").add(row);
            JSONObject reply = segment(row);
            reply.put("errorCode", 1);
            return StubServer.Response.json(reply);
        });
        stub.route(BASE + "getVideoLearnRecord.json", request -> {
            String loginId = request.loginId();
            if (loginId == null) {
                return StubServer.Response.error("未登录");
            }
            JSONArray segments = new JSONArray();
            for (JSONObject row : rows(stub, "videoRecords", loginId, request.param("page.searchItem.courseId"),
                    request.param("page.searchItem.itemId"))) {
                segments.add(segment(row));
            }
            return StubServer.Response.json(segments);
        });
        stub.route(BASE + "saveBreakPoint.json", request -> {
            String loginId = request.loginId();
            if (loginId == null) {
                return StubServer.Response.error("未登录");
            }
            String courseId = request.param("entity.courseId");
            String itemId = request.param("entity.itemId");
            JSONObject point = null;
            for (JSONObject row : rows(stub, "breakPoints", loginId, courseId, itemId)) {
                point = row;
            }
            if (point == null) {
                point = record(loginId, courseId, itemId);
                stub.list("breakPoints").add(point);
            }
            point.put("videoTime", request.param("entity.videoTime"));
            JSONObject reply = point(point);
            reply.put("errorCode", 1);
            return StubServer.Response.json(reply);
        });
        // By course, and by item when one is given.
        stub.route(BASE + "getBreakPoint.json", request -> {
            String loginId = request.loginId();
            if (loginId == null) {
                return StubServer.Response.error("未登录");
            }
            JSONArray points = new JSONArray();
            for (JSONObject row : rows(stub, "breakPoints", loginId, request.param("page.searchItem.courseId"),
                    request.param("page.searchItem.itemId"))) {
                points.add(point(row));
            }
            return StubServer.Response.json(points);
        });
        // The study log (the app posts it to a fixed log host; a run maps that host here). Each
        // "info" field is one entry.
        stub.route("/2.was", request -> {
            for (String info : request.all("info")) {
                stub.list("logEntries").add(info);
            }
            JSONObject reply = new JSONObject();
            reply.put("errorCode", 1);
            reply.put("count", request.all("info").size());
            return StubServer.Response.json(reply);
        });
    }

    private static JSONObject record(String loginId, String courseId, String itemId) {
        JSONObject row = new JSONObject();
        row.put("loginId", loginId);
        row.put("courseId", courseId);
        row.put("itemId", itemId);
        return row;
    }

    private static StubServer.Response saved(String courseId) {
        JSONObject reply = new JSONObject();
        reply.put("errorCode", 1);
        reply.put("id", courseId);
        return StubServer.Response.json(reply);
    }

    private static java.util.List<JSONObject> rows(StubServer stub, String list, String loginId, String courseId, String itemId) {
        java.util.List<JSONObject> found = new java.util.ArrayList<>();
        synchronized (stub) {
            for (Object o : stub.list(list)) {
                JSONObject row = (JSONObject) o;
                if (loginId.equals(row.getString("loginId")) && String.valueOf(courseId).equals(row.getString("courseId"))
                        && (itemId == null || itemId.equals(row.getString("itemId")))) {
                    found.add(row);
                }
            }
        }
        return found;
    }

    private static JSONObject segment(JSONObject row) {
        JSONObject segment = new JSONObject();
        segment.put("startTime", row.getString("startTime"));
        segment.put("endTime", row.getString("endTime"));
        segment.put("type", row.getString("type"));
        segment.put("timeLong", row.getIntValue("timeLong"));
        return segment;
    }

    private static JSONObject point(JSONObject row) {
        JSONObject point = new JSONObject();
        point.put("courseId", row.getString("courseId"));
        point.put("itemId", row.getString("itemId"));
        point.put("videoTime", row.getString("videoTime"));
        return point;
    }

    /** "HH:MM:SS" or plain seconds. */
    private static int seconds(String time) {
        int total = 0;
        for (String part : time.split(":")) {
            total = total * 60 + Integer.parseInt(part.trim());
        }
        return total;
    }
}
