/* Part of the stub site (see StubServer): the course documents ("documents"), each served under its own file name and linked from the study page. */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

class DownloadRoutes {

    /** Where a document is served: this prefix and its file name, which the app keeps as the name of the download. */
    static final String DOCUMENT_PATH = "/download/doc/";

    static void register(StubServer stub) throws IOException {
        stub.seed("download.json");
        for (Object row : stub.list("documents")) {
            JSONObject document = (JSONObject) row;
            stub.route(DOCUMENT_PATH + document.getString("file"), request -> StubServer.Response.bytes(
                    document.getString("contentType"), document.getString("content").getBytes(StandardCharsets.ISO_8859_1)));
        }
    }
}
