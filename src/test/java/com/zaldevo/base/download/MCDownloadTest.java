/*
 * Tests the download service end to end against the stub site, which is also set as the JVM's HTTP
 * proxy for stream hosts. setUp resets the static state of MCDownloadHelper and MCDownloadQueue,
 * builds MCDownloadService under Robolectric and registers its binder for binding. It then waits
 * until the helper reports bound. Tasks are added through the queue with a listener that records
 * the task id on finish or the error text on failure. Results are checked against the served
 * bytes, the task's row in the download content provider and the downloads screen.
 */
package com.zaldevo.base.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.jalnorio.xlzx.ui.activity.XLFragmentChangeActivity;
import cn.com.jalnorio.zqxh.R;
import cn.com.jalnorio.zqxh.TestSite;

import com.jalnorio.download.DownloadState;
import com.jalnorio.download.DownloadTask;
import com.jalnorio.mediaplayer.JalnorioMediaPlayer;
import com.jalnorio.mediaplayer.JalnorioMediaPlayer.PlayerState;
import com.zaldevo.imooc.logic.db.DBCommon;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MCDownloadTest {
    static final String VIDEO = "videoForSeg/yunPan/demo01.VIDEOSEGMENTS";
    private StubServer stub;
    private MCDownloadService service;
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> finished = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        stub = TestSite.start();
        TestSite.proxyStreams(stub);
        // These are static, so without resetting them a binding or queued task from an earlier
        // test would carry over.
        MCDownloadHelper.isBind = false;
        MCDownloadHelper.mService = null;
        MCDownloadQueue.mDownloadTasks.clear();
        service = Robolectric.buildService(MCDownloadService.class).create().get();
        // Robolectric does not bind real services; this makes the shadow application return this
        // service's own binder when MCDownloadService is bound.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MCDownloadService.class), service.onBind(null));
        MCDownloadHelper.initWithCallBack(null);
        // Binding completes asynchronously, so the flag is only seen once waitFor has idled the
        // main looper.
        TestSite.waitFor(() -> MCDownloadHelper.isBind);
    }

    @After
    public void tearDown() {
        service.stopAll();
        TestSite.clearStreamProxy();
        stub.stop();
    }

    private MCDownloadTask add() {
        MCDownloadVideoNode node = new MCDownloadVideoNode(app);
        node.setCourseId("c1");
        node.setCourseName("证券市场基础");
        node.setSectionId("s1");
        node.setSectionName("第一讲");
        node.downloadUrl = VIDEO + "/meta.json";
        return MCDownloadQueue.getInstance().addVideoTask(node, 1, new MCDownloadTask.MCDownloadListener() {
            public void preDownload(MCDownloadVideoNode n) {
            }

            public void updateProcess(MCDownloadVideoNode n) {
            }

            public void finishDownload(MCDownloadVideoNode n) {
                // Finish and error both add to one list, so waiting for the id runs into the
                // timeout if an error arrived instead.
                finished.add(n.taskId);
            }

            public void errorDownload(MCDownloadVideoNode n, String error) {
                finished.add(error);
            }
        });
    }

    /**
     * Fetches a file straight from the stub, so downloaded bytes are compared with what the server
     * really serves.
     */
    private byte[] served(String path) throws Exception {
        try (InputStream in = new URL(stub.url() + "/" + VIDEO + "/" + path).openStream()) {
            return in.readAllBytes();
        }
    }

    private void assertFilesServed(DownloadTask task) throws Exception {
        for (String path : new String[]{"720P/0.flv", "720P/1.flv"}) {
            assertArrayEquals(served(path), Files.readAllBytes(new File(service.taskDir(task), path).toPath()));
        }
    }

    /**
     * Looks up the task's row through the download content provider; -1 means no row, which the
     * delete check expects.
     */
    private long rowDownloadSize(String taskId) {
        try (Cursor cursor = app.getContentResolver().query(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO,
                DBCommon.DownloadColumns.projects, "TASK_ID = ?", new String[]{taskId}, null)) {
            return cursor.moveToFirst() ? cursor.getLong(cursor.getColumnIndex("downloadSize")) : -1;
        }
    }

    @Test
    public void aVideoDownloadsShowsInMyDownloadsPlaysOfflineAndIsDeleted() throws Exception {
        MCDownloadTask downloadTask = add();
        String id = downloadTask.getNode().taskId;
        // Waits for both the finish callback and the stored size to equal the node's fileSize,
        // since both are checked below.
        TestSite.waitFor(() -> finished.contains(id) && rowDownloadSize(id) == downloadTask.getNode().fileSize);
        DownloadTask task = service.getTask(id);
        assertEquals(DownloadState.Completed, task.getState());
        assertFilesServed(task);
        // The stored size is the two 720P segment files added together.
        assertEquals(served("720P/0.flv").length + served("720P/1.flv").length, rowDownloadSize(id));

        Intent intent = new Intent(app, XLFragmentChangeActivity.class).putExtra("type", "download");
        ActivityController<XLFragmentChangeActivity> controller = Robolectric.buildActivity(XLFragmentChangeActivity.class, intent).setup();
        ListView list = controller.get().findViewById(R.id.download_list);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("证券市场基础 第一讲", ((TextView) row.findViewById(R.id.download_item_title)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.download_item_size)).getText().toString().endsWith("已完成"));
        assertEquals(View.GONE, row.findViewById(R.id.download_item_pause).getVisibility());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JalnorioMediaPlayer player = JalnorioMediaPlayer.Factory.newInstance(activity);
        // Plays through the service's runner for this task: only 720P, the one downloaded quality,
        // is offered, at 1280 by 720.
        player.setDataSource(service.createPlaybackRunner(id));
        player.prepareAsync();
        TestSite.waitFor(() -> player.getPlaybackState() == PlayerState.Prepared);
        assertEquals(1, player.getQualityLevels().length);
        assertEquals("720P", player.getQualityLevels()[0]);
        player.start();
        TestSite.waitFor(() -> player.getPlaybackState() == PlayerState.PlaybackCompleted);
        assertEquals(1280, player.getVideoWidth());
        assertEquals(720, player.getVideoHeight());
        player.release();

        row.findViewById(R.id.download_item_delete).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.download_empty).getVisibility());
        assertFalse(service.taskDir(task).exists());
        assertEquals(-1, rowDownloadSize(id));
        // Takes the activity through the rest of its lifecycle so it is torn down before the next
        // test.
        controller.pause().stop().destroy();
    }

    @Test
    public void callsBeforeTheConnectionCompletesBindOnce() {
        // Counts connections already bound by setUp; the calls below must add exactly one.
        int bound = shadowOf(app).getBoundServiceConnections().size();
        MCDownloadHelper.isBind = false;
        MCDownloadHelper.initWithCallBack(null);
        // Both calls come before the connection is reported, and the count below expects them to
        // share one bind.
        MCDownloadHelper.getInstance();
        TestSite.waitFor(() -> MCDownloadHelper.isBind);
        assertEquals(bound + 1, shadowOf(app).getBoundServiceConnections().size());
    }

    @Test
    public void aDownloadStoppedMidwayResumesFromItsOffset() throws Exception {
        // With this key set the test expects the download to reach offset 1048576 (1 MiB) and the
        // first segment file to hold exactly that many bytes.
        stub.data.put("playerUnavailableFrom", 1048576);
        MCDownloadTask downloadTask = add();
        String id = downloadTask.getNode().taskId;
        DownloadTask task = service.getTask(id);
        TestSite.waitFor(() -> task.offset == 1048576);
        MCDownloadQueue.getInstance().pause(downloadTask.getNode());
        TestSite.waitFor(() -> downloadTask.isCancelled());
        assertEquals(DownloadState.Stopped, task.getState());
        File first = new File(service.taskDir(task), "720P/0.flv");
        assertEquals(1048576, first.length());

        // Removing the key lets the rest be served, and resume must carry on from the saved
        // offset.
        stub.data.remove("playerUnavailableFrom");
        MCDownloadQueue.getInstance().resume(downloadTask.getNode());
        TestSite.waitFor(() -> finished.contains(id));
        assertEquals(DownloadState.Completed, task.getState());
        assertFilesServed(task);
        // Exactly one request for 720P/0.flv may start at byte 0; the resumed one must ask for
        // 1048576-2097151, a 1 MiB range from the offset (1048576 + 1048576 - 1 = 2097151).
        int fromStart = 0;
        for (Object request : stub.list("playerRangeRequests")) {
            if (request.toString().contains("/720P/0.flv bytes=0-")) {
                fromStart++;
            }
        }
        assertEquals(1, fromStart);
        assertTrue(stub.list("playerRangeRequests").toString().contains("/720P/0.flv bytes=1048576-2097151"));
        assertNotNull(new File(service.taskDir(task), "task.json"));
    }
}
