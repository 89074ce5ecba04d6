/* Part of the stub site (see StubServer): the paths of one area of the app, answered from the store. */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Arrays;

/**
 * Self-tests: the stored papers ("selfTestPapers", each with its questions, keys and solutions)
 * and the submissions ("selfTestRecords", one row per paper handed in).
 */
class SelfTestRoutes {

    static void register(StubServer stub) throws IOException {
        stub.seed("selftest.json");

        // The paper's questions without their keys, index 1-based in page order.
        stub.route("/mobile/test_testPaper.action", req -> {
            JSONObject paper = stub.find("selfTestPapers", "testId", req.param("testId"));
            if (paper == null) {
                return StubServer.Response.error("试卷不存在");
            }
            JSONArray questions = paper.getJSONArray("questions");
            JSONArray reply = new JSONArray();
            for (int i = 0; i < questions.size(); i++) {
                JSONObject q = questions.getJSONObject(i);
                JSONObject item = new JSONObject();
                item.put("index", i + 1);
                item.put("questionId", q.getString("questionId"));
                item.put("title", q.getString("title"));
                item.put("type", q.getString("type"));
                item.put("options", q.getJSONArray("options"));
                reply.add(item);
            }
            return StubServer.Response.json(reply);
        });

        // Grades "index:questionId:options|…" against the keys, stores the submission and
        // answers the scores with one result per question.
        stub.route("/mobile/test_saveTest.action", req -> {
            JSONObject paper = stub.find("selfTestPapers", "testId", req.param("testId"));
            String answer = req.param("answer");
            if (paper == null || answer == null) {
                return StubServer.Response.error("试卷不存在");
            }
            JSONArray questions = paper.getJSONArray("questions");
            BigDecimal current = BigDecimal.ZERO;
            BigDecimal max = BigDecimal.ZERO;
            for (int i = 0; i < questions.size(); i++) {
                max = max.add(new BigDecimal(questions.getJSONObject(i).getString("score")));
            }
            JSONArray results = new JSONArray();
            for (String part : answer.split("\\|")) {
                String[] fields = part.split(":", -1);
                if (fields.length != 3) {
                    return StubServer.Response.error("答案格式错误");
                }
                JSONObject q = null;
                for (int i = 0; i < questions.size(); i++) {
                    if (fields[1].equals(questions.getJSONObject(i).getString("questionId"))) {
                        q = questions.getJSONObject(i);
                    }
                }
                if (q == null) {
                    return StubServer.Response.error("题目不存在");
                }
                boolean right = sorted(fields[2]).equals(sorted(q.getString("answer")));
                if (right) {
                    current = current.add(new BigDecimal(q.getString("score")));
                }
                JSONObject result = new JSONObject();
                result.put("questionIndex", Integer.parseInt(fields[0]));
                result.put("questionId", q.getString("questionId"));
                result.put("correctness", right ? 1 : 0);
                result.put("solution", q.getString("solution"));
                results.add(result);
            }

            String loginId = req.loginId() == null ? "" : req.loginId();
            JSONObject record = new JSONObject();
            record.put("loginId", loginId);
            record.put("testId", paper.getString("testId"));
            record.put("answer", answer);
            record.put("score", current.toPlainString());
            int done;
            synchronized (stub) {
                JSONArray records = stub.list("selfTestRecords");
                records.add(record);
                done = 0;
                for (Object row : records) {
                    JSONObject r = (JSONObject) row;
                    if (loginId.equals(r.getString("loginId")) && paper.getString("testId").equals(r.getString("testId"))) {
                        done++;
                    }
                }
            }

            JSONObject reply = new JSONObject();
            reply.put("errorCode", 1);
            reply.put("title", paper.getString("title"));
            reply.put("currentScore", current.toPlainString());
            reply.put("maxScore", max.toPlainString());
            reply.put("passScore", paper.getString("passScore"));
            reply.put("hasDo_num", done);
            reply.put("reDo_num", Math.max(0, paper.getIntValue("redoTimes") - done));
            reply.put("results", results);
            return StubServer.Response.json(reply);
        });
    }

    private static String sorted(String options) {
        char[] chars = options.toCharArray();
        Arrays.sort(chars);
        return new String(chars);
    }
}
