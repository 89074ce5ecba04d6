/*
 * Reads lecture presentation XML with dom4j and writes it back out in several forms.
 * parsePresentation and parseLoaclPresentation turn one presentation file into a flat list of
 * MCXmlSectionModel: first a parent entry built from properties, then one entry per chapter, then
 * one per slide, all linked to that parent. writeToXml saves such a list as a separate
 * nodes-rooted file, which getNodeListFromLocal later reads back into parent and child models.
 * writeVideoAndScreenPathToPresentation and writeToPresentionXml rewrite the presentation file in
 * place so it points at local media paths. The download helpers fetch a presentation file through
 * CommonUtils and then hand it to parsePresentation.
 */
package com.zaldevo.base.utils;

import android.text.TextUtils;

import com.zaldevo.base.model.MCXmlSectionModel;
import com.zaldevo.imooc.logic.contants.Contants;
import com.zaldevo.imooc.logic.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.OutputStreamWriter;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

/**
 * 
 * 解析xml
 * 
 * 
 */
public class ParseXMLUtil {

	/**
	 * Empty skeleton that writeToXml writes to disk first and then reopens with dom4j, so the root
	 * element it adds children to is "nodes".
	 */
	public static String xmlContent = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "<nodes version=\"1.1\" ></nodes>";

	public static String YUNPATH_FIRST = "videoForSeg/yunPan/";

	public static String YUNPATH_END = ".VIDEOSEGMENTS/meta.json";

	public static String YUN_LINK = "yunpan";

	/**
	 * 遍历父节点的子标签返回对应名字的Element
	 * 
	 * @param name
	 *            要获取的标签的名字
	 * @param element
	 *            父节点
	 * @return 获取到的节点 没有为null
	 */
	public static Element getMatchElementByName(String name, Element element) {
		// Only direct children are searched, and the first match in document order wins. For
		// example, with two title children the first is returned. A null name or parent gives null
		// instead of throwing.
		if (name == null || element == null) {
			return null;
		}
		List<Element> elements = element.elements();
		for (Element e : elements) {
			if (name.equals(e.getName())) {
				return e;
			}
		}
		return null;
	}

	/**
	 * 创建不加载外部实体和外部DTD的SAXReader
	 */
	private static SAXReader createSafeReader() {
		// Turns off external general and parameter entities and external DTD loading, so parsing
		// does not fetch outside resources.
		SAXReader reader = new SAXReader();
		disableFeature(reader, "http://xml.org/sax/features/external-general-entities");
		disableFeature(reader, "http://xml.org/sax/features/external-parameter-entities");
		disableFeature(reader, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
		return reader;
	}

	private static void disableFeature(SAXReader reader, String feature) {
		try {
			// A parser that rejects a feature throws here, and the exception is swallowed so the
			// reader keeps its default for that feature.
			reader.setFeature(feature, false);
		} catch (Exception e) {
			// 解析器不支持该特性时保持默认
		}
	}

	/**
	 * 解析presentation.xml, result 保存解析到的结果
	 */
	public static void parsePresentation(String link, String xmlPath, String key, List<MCXmlSectionModel> result) {
		// Incremented for every model added, so ids run across parent, chapters and slides. With
		// key "y" the parent is "y0", the first chapter "y1", and the slides continue after the
		// last chapter.
		int index = 0;
		SAXReader sax = createSafeReader();
		Document document = null;
		try {
			document = sax.read(new File(xmlPath));
		} catch (DocumentException e) {
			e.printStackTrace();
		}

        Element root = document.getRootElement();
        String baseHttpPath;

        if(!TextUtils.isEmpty(key)){
            baseHttpPath = link + key;
        }else {
            baseHttpPath = link;
            if (baseHttpPath.endsWith("/"))
                baseHttpPath = baseHttpPath.substring(0, baseHttpPath.length() - 1);
        }

        // 属性标签
		Element propertiesElement = getMatchElementByName("properties", root);

		// The parent entry holds the video path, screen path and course title from properties. Its
		// time is filled in only after the slide loop.
		MCXmlSectionModel model = new MCXmlSectionModel();
		model.setParent(true);

		String videoPath = getNodeTextFromParent("video", propertiesElement);
		String screenPath = getNodeTextFromParent("screen", propertiesElement);

		model.setVideoUrl(videoPath);
		model.setScreenUrl(screenPath);
		String coursTitle = getNodeTextFromParent("title", propertiesElement);
		model.setTitle(coursTitle);
		model.setId(key + "" + index++);
		result.add(model);

		// Sums slide times only; chapter times are not added to it.
		int parentTime = 0;

		// 章节标签
		Element chaptersElement = getMatchElementByName("chapters", root);
		List<Element> elements = chaptersElement.elements();

		// Only children named chapter become models. Other element names under chapters are
		// skipped.
		for (Element e : elements) {
			if (e.getName().equals("chapter")) {
				MCXmlSectionModel inModel = new MCXmlSectionModel();
                inModel.isChapter = true;
				inModel.setParent(false);
				inModel.setParentModel(model);
				inModel.setTitle(getNodeTextFromParent("title", e));
				inModel.setId(key + "" + index++);
				String strtime = getNodeTextFromParent("time", e);
				// The numeric time comes from CommonUtils.turnToTime, while the raw text is kept
				// in strTime for display and for writeToXml.
				inModel.setTime(CommonUtils.turnToTime(strtime));
				inModel.setStrTime(strtime);
				result.add(inModel);
			}
		}
		// 页标签
		Element slidesElement = getMatchElementByName("slides", root);
		List<Element> list = slidesElement.elements();

		for (Element e : list) {
			if (e.getName().equals("slide")) {
				MCXmlSectionModel inModel = new MCXmlSectionModel();
				// The slide's id attribute is kept so that writeToPresentionXml can find the same
				// slide again when rewriting the file.
				inModel.elementId = e.attributeValue("id");
				inModel.setParent(false);
				inModel.setTitle(getNodeTextFromParent("title", e));
				inModel.setId(key + "" + index++);
				inModel.setParentModel(model);
				String strtime = getNodeTextFromParent("time", e);
				inModel.setTime(CommonUtils.turnToTime(strtime));
				inModel.setStrTime(strtime);
				String thumbImg = getNodeTextFromParent("thumb", e);
				// Raw names are stored before URL building, because writeToPresentionXml later
				// splits them on "/".
				if (!TextUtils.isEmpty(thumbImg)) {
					inModel.thumbName = thumbImg;
				}
				String file = getNodeTextFromParent("file", e);
				if (!TextUtils.isEmpty(file)) {
					inModel.filePicName = file;
				}
                if (!TextUtils.isEmpty(thumbImg)) {
                    if (thumbImg.contains(".jpg") || thumbImg.contains(".png")) {
                        inModel.setThumbImage(StringUtils.wrapUrlWithToken(baseHttpPath + "/" + thumbImg));
                    }
                }
                if (!TextUtils.isEmpty(file)) {
                    if (file.contains(".jpg") || file.contains(".png")) {
                        inModel.file = StringUtils.wrapUrlWithToken(baseHttpPath + "/" + file);
                        // Marks that this slide's file is an image, as opposed to other file
                        // types.
                        inModel.isVideo_Image = true;
                    }
                }
				parentTime += inModel.getTime();
				result.add(inModel);
			}

		}
		// Set last, so the parent's time equals the total of all slide times.
		model.setTime(parentTime);

	}

    /**
     * Same walk and id numbering as parsePresentation, but image names are stored as they appear
     * in the file, with no base path and no token.
     */
    public static void parseLoaclPresentation(String xmlPath, String key, List<MCXmlSectionModel> result) {
        int index = 0;
        SAXReader sax = createSafeReader();
        Document document = null;
        try {
            document = sax.read(new File(xmlPath));
        } catch (DocumentException e) {
            e.printStackTrace();
        }
        Element root = document.getRootElement();
        // 属性标签
        Element propertiesElement = getMatchElementByName("properties", root);

        MCXmlSectionModel model = new MCXmlSectionModel();
        model.setParent(true);

        String videoPath = getNodeTextFromParent("video", propertiesElement);
        String screenPath = getNodeTextFromParent("screen", propertiesElement);
        model.setVideoUrl(videoPath);
        model.setScreenUrl(screenPath);
        String coursTitle = getNodeTextFromParent("title", propertiesElement);
        model.setTitle(coursTitle);
        model.setId(key + "" + index++);
        result.add(model);
        int parentTime = 0;
        // 章节标签
        Element chaptersElement = getMatchElementByName("chapters", root);
        List<Element> elements = chaptersElement.elements();
        for (Element e : elements) {
            if (e.getName().equals("chapter")) {
                MCXmlSectionModel inModel = new MCXmlSectionModel();
                inModel.isChapter = true;
                inModel.setParent(false);
                inModel.setParentModel(model);
                inModel.setTitle(getNodeTextFromParent("title", e));
                inModel.setId(key + "" + index++);
                String strtime = getNodeTextFromParent("time", e);
                inModel.setTime(CommonUtils.turnToTime(strtime));
                inModel.setStrTime(strtime);
                result.add(inModel);
            }
        }
        // 页标签
        Element slidesElement = getMatchElementByName("slides", root);
        List<Element> list = slidesElement.elements();

        for (Element e : list) {
            if (e.getName().equals("slide")) {
                MCXmlSectionModel inModel = new MCXmlSectionModel();
                inModel.elementId = e.attributeValue("id");
                inModel.setParent(false);
                inModel.setTitle(getNodeTextFromParent("title", e));
                inModel.setId(key + "" + index++);
                inModel.setParentModel(model);
                String strtime = getNodeTextFromParent("time", e);
                inModel.setTime(CommonUtils.turnToTime(strtime));
                inModel.setStrTime(strtime);
                String thumbImg = getNodeTextFromParent("thumb", e);
                if (!TextUtils.isEmpty(thumbImg)) {
                    inModel.thumbName = thumbImg;
                }
                String file = getNodeTextFromParent("file", e);
                if (!TextUtils.isEmpty(file)) {
                    inModel.filePicName = file;
                }
                if (!TextUtils.isEmpty(thumbImg)) {
                    if (thumbImg.contains(".jpg") || thumbImg.contains(".png")) {
                        inModel.setThumbImage(thumbImg);
                    }
                }
                if (!TextUtils.isEmpty(file)) {
                    if (file.contains(".jpg") || file.contains(".png")) {
                        inModel.file = file;
                        inModel.isVideo_Image = true;
                    }
                }
                parentTime += inModel.getTime();
                result.add(inModel);
            }
        }
        model.setTime(parentTime);
    }

	/**
	 * 封装 获取对应节点的 text
	 * 
	 * @param nodeName
	 *            节点的名字
	 * @param parent
	 *            父节点
	 * @return 节点的text, 获取失败时为null
	 */
	private static String getNodeTextFromParent(String nodeName, Element parent) {
		// Any failure, such as a missing child tag (null from getMatchElementByName) or a null
		// parent, is printed and turned into null. Absent tags therefore leave model fields null
		// instead of stopping the parse.
		try {
			return getMatchElementByName(nodeName, parent).getText();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Rewrites the video and/or screen text under properties to VIDEO_PATH/density/path. Which
	 * element changes depends on the path containing "video" or "screen", and a path containing
	 * both updates both. An empty path changes nothing, but the file is still rewritten
	 * pretty-printed.
	 */
	public static void writeVideoAndScreenPathToPresentation(String presentFilePath, String density,
			String videoOrScreenFilePath) {
		try {
			SAXReader reader = createSafeReader();
			Document document = reader.read(new File(presentFilePath));
			Element root = document.getRootElement();
			Element propertiesElement = getMatchElementByName("properties", root);
			Element videoElement = getMatchElementByName("video", propertiesElement);
			if (!TextUtils.isEmpty(videoOrScreenFilePath) && videoOrScreenFilePath.contains("video")) {
				videoElement.setText(Contants.VIDEO_PATH + File.separator + density + File.separator
						+ videoOrScreenFilePath);
			}
			Element screenElement = getMatchElementByName("screen", propertiesElement);
			if (!TextUtils.isEmpty(videoOrScreenFilePath) && videoOrScreenFilePath.contains("screen")) {
				screenElement.setText(Contants.VIDEO_PATH + File.separator + density + File.separator
						+ videoOrScreenFilePath);
			}
			OutputFormat format = OutputFormat.createPrettyPrint();
			format.setEncoding("utf-8");
			// Overwrites the file that was just read.
			XMLWriter writer = new XMLWriter(new FileWriter(presentFilePath), format);
			writer.write(document);
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将页图片和缩略图的本地路径写入presentation xml
	 */
	public static void writeToPresentionXml(String density, String pagesXmlPath, List<MCXmlSectionModel> list) {
		// For each non-parent model that has a slide id, finds the slide with the same id
		// attribute and points its file and thumb at local files. Chapter entries have no slide id
		// and are skipped at the null check.
		try {
			SAXReader reader = createSafeReader();
			Document document = reader.read(new File(pagesXmlPath));
			Element root = document.getRootElement();
			for (MCXmlSectionModel f : list) {
				if (f.isParent()) {
					continue;
				}
				Element slidesElement = getMatchElementByName("slides", root);
				List<Element> slides = slidesElement.elements();
				if (f.elementId != null) {
					for (Element slide : slides) {
						if (f.elementId.equals(slide.attributeValue("id"))) {
							Element fileElement = getMatchElementByName("file", slide);
							Element tumbElement = getMatchElementByName("thumb", slide);
							if (f.filePicName != null) {
								String[] tempString = f.filePicName.split("/");
								// Keeps only the second "/"-separated segment. For example,
								// "img/3.png" with density "hd" becomes VIDEO_PATH + "/hd/3.png".
								// A name without "/", or a null thumbName, throws here, and the
								// outer catch then skips writing the whole file.
								fileElement.setText(Contants.VIDEO_PATH + "/" + density + "/" + tempString[1]);
								String[] tumb = f.thumbName.split("/");
								tumbElement.setText(Contants.VIDEO_PATH + "/" + density + "/" + tumb[1]);
							}
						}
					}
				}
			}
			OutputFormat output = OutputFormat.createPrettyPrint();
			output.setEncoding("utf-8");
			XMLWriter writer = new XMLWriter(new FileWriter(pagesXmlPath), output);
			writer.write(document);
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将模型集合中的标题，修改后的示例插图，视频路径等写入xml
	 */
	public static void writeToXml(String saveXmlpath, List<MCXmlSectionModel> list) {
		File xmlFile = new File(saveXmlpath);
		// mkdirs creates the path itself as a directory along with its parents. The following
		// delete removes that empty directory, leaving the parent folders in place and the path
		// free for the new file.
		xmlFile.mkdirs();
		if (xmlFile.exists()) {
			xmlFile.delete();
		}
		try {
			// The skeleton must exist on disk before the reader below can open it.
			OutputStreamWriter oswriter = new OutputStreamWriter(new FileOutputStream(xmlFile), "utf-8");
			oswriter.write(xmlContent);
			oswriter.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			SAXReader reader = new SAXReader();
			Document document = reader.read(new File(saveXmlpath));
			Element root = document.getRootElement();
			// 有缩略图时类型为pic
			boolean isPicLecture = false;
			// The root type becomes "pic" as soon as any model has a thumbnail image, and "normal"
			// otherwise.
			for (MCXmlSectionModel f : list) {
				if (f.getThumbImage() != null) {
					isPicLecture = true;
					break;
				}
			}
			root.addAttribute("type", isPicLecture ? "pic" : "normal");
			Element chapterElem = null;
			// Order matters. Each parent model opens a new chapter element, and every following
			// non-parent model is added as a section under the most recent one. If a non-parent
			// comes before any parent, chapterElem is still null, the catch below is reached and
			// nothing is written. Entries flagged as chapters by the parsers are not parents, so
			// they are written as sections too.
			for (MCXmlSectionModel f : list) {
				// 增加章节标签到根节点下
				if (f.isParent()) {
					chapterElem = root.addElement("chapter");
					chapterElem.addAttribute("id", f.getId());
					chapterElem.addAttribute("videoUrl", f.getVideoUrl());
					chapterElem.addAttribute("screenUrl", f.getScreenUrl());
					chapterElem.addAttribute("time", "" + f.getTime());
					chapterElem.addAttribute("strTime", f.getStrTime());
					chapterElem.addAttribute("title", f.getTitle());
				} else {
					// ①增加小节标签到 指定章节下
					Element addElement = chapterElem.addElement("section");
					// ②添加属性到小节标主要属性有 小节的标题 视频链接 和高清视频链接地址或对应总的视频地址
					addElement.addAttribute("strTime", f.getStrTime());
					addElement.addAttribute("id", f.getId());
					// A section stores its parent's video and screen URLs, not its own.
					addElement.addAttribute("videoUrl", f.getParentModel().getVideoUrl());
					addElement.addAttribute("screenUrl", f.getParentModel().getScreenUrl());
					addElement.addAttribute("time", "" + f.getTime());
					addElement.addAttribute("title", f.getTitle());
					addElement.addAttribute("thumbImage", f.getThumbImage());
					addElement.addAttribute("file", f.file);
				}
			}
			OutputFormat format = OutputFormat.createPrettyPrint();
			format.setEncoding("utf-8");
			XMLWriter writer = new XMLWriter(new FileWriter(saveXmlpath), format);
			writer.write(document);
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 从本地xml文件中解析出 章节模型和小节模型 并将它们全部添加到集合中
	 */
	public static void getNodeListFromLocal(File xmlFile, List<MCXmlSectionModel> result) {
		// Reads a file in the writeToXml layout. Each root child becomes a parent model, and each
		// of its children becomes a child model linked to it. All of them take the root's type,
		// which defaults to "normal".
		try {
			SAXReader reader = new SAXReader();
			Document document = reader.read(xmlFile);
			Element root = document.getRootElement();
			String type = "normal";
			if (root.attribute("type") != null) {
				type = root.attribute("type").getText();
			}
			List<Element> elements = root.elements();

			for (Element e : elements) {
				MCXmlSectionModel model = new MCXmlSectionModel();
				// id, title, videoUrl, screenUrl and time are required. A missing one, or a
				// non-numeric time, throws and is caught below, leaving only the models added so
				// far in result.
				model.setId(e.attribute("id").getText());
				model.setTitle(e.attribute("title").getText());
				model.setVideoUrl(e.attribute("videoUrl").getText());
				model.setScreenUrl(e.attribute("screenUrl").getText());
				model.setStrTime(e.attribute("strTime") == null ? "" : e.attribute("strTime").getText());
				model.setTime(Integer.valueOf(e.attribute("time").getText()));
				model.setParent(true);
				model.setType(type);
				result.add(model);
				List<Element> innerEle = e.elements();
				for (Element ee : innerEle) {
					MCXmlSectionModel inModel = new MCXmlSectionModel();
					inModel.setId(ee.attribute("id").getText());
					inModel.setTitle(ee.attribute("title").getText());
					inModel.setThumbImage(ee.attribute("thumbImage") == null ? null : ee.attribute("thumbImage")
							.getText());
					inModel.setVideoUrl(ee.attribute("videoUrl").getText());
					inModel.setScreenUrl(ee.attribute("screenUrl").getText());
					inModel.setStrTime(ee.attribute("strTime") == null ? "" : ee.attribute("strTime").getText());
					inModel.setTime(Integer.valueOf(ee.attribute("time").getText()));
					inModel.setParentModel(model);
					inModel.setType(type);
					result.add(inModel);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * 下载并解析双视频的presentation xml
	 */
	public static String parseDoubleMp4(String key, String indexUrl, List<MCXmlSectionModel> result) {
		String link = indexUrl.replace("imsmanifest.xml","");
		// The key needs at least one "/"; its second segment picks the folder. For "x/y" the file
		// is y/Data/jalnorioPresentation.xml next to the manifest, it is saved under basePath +
		// "y/Data/", and "y" becomes the id prefix and path key.
		String[] keys = key.split("/");
		String baseIndex = keys[1] + "/Data/";
		String presentUrl = link + baseIndex + "jalnorioPresentation.xml";
		String savePath = CommonUtils.basePath + baseIndex;
		String xmlPath = CommonUtils.downloadFile(presentUrl, savePath);
		// Passing keys[1] makes image URLs resolve under link plus that segment and gives the ids
		// that prefix.
		parsePresentation(link, xmlPath, keys[1], result);
		return xmlPath;
	}

    /**
     * Uses the fixed lowercase data folder and puts the key only into the local save path. Because
     * the key passed to parsePresentation is empty, ids are "0", "1", and so on.
     */
    public static String xlParseDoubleMp4(String key, String indexUrl, List<MCXmlSectionModel> result) {
        String link = indexUrl.replace("imsmanifest.xml","");

        String presentUrl = link + "data/jalnorioPresentation.xml";
        String savePath = CommonUtils.basePath + key + "/data/";
        String xmlPath = CommonUtils.downloadFileWithChinese(presentUrl, savePath);
        parsePresentation(link, xmlPath, "", result);
        return xmlPath;
    }

    /**
     * Same download and parse as xlParseDoubleMp4, but returns the filled list instead of the
     * saved file path.
     */
    public static List<MCXmlSectionModel> getModelList(String key, String indexUrl, List<MCXmlSectionModel> result) {
        String link = indexUrl.replace("imsmanifest.xml","");

        String presentUrl = link + "data/jalnorioPresentation.xml";
        String savePath = CommonUtils.basePath + key + "/data/";
        String xmlPath = CommonUtils.downloadFileWithChinese(presentUrl, savePath);
        parsePresentation(link, xmlPath, "", result);
        return result;
    }

	public static String xlParseDoubleMp4ToDownload(String key, String indexUrl, List<MCXmlSectionModel> result) {
        String link;
        // A URL containing "/Da" is treated as ending in Data/jalnorioPresentation.xml, and that
        // suffix is removed to get the base link.
        if (indexUrl.contains("/Da")) {
            link = indexUrl.replace("Data/jalnorioPresentation.xml","");
        } else {
            // If the URL contains neither suffix, nothing is removed and link stays the full URL.
            link = indexUrl.replace("data/jalnorioPresentation.xml","");
        }
        // indexUrl already names the presentation file, so it is downloaded directly. It is always
        // saved under key/data/, whichever case the URL used.
        String savePath = CommonUtils.basePath + key + "/data/";
        String xmlPath = CommonUtils.downloadFileWithChinese(indexUrl, savePath);
        parsePresentation(link, xmlPath, "", result);
        return xmlPath;
	}

}
