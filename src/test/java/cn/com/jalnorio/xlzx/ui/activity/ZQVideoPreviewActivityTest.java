/*
 * Plays a segmented video from a meta.json path in the preview screen, with stream requests routed
 * to the stub server, and checks it plays to the end. The play and pause button's icon, compared
 * by resource id, tells playing from stopped; the seek bar, the total time label and the stub's
 * log of range requests are then checked.
 */
package cn.com.jalnorio.xlzx.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.com.jalnorio.zqxh.TestSite;

import com.jalnorio.mediaplayer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ZQVideoPreviewActivityTest {
    private StubServer stub;

    @Before
    public void setUp() throws Exception {
        stub = TestSite.start();
        // Routes stream requests to the stub; tearDown undoes this before stopping the stub.
        TestSite.proxyStreams(stub);
    }

    @After
    public void tearDown() {
        TestSite.clearStreamProxy();
        stub.stop();
    }

    private static int icon(ImageButton button) {
        // Reads which drawable resource the button's icon was created from, so the player state is
        // compared by resource id.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void thePreviewPlaysItsVideoPathToTheEnd() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZQVideoPreviewActivity.class)
                .putExtra("videoPath", "videoForSeg/yunPan/demo01.VIDEOSEGMENTS/meta.json");
        ActivityController<ZQVideoPreviewActivity> controller = Robolectric.buildActivity(ZQVideoPreviewActivity.class, intent).setup();
        ZQVideoPreviewActivity activity = controller.get();
        ImageButton playPause = activity.findViewById(R.id.mediacontroller_play_pause);
        SeekBar seekBar = activity.findViewById(R.id.mediacontroller_seekbar);

        // The pause icon shows while playing and the play icon once playback ends; waiting for
        // both in this order proves playback started and then stopped.
        TestSite.waitFor(() -> icon(playPause) == R.drawable.jalnorio_mediaplayer_pause);
        TestSite.waitFor(() -> icon(playPause) == R.drawable.jalnorio_mediaplayer_play);
        // Above 90 percent of the maximum: with a maximum of 1000, progress must exceed 900.
        assertTrue(seekBar.getProgress() > seekBar.getMax() * 9 / 10);
        assertEquals("00:02", ((TextView) activity.findViewById(R.id.mediacontroller_time_total)).getText().toString());
        // The range request log shows a 360P segment was fetched.
        assertTrue(stub.list("playerRangeRequests").toString().contains("/360P/1.flv"));

        // Takes the activity through pause, stop and destroy before tearDown stops the stub.
        controller.pause().stop().destroy();
    }
}
