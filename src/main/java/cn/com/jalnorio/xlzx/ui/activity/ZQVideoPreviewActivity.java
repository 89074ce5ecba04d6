package cn.com.jalnorio.xlzx.ui.activity;

import android.os.Bundle;

import cn.com.jalnorio.zqxh.R;

import com.jalnorio.media.JalnorioMediaPlayerMP4Fragment;
import com.zaldevo.imooc.ui.base.MCBaseActivity;

public class ZQVideoPreviewActivity extends MCBaseActivity {
    private JalnorioMediaPlayerMP4Fragment video;
    private String videoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_preview);
        if (getIntent() != null) {
            videoPath = getIntent().getStringExtra("videoPath");
        }
        initVideo();
    }

    private void initVideo() {
        // The player fragment comes from the layout. If it is missing, the calls below throw.
        video = (JalnorioMediaPlayerMP4Fragment) getFragmentManager().findFragmentById(R.id.fm_video_preview);
        video.setPlayMode("onLine");
        video.getAnnProgress().hide();
        video.setVideoPath(videoPath);
        video.start();
    }

    /**
     * Playback stops in onStop, and the player is released later in onDestroy.
     */
    @Override
    protected void onStop() {
        super.onStop();
        video.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        video.release();
    }
}
