/*
 * Plays the video named by the videoPath extra in an online player fragment. When both the section
 * and course extras are present, it also records learning. onStart starts a repeating timer whose
 * ticks run saveRecords on the main thread, and fetches the last breakpoint to seek to once the
 * player reports a duration. onStop reports once more before stopping the player, then cancels the
 * timer and drops the timer model so late ticks do nothing. onDestroy releases the player.
 */
package cn.com.jalnorio.xlzx.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import cn.com.jalnorio.zqxh.R;

import com.jalnorio.media.JalnorioMediaPlayerMP4Fragment;
import com.jalnorio.mediaplayer.JalnorioMediaPlayer;
import com.zaldevo.base.define.MCBaseDefine.MCMediaType;
import com.zaldevo.base.model.MCCommonResult.MCResultCode;
import com.zaldevo.base.network.MCNetwork;
import com.zaldevo.imooc.logic.model.MCBreakPointModel;
import com.zaldevo.imooc.logic.model.MCCourseModel;
import com.zaldevo.imooc.logic.model.MCSectionModel;
import com.zaldevo.imooc.logic.model.MCServiceResult;
import com.zaldevo.imooc.logic.model.MCTimerModel;
import com.zaldevo.imooc.logic.service_.MCAnalyzeBackBlock;
import com.zaldevo.imooc.logic.service_.MCLearningRecordService;
import com.zaldevo.imooc.logic.utils.TimeFormatUtils;
import com.zaldevo.imooc.logic.whatydb.dao.base.OfflineDao;
import com.zaldevo.imooc.ui.base.MCBaseActivity;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ZQVideoPreviewActivity extends MCBaseActivity implements JalnorioMediaPlayer.Listener {
    private JalnorioMediaPlayerMP4Fragment video;
    private String videoPath;
    // 课程的视频章节（bundle "section"/"course"）记录学习时长和断点；单纯预览时为null
    private MCSectionModel section;
    private MCCourseModel course;
    private MCTimerModel timerModel;
    // 本段播放的起点和待跳转的断点（毫秒）
    private long startPosition;
    /**
     * -1 means no seek is pending; resume sets it back to -1 after seeking.
     */
    private long resumePosition = -1;
    /**
     * Moves Timer ticks from the Timer's own thread onto the main thread.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_preview);
        if (getIntent() != null) {
            videoPath = getIntent().getStringExtra("videoPath");
            section = (MCSectionModel) getIntent().getSerializableExtra("section");
            course = (MCCourseModel) getIntent().getSerializableExtra("course");
        }
        initVideo();
    }

    /** 每次回到本页都重新开始记录（onStop 停止了记录） */
    @Override
    protected void onStart() {
        super.onStart();
        initRecord();
    }

    /** 学习时长每两分钟和停止时上报；从上次的断点开始播放 */
    private void initRecord() {
        if (section == null || course == null) {
            return;
        }
        timerModel = new MCTimerModel();
        timerModel.setCourseId(course.getId());
        timerModel.setPlayer(video.getPlayer());
        // Begins the interval at getStopTime, the same way saveRecords starts each new interval.
        timerModel.setStartTime(timerModel.getStopTime());
        // Lets onPlaybackStateChange retry a pending seek; onStop removes the listener again.
        video.getPlayer().addListener(this);
        timerModel.setTimer(new Timer());
        timerModel.setTask(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        saveRecords();
                    }
                });
            }
        });
        // The first run and the repeat period both use getDelay.
        timerModel.getTimer().schedule(timerModel.getTask(), timerModel.getDelay(), timerModel.getDelay());
        MCLearningRecordService service = new MCLearningRecordService();
        service.updateStudyTime(this);
        service.getBreakPointPlay(course.getId(), new MCAnalyzeBackBlock() {
            @Override
            public void OnAnalyzeBackBlock(MCServiceResult serviceResult, List resultList) {
                // On failure no breakpoint is set and resume is not called.
                if (serviceResult.getResultCode() != MCResultCode.MC_RESULT_CODE_SUCCESS) {
                    return;
                }
                for (Object o : resultList) {
                    MCBreakPointModel point = (MCBreakPointModel) o;
                    // Breakpoints are stored in seconds, e.g. "95" becomes 95000 ms. If several
                    // entries match this section, the last one wins.
                    if (section.getId().equals(point.getItemId()) && !TextUtils.isEmpty(point.getVideoTime())) {
                        resumePosition = Long.parseLong(point.getVideoTime()) * 1000;
                    }
                }
                resume();
            }
        }, this);
    }

    /** 播放器准备好后跳到断点 */
    private void resume() {
        JalnorioMediaPlayer player = video.getPlayer();
        // Seeks only once the player reports a duration; otherwise the position stays pending and
        // the next state change tries again. After the seek, the played span starts at the
        // breakpoint and the seek cannot repeat.
        if (resumePosition > 0 && player.getDuration() > 0) {
            player.seekTo(resumePosition);
            startPosition = resumePosition;
            resumePosition = -1;
        }
    }

    @Override
    public void onPlaybackStateChange(JalnorioMediaPlayer mediaPlayer) {
        resume();
    }

    @Override
    public void onVideoSizeChanged(JalnorioMediaPlayer mediaPlayer) {
    }

    @Override
    public void onSubtitle(JalnorioMediaPlayer mediaPlayer, String text) {
    }

    /** 上报本段的学习时长、播放时间段和断点（秒） */
    private void saveRecords() {
        // Null outside a recording session, including after onStop, so ticks posted late return
        // here.
        if (timerModel == null) {
            return;
        }
        final String courseId = course.getId();
        final String itemId = section.getId();
        // Milliseconds are rounded to whole seconds, e.g. 12499 gives 12 and 12500 gives 13.
        final long end = Math.round(timerModel.getEnd() / 1000.0);
        final String totalTime = String.valueOf(Math.round(timerModel.getTotalTime() / 1000.0));
        final String studyTime = TimeFormatUtils.longToStringTime(timerModel.getStartTime(), timerModel.getStopTime());
        // The interval and played span restart before the zero check, so a zero-length interval is
        // not carried into the next report.
        timerModel.setStartTime(timerModel.getStopTime());
        long start = Math.round(startPosition / 1000.0);
        startPosition = timerModel.getEnd();
        if ("0".equals(studyTime)) {
            return;
        }
        // 没有网络时记下，有网后由 updateStudyTime 上报
        if (!MCNetwork.checkedNetwork(this)) {
            new OfflineDao().addStudyTime(itemId, courseId, Long.parseLong(studyTime), totalTime, 0);
            return;
        }
        MCLearningRecordService service = new MCLearningRecordService();
        service.saveTimeRecord(courseId, itemId, studyTime, totalTime, MCMediaType.MC_VIDEO_TYPE, new MCAnalyzeBackBlock() {
            @Override
            public void OnAnalyzeBackBlock(MCServiceResult serviceResult, List resultList) {
                if (serviceResult.getResultCode() == MCResultCode.MC_RESULT_CODE_NETWORK_FAILURE) {
                    // Only a network failure is stored offline; other failures are not retried
                    // here.
                    new OfflineDao().addStudyTime(itemId, courseId, Long.parseLong(studyTime), totalTime, 0);
                }
            }
        }, this);
        // The played span and breakpoint are sent at once without callbacks, whatever becomes of
        // the time record.
        service.saveVideoRecord(courseId, itemId, String.valueOf(start), String.valueOf(end), totalTime, null, this);
        service.saveBreakPointPlay(courseId, itemId, String.valueOf(end), null, this);
    }

    private void initVideo() {
        // Runs from onCreate, before onStart, so video is set when initRecord uses it.
        video = (JalnorioMediaPlayerMP4Fragment) getFragmentManager().findFragmentById(R.id.fm_video_preview);
        video.setPlayMode("onLine");
        video.getAnnProgress().hide();
        video.setVideoPath(videoPath);
        video.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Reported before stop, while the player still holds the real position.
        saveRecords();
        video.stop();
        // 停止后的播放器回到0且不再播放：不再计时上报，以免把断点记成0
        if (timerModel != null) {
            timerModel.getTimer().cancel();
            video.getPlayer().removeListener(this);
            timerModel = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player last; onStop has already stopped it and detached the listener.
        video.release();
    }
}
