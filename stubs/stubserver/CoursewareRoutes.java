/* Part of the stub site (see StubServer): the three-screen courseware files (presentation XML, imsmanifest.xml, slide images), built from courseware.json. */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

class CoursewareRoutes {

    static void register(StubServer stub) throws IOException {
        stub.seed("courseware.json");
        // The courseware list passes "<path><user>/<site>&path=<cloudPath>/<file>", so with the
        // prefix "<site>/sfp/file?dir=" a file is asked for by dir (cloud user/site) and path.
        stub.route("/sfp/file", request -> {
            String dir = request.param("dir");
            String path = request.param("path");
            JSONObject courseware = null;
            for (Object row : stub.list("coursewares")) {
                JSONObject c = (JSONObject) row;
                if (c.getString("dir").equals(dir) && path != null && path.startsWith(c.getString("cloudPath") + "/")) {
                    courseware = c;
                }
            }
            if (courseware == null) {
                return StubServer.Response.status(404, "no courseware: " + dir + " " + path);
            }
            String file = path.substring(courseware.getString("cloudPath").length() + 1);
            if (file.equalsIgnoreCase("Data/jalnorioPresentation.xml")) {
                return xml(presentation(courseware));
            }
            if (file.equals("imsmanifest.xml")) {
                return xml(manifest(courseware));
            }
            JSONArray slides = courseware.getJSONArray("slides");
            for (int i = 0; i < slides.size(); i++) {
                JSONObject slide = slides.getJSONObject(i);
                if (file.equals(slide.getString("file"))) {
                    return image(file, i, 320, 240);
                }
                if (file.equals(slide.getString("thumb"))) {
                    return image(file, i, 80, 60);
                }
            }
            return StubServer.Response.status(404, "not found: " + path);
        });
    }

    private static StubServer.Response xml(String text) {
        return StubServer.Response.bytes("text/xml;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
    }

    static String presentation(JSONObject c) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<presentation>\n");
        xml.append("<properties>").append(element("title", c.getString("title")));
        xml.append(element("video", c.getString("video"))).append(element("screen", c.getString("screen")));
        xml.append("</properties>\n<chapters>\n");
        for (Object o : c.getJSONArray("chapters")) {
            JSONObject chapter = (JSONObject) o;
            xml.append("<chapter>").append(element("title", chapter.getString("title")))
                    .append(element("time", chapter.getString("time"))).append("</chapter>\n");
        }
        xml.append("</chapters>\n<slides>\n");
        for (Object o : c.getJSONArray("slides")) {
            JSONObject slide = (JSONObject) o;
            xml.append("<slide id=\"").append(escape(slide.getString("id"))).append("\">")
                    .append(element("title", slide.getString("title")))
                    .append(element("time", slide.getString("time")))
                    .append(element("thumb", slide.getString("thumb")))
                    .append(element("file", slide.getString("file"))).append("</slide>\n");
        }
        return xml.append("</slides>\n</presentation>\n").toString();
    }

    private static String manifest(JSONObject c) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<manifest identifier=\"" + escape(c.getString("cloudPath"))
                + "\">\n<organizations><organization><title>" + escape(c.getString("title"))
                + "</title></organization></organizations>\n<resources><resource type=\"webcontent\" href=\"Data/jalnorioPresentation.xml\"/></resources>\n</manifest>\n";
    }

    private static String element(String name, String text) {
        return text == null ? "" : "<" + name + ">" + escape(text) + "</" + name + ">";
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A plain page picture: a solid colour per slide. */
    private static StubServer.Response image(String name, int index, int width, int height) throws Exception {
        BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = picture.createGraphics();
        g.setColor(Color.getHSBColor(index * 0.3f, 0.5f, 0.9f));
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        String format = name.endsWith(".png") ? "png" : "jpeg";
        ImageIO.write(picture, format, out);
        return StubServer.Response.bytes("image/" + format, out.toByteArray());
    }
}
