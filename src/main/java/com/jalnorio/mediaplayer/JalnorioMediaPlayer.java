/*
 * Declares the segmented player's public surface. It has a listener for state, video-size and
 * subtitle events, the states the player moves through, and a factory that builds MediaPlayerImpl
 * with the two buffer thresholds. The source may be a meta.json path string or a download task
 * runner, hence the two setDataSource overloads and the Object-typed getDataSource.
 */
package com.jalnorio.mediaplayer;

import android.app.Activity;
import android.view.SurfaceHolder;

/**
 * 分段视频播放器：数据源是服务器上 meta.json 的相对路径，或一个下载任务。
 */
public interface JalnorioMediaPlayer {

	enum PlayerState {
		/**
		 * PLAYING is spelled in capitals, unlike the other constants, so code matching on names
		 * must use it as it stands.
		 */
		Idle, Preparing, PreparingPaused, Prepared, PrepareError, PLAYING, Paused, Buffering, BufferingPaused, PlaybackCompleted
	}

	interface Listener {
		void onPlaybackStateChange(JalnorioMediaPlayer mediaPlayer);

		void onVideoSizeChanged(JalnorioMediaPlayer mediaPlayer);

		void onSubtitle(JalnorioMediaPlayer mediaPlayer, String text);
	}

	class Factory {
		// 起播前至少缓冲的时长和卡顿后重新缓冲的时长（毫秒）
		static final int MIN_BUFFER_MS = 1000;
		static final int MIN_REBUFFER_MS = 5000;

		public static JalnorioMediaPlayer newInstance(Activity activity) {
			// Each call returns a new, separate player built over the given activity.
			return new MediaPlayerImpl(activity, MIN_BUFFER_MS, MIN_REBUFFER_MS);
		}
	}

	void addListener(Listener listener);

	void removeListener(Listener listener);

	void setDataSource(String dataSource);

	Object getDataSource();

	/**
	 * Plays what a download task already has on disk, through the same kind of runner the download
	 * service writes with.
	 */
	void setDataSource(JalnorioSegDownloadTaskRunner downloadTaskRunner);

	void setSubtitle(String url);

	void setSearchServers(String[] servers);

	void setServers(String[] servers);

	void setScreenOnWhilePlaying(boolean screenOn);

	void setDisplay(SurfaceHolder holder);

	void start();

	void prepareAsync();

	long getDuration();

	boolean isPlaying();

	int getBufferPercentage();

	long getBufferedPosition();

	long getCurrentPosition();

	int getAudioSessionId();

	PlayerState getPlaybackState();

	String[] getQualityLevels();

	int getCurrentQuality();

	void setCurrentQuality(int index);

	void setCurrentQuality(int index, boolean saveSettings);

	int getVideoHeight();

	int getVideoWidth();

	double getPlayBackRate();

	void setPlayBackRate(double rate);

	long getDownloadSpeed();

	void pause();

	void seekTo(long position);

	void stop();

	void setAllowNetworkLoading(boolean allowNetworkLoading);

	boolean istAllowNetworkLoading();

	void release();
}
