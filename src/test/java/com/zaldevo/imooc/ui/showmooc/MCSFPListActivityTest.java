/*
 * Drives the courseware list screen under Robolectric against a server started fresh for each
 * test, checking which player each row opens and the URLs handed to it. The tap helper builds a
 * two-row section model with an image row then a video row. It launches the list with that model,
 * a section, a course and a base path on the server, clicks one row and returns the intent the
 * list started. The single test compares those intents across row types and section names, then
 * builds the video player from its intent to see it load the served courseware.
 */
package com.zaldevo.imooc.ui.showmooc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.jalnorio.zqxh.R;
import cn.com.jalnorio.zqxh.TestSite;

import com.zaldevo.base.model.SFPItemModel;
import com.zaldevo.base.model.SFPSectionModel;
import com.zaldevo.imooc.logic.model.MCCourseModel;
import com.zaldevo.imooc.logic.model.MCSectionModel;
import com.zaldevo.imooc.ui.SFPscreen.MCSFPImageBaseActivity;
import com.zaldevo.imooc.ui.SFPscreen.MCSFPScreenActivity;
import com.zaldevo.imooc.ui.SFPscreen.MCSFPScreenNoThumbActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MCSFPListActivityTest {
    /**
     * Started in setUp and stopped in tearDown, so every test gets its own server; its url()
     * appears both in the path extra and in the expected links.
     */
    private StubServer stub;

    @Before
    public void setUp() throws Exception {
        stub = TestSite.start();
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /**
     * The cloud user name and site code are the same for every item; the expected links show them
     * joined as "cloudu/zqxh" after the path extra's "dir=".
     */
    private static SFPItemModel item(String id, String title, String type, String cloudPath) {
        SFPItemModel item = new SFPItemModel();
        item.itemId = id;
        item.itemTitle = title;
        item.itemType = type;
        item.itemCloudUserName = "cloudu";
        item.itemCloudSiteCode = "zqxh";
        item.itemCloudPath = cloudPath;
        return item;
    }

    /** The list as the course screen starts it, tapped at one row; returns the started player's intent. */
    private Intent tap(String sectionName, int row) {
        SFPSectionModel model = new SFPSectionModel();
        model.itemModel = new ArrayList<>();
        // Row order matters: row 0 is the image item and row 1 the video item, and the tap indices
        // in the test rely on it.
        model.itemModel.add(item("p1", "图片课件", "video_image", "/sfp/c1002"));
        model.itemModel.add(item("v1", "视频课件", "video_video", "/sfp/c1001"));
        MCSectionModel section = new MCSectionModel();
        section.setId("w1001");
        section.setName(sectionName);
        Bundle bundle = new Bundle();
        bundle.putSerializable("section", section);
        bundle.putSerializable("course", new MCCourseModel().modelWithData("{\"id\":\"c1\"}"));
        Intent intent = new Intent().putExtras(bundle).putExtra("itemModel", model)
                .putExtra("path", stub.url() + "/sfp/file?dir=");
        MCSFPListActivity list = Robolectric.buildActivity(MCSFPListActivity.class, intent).setup().get();
        ListView listView = list.findViewById(R.id.sfp_listview);
        assertEquals(2, listView.getAdapter().getCount());
        // Robolectric does not lay out list children by itself; populateItems creates the row
        // views, so getChildAt(1) has a title to read.
        shadowOf(listView).populateItems();
        assertEquals("视频课件", ((TextView) listView.getChildAt(1).findViewById(R.id.title_name)).getText().toString());
        shadowOf(listView).performItemClick(row);
        // Only the intent is returned, not a running activity, so the caller can inspect its
        // extras or build the player from it.
        return shadowOf(list).getNextStartedActivity();
    }

    @Test
    public void eachItemTypeOpensItsPlayerWhichLoadsTheCourseware() {
        Intent image = tap("第二讲", 0);
        assertEquals(MCSFPImageBaseActivity.class.getName(), image.getComponent().getClassName());
        assertEquals(stub.url() + "/sfp/file?dir=cloudu/zqxh&path=/sfp/c1002/Data/jalnorioPresentation.xml",
                image.getStringExtra("link"));
        // The image player's path extra points at the manifest at the item's root, while its link
        // points at the presentation file under Data.
        assertEquals(stub.url() + "/sfp/file?dir=cloudu/zqxh&path=/sfp/c1002/imsmanifest.xml", image.getStringExtra("path"));

        Intent video = tap("第二讲", 1);
        assertEquals(MCSFPScreenActivity.class.getName(), video.getComponent().getClassName());
        // The section extra given to the screen player carries the item's id "v1", not the
        // section's own id "w1001".
        assertEquals("v1", ((MCSectionModel) video.getSerializableExtra("section")).getId());
        // The same video row under a differently named section opens the no-thumbnail screen, so
        // the section name, not only the item type, selects the player.
        assertEquals(MCSFPScreenNoThumbActivity.class.getName(), tap("FLASH课件", 1).getComponent().getClassName());

        // The player opened from the list loads the served courseware and shows its first slide.
        MCSFPScreenActivity player = Robolectric.buildActivity(MCSFPScreenActivity.class, video).setup().get();
        TextView slide = player.findViewById(R.id.sfp_slide_title);
        // The slide title comes from courseware the server serves, so the test waits for non-empty
        // text before comparing.
        TestSite.waitFor(() -> slide.getText().length() > 0);
        assertEquals("课程介绍", slide.getText().toString());
    }
}
