/* Part of the stub site (see StubServer): the paths of one area of the app, answered from the store. */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

/**
 * My notes ("myNotes") and my questions ("myQuestions") of the signed-in user, newest first, and
 * the note search over the title and the note's text.
 */
class NoteRoutes {

    static void register(StubServer stub) throws IOException {
        stub.seed("notes.json");

        stub.route("/mobile/note_myNoteList.action", req -> {
            String loginId = req.loginId();
            return loginId == null ? StubServer.Response.error("未登录") : StubServer.Response.json(own(stub, "myNotes", loginId, null));
        });

        stub.route("/mobile/note_searchMyNote.action", req -> {
            String loginId = req.loginId();
            String keyword = req.param("keyword");
            if (loginId == null) {
                return StubServer.Response.error("未登录");
            }
            if (keyword == null || keyword.trim().isEmpty()) {
                return StubServer.Response.error("请输入搜索内容");
            }
            return StubServer.Response.json(own(stub, "myNotes", loginId, keyword.trim()));
        });

        stub.route("/mobile/question_myQuestionList.action", req -> {
            String loginId = req.loginId();
            return loginId == null ? StubServer.Response.error("未登录") : StubServer.Response.json(own(stub, "myQuestions", loginId, null));
        });
    }

    /** The user's rows of the list, newest first; with a keyword only those whose title or text holds it. */
    private static JSONArray own(StubServer stub, String list, String loginId, String keyword) {
        JSONArray reply = new JSONArray();
        for (Object o : stub.list(list)) {
            JSONObject row = (JSONObject) o;
            if (!loginId.equals(row.getString("loginId"))) {
                continue;
            }
            String text = row.getString("title") + " " + String.valueOf(row.getString("note")).replaceAll("<[^>]*>", "");
            if (keyword == null || text.toLowerCase().contains(keyword.toLowerCase())) {
                reply.add(row);
            }
        }
        reply.sort((a, b) -> ((JSONObject) b).getString("createDate").compareTo(((JSONObject) a).getString("createDate")));
        return reply;
    }
}
