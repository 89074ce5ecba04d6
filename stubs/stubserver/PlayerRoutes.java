/* Part of the stub site (see StubServer): the paths of one area of the app, answered from the store. */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Segmented videos: the stream-server list, each video's meta.json, its segment files (FLV, built from
 * player.json: a real AAC config and SPS, frames of filler bytes) answered by byte range, and its subtitle.
 * A range starting at or past the store's "playerUnavailableFrom" is refused (a server that went away).
 */
class PlayerRoutes {

    static void register(StubServer stub) throws IOException {
        stub.seed("player.json");
        stub.route("/stream/serverList", req -> {
            JSONObject reply = new JSONObject();
            reply.put("servers", stub.list("playerStreamHosts"));
            return StubServer.Response.json(reply);
        });
        for (Object item : stub.list("playerVideos")) {
            JSONObject video = (JSONObject) item;
            String base = "/" + video.getString("path") + "/";
            JSONObject meta = new JSONObject();
            meta.put("duration", video.getDoubleValue("duration"));
            JSONArray qualities = new JSONArray();
            for (Object q : video.getJSONArray("qualities")) {
                JSONObject quality = (JSONObject) q;
                JSONArray segments = new JSONArray();
                long total = 0;
                int count = (int) Math.ceil(video.getDoubleValue("duration") / video.getDoubleValue("segmentSeconds"));
                for (int i = 0; i < count; i++) {
                    String path = quality.getString("quality") + "/" + i + ".flv";
                    byte[] file = segment(video, quality, i);
                    stub.route(base + path, req -> ranged(stub, req, file));
                    JSONObject segment = new JSONObject();
                    segment.put("path", path);
                    segment.put("start", i * video.getDoubleValue("segmentSeconds"));
                    segment.put("size", file.length);
                    segments.add(segment);
                    total += file.length;
                }
                JSONObject entry = new JSONObject();
                entry.put("quality", quality.getString("quality"));
                entry.put("url", "");
                entry.put("width", quality.getIntValue("width"));
                entry.put("height", quality.getIntValue("height"));
                entry.put("size", total);
                entry.put("segments", segments);
                qualities.add(entry);
            }
            meta.put("qualities", qualities);
            byte[] metaBytes = meta.toJSONString().getBytes(StandardCharsets.UTF_8);
            stub.route(base + "meta.json", req -> StubServer.Response.bytes("application/json;charset=UTF-8", metaBytes));
            byte[] srt = video.getString("subtitle").getBytes(StandardCharsets.UTF_8);
            stub.route(base + "subtitle.srt", req -> StubServer.Response.bytes("text/plain;charset=UTF-8", srt));
        }
    }

    /** The file, or the byte range the Range header asks for (206), or 416 past its end. */
    static StubServer.Response ranged(StubServer stub, StubServer.Request req, byte[] file) {
        String range = req.exchange.getRequestHeaders().getFirst("Range");
        synchronized (stub) {
            stub.list("playerRangeRequests").add(req.path + " " + range);
        }
        if (range == null || !range.startsWith("bytes=")) {
            return StubServer.Response.bytes("video/x-flv", file);
        }
        String[] bounds = range.substring(6).split("-", -1);
        long start = Long.parseLong(bounds[0].trim());
        long end = bounds[1].trim().isEmpty() ? file.length - 1 : Math.min(Long.parseLong(bounds[1].trim()), file.length - 1);
        Long unavailableFrom = stub.data.getLong("playerUnavailableFrom");
        if (unavailableFrom != null && start >= unavailableFrom) {
            return StubServer.Response.status(503, "unavailable");
        }
        if (start >= file.length) {
            StubServer.Response response = StubServer.Response.status(416, "range not satisfiable");
            return response.header("Content-Range", "bytes */" + file.length);
        }
        byte[] body = new byte[(int) (end - start + 1)];
        System.arraycopy(file, (int) start, body, 0, body.length);
        StubServer.Response response = StubServer.Response.bytes("video/x-flv", body);
        response.status = 206;
        return response.header("Content-Range", "bytes " + start + "-" + end + "/" + file.length);
    }

    /** Segment i of that quality: an FLV file with both configs, then the frames and audio of its time span. */
    static byte[] segment(JSONObject video, JSONObject quality, int index) {
        double seconds = video.getDoubleValue("segmentSeconds");
        long startMs = Math.round(index * seconds * 1000);
        long endMs = Math.round(Math.min(video.getDoubleValue("duration"), (index + 1) * seconds) * 1000);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{'F', 'L', 'V', 1, 0x05, 0, 0, 0, 9, 0, 0, 0, 0});
        byte[] sps = hex(quality.getString("sps"));
        byte[] pps = hex(quality.getString("pps"));
        ByteArrayOutputStream avc = new ByteArrayOutputStream();
        avc.writeBytes(new byte[]{0x17, 0, 0, 0, 0, 1, sps[1], sps[2], sps[3], (byte) 0xff, (byte) 0xe1,
                (byte) (sps.length >> 8), (byte) sps.length});
        avc.writeBytes(sps);
        avc.writeBytes(new byte[]{1, (byte) (pps.length >> 8), (byte) pps.length});
        avc.writeBytes(pps);
        tag(out, 9, startMs, avc.toByteArray());
        byte[] asc = hex(video.getString("audioConfig"));
        byte[] aacHeader = new byte[asc.length + 2];
        aacHeader[0] = (byte) 0xaf;
        System.arraycopy(asc, 0, aacHeader, 2, asc.length);
        tag(out, 8, startMs, aacHeader);

        List<long[]> samples = new ArrayList<>();
        int fps = video.getIntValue("fps");
        for (int f = 0; f * 1000L / fps < endMs; f++) {
            long time = f * 1000L / fps;
            if (time >= startMs) {
                samples.add(new long[]{time, 9, f, f - Math.round(startMs * fps / 1000.0)});
            }
        }
        int rate = video.getIntValue("audioSampleRate");
        for (int n = 0; n * 1024L * 1000 / rate < endMs; n++) {
            long time = n * 1024L * 1000 / rate;
            if (time >= startMs) {
                samples.add(new long[]{time, 8, n, 0});
            }
        }
        samples.sort((a, b) -> a[0] != b[0] ? Long.compare(a[0], b[0]) : Long.compare(b[1], a[1]));
        for (long[] sample : samples) {
            if (sample[1] == 9) {
                int inSegment = (int) sample[3];
                int frameType = inSegment == 0 ? 1 : (inSegment % 2 == 1 ? 3 : 2);
                int size = quality.getIntValue("frameBytes");
                byte[] body = new byte[5 + 4 + size];
                body[0] = (byte) (frameType << 4 | 7);
                body[1] = 1;
                body[5] = (byte) (size >> 24);
                body[6] = (byte) (size >> 16);
                body[7] = (byte) (size >> 8);
                body[8] = (byte) size;
                body[9] = (byte) (frameType == 1 ? 0x65 : 0x41);
                for (int i = 10; i < body.length; i++) {
                    body[i] = (byte) (sample[2] + i);
                }
                tag(out, 9, sample[0], body);
            } else {
                byte[] body = new byte[2 + video.getIntValue("audioFrameBytes")];
                body[0] = (byte) 0xaf;
                body[1] = 1;
                for (int i = 2; i < body.length; i++) {
                    body[i] = (byte) sample[2];
                }
                tag(out, 8, sample[0], body);
            }
        }
        return out.toByteArray();
    }

    private static void tag(ByteArrayOutputStream out, int type, long timeMs, byte[] body) {
        int size = body.length;
        out.writeBytes(new byte[]{(byte) type, (byte) (size >> 16), (byte) (size >> 8), (byte) size,
                (byte) (timeMs >> 16), (byte) (timeMs >> 8), (byte) timeMs, (byte) (timeMs >> 24), 0, 0, 0});
        out.writeBytes(body);
        int previous = size + 11;
        out.writeBytes(new byte[]{(byte) (previous >> 24), (byte) (previous >> 16), (byte) (previous >> 8), (byte) previous});
    }

    private static byte[] hex(String text) {
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
