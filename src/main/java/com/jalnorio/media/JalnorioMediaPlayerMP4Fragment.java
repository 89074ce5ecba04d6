/*
 * Hosts a JalnorioMediaPlayer in a fragment and mirrors its state in the views. onCreateView
 * creates the player and wires the surface, play button and seek bar, so setVideoPath and start
 * must come after it. playWhenPrepared bridges a start() made while preparing:
 * onPlaybackStateChange starts playback once Prepared arrives. progressUpdater refreshes the times
 * and seek bar once a second while playing, and each state change restarts it.
 */
package com.jalnorio.media;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalnorio.mediaplayer.JalnorioMediaPlayer;
import com.jalnorio.mediaplayer.JalnorioMediaPlayer.PlayerState;
import com.jalnorio.mediaplayer.R;

import java.util.Locale;

/**
 * 视频播放页：画面、字幕、播放/暂停、进度条和时间。start() 在准备好之前调用时，准备好后再开始播放；
 * stop() 之后调用时重新准备同一视频。
 */
public class JalnorioMediaPlayerMP4Fragment extends Fragment implements JalnorioMediaPlayer.Listener {
	private JalnorioMediaPlayer player;
	private AnnProgress annProgress;
	private View loadingView;
	private TextView prepareFailed;
	private TextView subtitle;
	private ImageButton playPause;
	private SeekBar seekBar;
	private TextView timeCurrent;
	private TextView timeTotal;
	private String playMode;
	private String videoPath;
	private boolean playWhenPrepared;
	private final Handler handler = new Handler();
	private final Runnable progressUpdater = new Runnable() {
		@Override
		public void run() {
			updateProgress();
			if (player != null && player.isPlaying()) {
				// Reposts only while playing. A paused or stopped player gets one last refresh,
				// and the loop ends until the next state change.
				handler.postDelayed(this, 1000);
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.jalnorio_video_player_fragment, container, false);
		// This id is taken from the com.jalnorio.mooc.mediaplayer R class, not from the imported
		// R.
		annProgress = (AnnProgress) view.findViewById(com.jalnorio.mooc.mediaplayer.R.id.progress);
		loadingView = view.findViewById(R.id.loadingView);
		prepareFailed = (TextView) view.findViewById(R.id.prepare_failed);
		subtitle = (TextView) view.findViewById(R.id.subtitle);
		playPause = (ImageButton) view.findViewById(R.id.mediacontroller_play_pause);
		seekBar = (SeekBar) view.findViewById(R.id.mediacontroller_seekbar);
		timeCurrent = (TextView) view.findViewById(R.id.mediacontroller_time_current);
		timeTotal = (TextView) view.findViewById(R.id.mediacontroller_time_total);

		player = JalnorioMediaPlayer.Factory.newInstance(getActivity());
		player.addListener(this);
		SurfaceView surfaceView = (SurfaceView) view.findViewById(R.id.surfaceView);
		surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				// The player gets the holder only once the surface exists; surface changes and
				// destruction are not passed on.
				player.setDisplay(holder);
			}

			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
			}
		});
		playPause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pausing goes straight to the player. Resuming goes through start(), so a stopped
				// or preparing player is handled too.
				if (player.isPlaying()) {
					player.pause();
				} else {
					start();
				}
			}
		});
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
				// Before preparation the duration is zero or unknown, and the seek is skipped.
				// Example: duration 600000 ms with progress 250 of max 1000 seeks to 150000 ms.
				if (player.getDuration() > 0) {
					player.seekTo(player.getDuration() * bar.getProgress() / bar.getMax());
				}
			}
		});
		return view;
	}

	public void setPlayMode(String playMode) {
		this.playMode = playMode;
	}

	public JalnorioMediaPlayer getPlayer() {
		return player;
	}

	public AnnProgress getAnnProgress() {
		return annProgress;
	}

	/**
	 * Needs onCreateView to have run, because player is created there. Preparation is asynchronous
	 * and ends in onPlaybackStateChange.
	 */
	public void setVideoPath(String path) {
		videoPath = path;
		player.setDataSource(path);
		player.prepareAsync();
	}

	public void start() {
		// stop() 后播放器回到Idle：重新准备同一视频，准备好后播放
		if (player.getPlaybackState() == PlayerState.Idle && videoPath != null) {
			setVideoPath(videoPath);
		}
		// While preparing, start is deferred until the Prepared state change.
		if (player.getPlaybackState() == PlayerState.Preparing || player.getPlaybackState() == PlayerState.PreparingPaused) {
			playWhenPrepared = true;
		} else {
			player.start();
		}
	}

	public void stop() {
		// Clears any deferred start, so a preparation still in progress does not begin playback
		// after stop.
		playWhenPrepared = false;
		handler.removeCallbacks(progressUpdater);
		player.stop();
	}

	public void release() {
		handler.removeCallbacks(progressUpdater);
		player.removeListener(this);
		player.release();
	}

	@Override
	public void onPlaybackStateChange(JalnorioMediaPlayer mediaPlayer) {
		PlayerState state = mediaPlayer.getPlaybackState();
		// The flag is cleared before start, so the deferred start fires at most once per
		// preparation.
		if (state == PlayerState.Prepared && playWhenPrepared) {
			playWhenPrepared = false;
			mediaPlayer.start();
			return;
		}
		loadingView.setVisibility(state == PlayerState.Preparing || state == PlayerState.PreparingPaused
				|| state == PlayerState.Buffering || state == PlayerState.BufferingPaused ? View.VISIBLE : View.GONE);
		prepareFailed.setVisibility(state == PlayerState.PrepareError ? View.VISIBLE : View.GONE);
		playPause.setImageResource(mediaPlayer.isPlaying() ? R.drawable.jalnorio_mediaplayer_pause : R.drawable.jalnorio_mediaplayer_play);
		// Removes any queued refresh before running one now, so only one updater chain is ever
		// pending.
		handler.removeCallbacks(progressUpdater);
		progressUpdater.run();
	}

	@Override
	public void onVideoSizeChanged(JalnorioMediaPlayer mediaPlayer) {
	}

	@Override
	public void onSubtitle(JalnorioMediaPlayer mediaPlayer, String text) {
		subtitle.setText(text);
	}

	private void updateProgress() {
		// Negative values, such as those before preparation, show as 00:00.
		long duration = Math.max(0, player.getDuration());
		long position = Math.max(0, player.getCurrentPosition());
		timeTotal.setText(format(duration));
		timeCurrent.setText(format(position));
		// Example: position 30000 of duration 120000 with max 1000 gives progress 250.
		seekBar.setProgress(duration > 0 ? (int) (position * seekBar.getMax() / duration) : 0);
		// Example: 40 percent buffered with max 1000 gives secondary progress 400.
		seekBar.setSecondaryProgress(player.getBufferPercentage() * seekBar.getMax() / 100);
	}

	/**
	 * Minutes are not capped at 60: 3725000 ms shows as 62:05.
	 */
	private static String format(long ms) {
		long seconds = ms / 1000;
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}
}
