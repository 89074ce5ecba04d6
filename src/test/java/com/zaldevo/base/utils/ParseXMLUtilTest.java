/*
 * Checks how ParseXMLUtil parses and rewrites presentation XML, using a small two-slide courseware
 * written to a temporary folder. parseLoaclPresentation fills a flat list that the tests index as
 * 0 for the whole presentation, 1 for the chapter, and 2 and 3 for the two slides.
 * writeToPresentionXml and writeVideoAndScreenPathToPresentation then rewrite the file on disk.
 * writeToXml and getNodeListFromLocal save and reload that list, and xlParseDoubleMp4ToDownload
 * fetches a presentation from the stub site. TemporaryFolder gives each test a fresh folder, so
 * one test's rewrites do not reach another.
 */
package com.zaldevo.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zaldevo.base.model.MCXmlSectionModel;
import com.zaldevo.imooc.logic.contants.Contants;

import cn.com.jalnorio.zqxh.TestSite;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ParseXMLUtilTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * One chapter and two slides whose time texts are 00:00:30 and 00:01:05, that is 30 s and 65
     * s; the 95 s the tests expect for the whole presentation is their sum.
     */
    private static final String PRESENTATION = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><presentation>"
            + "<properties><title>第一讲</title><video>Data/video.mp4</video><screen>Data/screen.mp4</screen></properties>"
            + "<chapters><chapter><title>一、介绍</title><time>00:00:00</time></chapter></chapters>"
            + "<slides><slide id=\"s1\"><title>封面</title><time>00:00:30</time><thumb>Data/t1.jpg</thumb><file>Data/p1.jpg</file></slide>"
            + "<slide id=\"s2\"><title>目标</title><time>00:01:05</time><thumb>Data/t2.jpg</thumb><file>Data/p2.jpg</file></slide></slides>"
            + "</presentation>";

    /**
     * Writes UTF-8 bytes to match the declared encoding, so the Chinese titles read back intact;
     * newFile throws if this is called twice in one test, because the file name is fixed.
     */
    private File presentation() throws Exception {
        File file = folder.newFile("jalnorioPresentation.xml");
        Files.write(file.toPath(), PRESENTATION.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void offlineRewritePointsStreamsAndPagesAtTheLocalFolder() throws Exception {
        File file = presentation();
        List<MCXmlSectionModel> list = new ArrayList<>();
        ParseXMLUtil.parseLoaclPresentation(file.getPath(), "k", list);
        // The rewrite works from the parsed list, so the parse must come first: pages and thumbs
        // are redirected here, and the next call redirects the video on its own.
        ParseXMLUtil.writeToPresentionXml("hd", file.getPath(), list);
        ParseXMLUtil.writeVideoAndScreenPathToPresentation(file.getPath(), "hd", "video.mp4");

        List<MCXmlSectionModel> local = new ArrayList<>();
        ParseXMLUtil.parseLoaclPresentation(file.getPath(), "k", local);
        String dir = Contants.VIDEO_PATH + "/hd/";
        assertEquals(dir + "video.mp4", local.get(0).getVideoUrl());
        // Only the video path is redirected; the screen stream keeps its relative path from the
        // XML.
        assertEquals("Data/screen.mp4", local.get(0).getScreenUrl());
        assertEquals(95, local.get(0).getTime());
        // Index 3 is the second slide, whose page and thumb now sit in the hd folder under their
        // bare file names.
        assertEquals(dir + "p2.jpg", local.get(3).file);
        assertEquals(dir + "t2.jpg", local.get(3).getThumbImage());
    }

    @Test
    public void localIndexRoundTripsTheModels() throws Exception {
        List<MCXmlSectionModel> list = new ArrayList<>();
        ParseXMLUtil.parseLoaclPresentation(presentation().getPath(), "k", list);
        // The index subfolder does not exist beforehand, so writeToXml has to create it for the
        // read below to find the file.
        String index = folder.getRoot() + "/index/nodes.xml";
        ParseXMLUtil.writeToXml(index, list);

        List<MCXmlSectionModel> read = new ArrayList<>();
        ParseXMLUtil.getNodeListFromLocal(new File(index), read);
        assertEquals(list.size(), read.size());
        MCXmlSectionModel parent = read.get(0);
        assertTrue(parent.isParent());
        assertEquals("Data/video.mp4", parent.getVideoUrl());
        assertEquals(95, parent.getTime());
        MCXmlSectionModel slide = read.get(3);
        // k3 for the model at index 3: the prefix given to the parser followed by a number.
        assertEquals("k3", slide.getId());
        assertEquals("目标", slide.getTitle());
        assertEquals(65, slide.getTime());
        // Each section keeps its own time text, not its chapter's.
        assertEquals("00:01:05", slide.getStrTime());
        assertEquals("Data/t2.jpg", slide.getThumbImage());
        assertEquals(parent, slide.getParentModel());
        // The chapter entry has no thumb, and it reads back as null rather than as an empty
        // string.
        assertNull(read.get(1).getThumbImage());
    }

    @Test
    public void aLowercaseDataLinkGivesPagesUnderTheCoursewareFolder() throws Exception {
        StubServer stub = TestSite.start();
        try {
            // basePath is static; pointing it at the temporary folder makes the download land
            // there.
            CommonUtils.basePath = folder.getRoot() + "/";
            String root = stub.url() + "/sfp/file?dir=cloudu/zqxh&path=/sfp/c1001/";
            List<MCXmlSectionModel> list = new ArrayList<>();
            // The link spells the folder data in lower case; the saved file keeps that spelling,
            // while the page links are built from root with Data.
            String saved = ParseXMLUtil.xlParseDoubleMp4ToDownload("c1001", root + "data/jalnorioPresentation.xml", list);
            assertEquals(folder.getRoot() + "/c1001/data/jalnorioPresentation.xml", saved);
            assertEquals(root + "Data/page_1.jpg", list.get(3).file);
        } finally {
            stub.stop();
        }
    }
}
