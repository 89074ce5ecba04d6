/*
 * Adapts the exoPlayer engine to the JalnorioMediaPlayer interface. prepareAsync starts a loader
 * for a URL or a download task, and its result is posted to the main-looper handler. onMetaLoaded
 * then parses that result into playInfo, picks a quality and moves state to Prepared. Playback
 * reads from an Mp4SampleStream through video, audio and optional subtitle renderers that
 * initRenderers creates on demand. Seeks and changes of quality, rate, subtitle or a new surface
 * all go through seekTo, which records positionBase and rebuilds the renderers. Listener callbacks
 * are posted to the handler.
 */
package com.jalnorio.mediaplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.a.a.a.c.a_2;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONException;
import org.json.JSONObject;

class MediaPlayerImpl implements com.a.a.a.c.f, JalnorioMediaPlayer, PlaylistLoader.Callback {
	Context context;
	/**
	 * A copy-on-write set, so listeners can be added or removed while the notify loops iterate
	 * over it; adding the same listener twice has no effect.
	 */
	private final CopyOnWriteArraySet<Listener> listeners = new CopyOnWriteArraySet<Listener>();
	com.a.a.a.f exoPlayer;

	Handler handler;
	//视频源网址
	String dataSource = null;
	//字幕文件网址
	String subtitleUrl = null;
	/**
	 * state holds the coarse lifecycle stage, which getPlaybackState refines. lastState is the
	 * last refined state reported, so listeners hear only about real changes.
	 */
	PlayerState state = PlayerState.Idle;
	PlayerState lastState = null;
	//用来显示视频的容器
	Surface surface = null;
	//播放快进或者拖动进度条时存储当前的播放时间。
	long positionBase = 0;
	com.a.a.a.t videoRenderer = null;
	com.a.a.a.k audioRenderer = null;
	com.a.a.a.c.g subtitleRenderer = null;
	/**
	 * -1 means the size is unknown; updateScreenOn needs both values above zero.
	 */
	int videoWidth = -1;
	int videoHeight = -1;
	//当前播放的播放信息
	MediaInfo playInfo;
	//当前选择的清晰度序号
	int currentQualityIndex;
	//搜索服务器列表
	SearchServerPool searchServers;
	//服务器列表
	ServerPool servers;
	int bufferSize;
	MediaCache buffer;
	PlaylistLoader loader;
	Mp4SampleStream source;
	com.a.a.a.ad subtitleSource;
	SurfaceHolder surfaceHolder;
	SurfaceHolder.Callback surfaceCallback;
	boolean keepScreenOn = true;
	double playbackRate = 1.0;
	boolean allowNetworkLoading = true;
	Settings settings;
	JalnorioSegDownloadTaskRunner downloadTaskRunner;
	public MediaPlayerImpl(Context context, int minBufferMs, int minRebufferMs) {
		this.context = context.getApplicationContext();
		settings = Settings.getInstance(this.context);
		// Main-looper handler, so listener callbacks and load results run on the main thread.
		handler = new Handler(context.getMainLooper());
		searchServers = settings.getDefaultSearchServers();
		// Cache capacity is 50 MiB or half the maximum heap, whichever is smaller; a 64 MiB heap
		// gives 32 MiB.
		bufferSize = Math.min(50 * 1024 * 1024, (int)(Runtime.getRuntime().maxMemory() / 2));
		buffer = new MediaCache(bufferSize);
		exoPlayer = com.a.a.a.f.b.a(3, minBufferMs, minRebufferMs);
		exoPlayer.a(new PlayerEventListener(this));
	}

	@Override
	public void addListener(Listener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeListener(Listener listener) {
		listeners.remove(listener);
	}

	protected void notifyStateChanged() {
		if (lastState == getPlaybackState()) {
			return;
		}
		lastState = getPlaybackState();
		updateScreenOn();
		for (final Listener listener : listeners) {
			// One runnable is posted per listener.
			handler.post(new StateChangedRunnable(this, listener));
		}
	}

	protected void setState(PlayerState state) {
		this.state = state;
		notifyStateChanged();
	}

	@Override
	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}

	@Override
	public Object getDataSource() {
		if (downloadTaskRunner != null) {
			return downloadTaskRunner;
		}
		return dataSource;
	}

	@Override
	public void setDataSource(JalnorioSegDownloadTaskRunner downloadTaskRunner) {
		this.downloadTaskRunner = downloadTaskRunner;
	}

	@Override
	public void setSubtitle(String url) {
		// Null-aware change check: setting the same URL again, or null again, does nothing.
		if (subtitleUrl == null && url != null || subtitleUrl != null && !subtitleUrl.equals(url)) {
			subtitleUrl = url;
			// Clearing subtitleSource makes initRenderers build the subtitle source again from the
			// new URL.
			subtitleSource = null;
			
			// Trigger reset video renderers
			seekTo(getCurrentPosition());
		}
	}
	
	@Override
	public void setSearchServers(String[] servers) {
		searchServers = new SearchServerPool(settings.getPreferences(), servers);
	}

	@Override
	public void setServers(String[] servers) {
		// A null or empty list clears servers, so createLoader passes null to the PlaylistLoader.
		if (servers != null && servers.length > 0) {
			this.servers = new ServerPool(settings.getServerData(), servers);
		} else {
			this.servers = null;
		}
	}

	@Override
	public void setScreenOnWhilePlaying(boolean screenOn) {
		this.keepScreenOn  = screenOn;
		updateScreenOn();
	}

	void updateScreenOn() {
		if (surfaceHolder != null) {
			// The screen stays on only while playing a video whose size is known.
			surfaceHolder.setKeepScreenOn(keepScreenOn &&
					getPlaybackState() == PlayerState.PLAYING &&
					getVideoHeight() > 0 && getVideoWidth() > 0);
		}
	}

	public void setSurface(Surface surface) {
		if (this.surface != surface) {
			this.surface = surface;
			if (this.surface != null) {
				// Seek forces recreation of renderer objects, that are bound to the new surface.
				seekTo(getCurrentPosition());
			} else if (videoRenderer != null) {
				// Clearing the surface rebuilds nothing; the existing video renderer is passed
				// null here.
				exoPlayer.b(videoRenderer, 1, null);
			}
		}
	}

	@Override
	public void setDisplay(SurfaceHolder holder) {
		// The callback of a previous holder goes, so only the current holder sets the surface.
		if (surfaceHolder != null) {
			surfaceHolder.removeCallback(surfaceCallback);
		}
		surfaceHolder = holder;
		// An invalid surface is not used yet; surfaceCreated sets it once it becomes valid.
		if (holder.getSurface().isValid()) {
			setSurface(holder.getSurface());
		}
		surfaceHolder.addCallback(surfaceCallback = new SurfaceHolder.Callback() {
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				setSurface(holder.getSurface());
			}
			@Override
			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}
			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				setSurface(null);
			}
		});
		updateScreenOn();
	}

	// Creates the sample source and renderers if they don't exist yet
	void initRenderers() {
		// A null source marks that the renderers must be built. The new stream starts at
		// positionBase, so playback resumes where the last seek left off.
		if (source == null) {
			source = new Mp4SampleStream(positionBase, this);
			videoRenderer = new com.a.a.a.t(context, source, 1, -1L, handler,
					new VideoRendererListener(this), 50);
			audioRenderer = new com.a.a.a.k(source);
			if (subtitleUrl != null) {
                // subtitleSource is kept across rebuilds and is created again only after
                // setSubtitle or stop has cleared it.
                if (subtitleSource == null) {
                    com.a.a.a.d.f subtitleDataSource = new com.a.a.a.d.f(context, "android_1.4.5");
                    Uri subtitleUri = Uri.parse(subtitleUrl);
                    subtitleSource = new com.a.a.a.ad(subtitleUri, subtitleDataSource, com.a.a.a.x.a(null, "application/x-subrip", -1, -2L, null));
                }
				subtitleRenderer = new SubtitleRenderer(this, subtitleSource, this, null);
				exoPlayer.a(new com.a.a.a.af[] {videoRenderer, audioRenderer, subtitleRenderer});
			} else {
				exoPlayer.a(videoRenderer, audioRenderer);
			}
			// The surface may still be null here if no display has been set yet.
			exoPlayer.a(videoRenderer, 1, surface);
		}
	}
	
	void releaseRenderers() {
		// The rebuild runs only if renderers already exist; before the first start, start builds
		// them itself.
		if (source != null) {
			source = null;
			videoRenderer = null; audioRenderer = null; subtitleRenderer = null; // Forces recreation of renderers
			initRenderers();
		}
	}

	@Override
	public void start() {
		// Only the coarse Prepared state can start; a finished playback starts again from zero.
		if (state != PlayerState.Prepared) {
			return;
		}
		//播放结束后重新开始时从头播放
		if (getPlaybackState() == PlayerState.PlaybackCompleted) {
			seekTo(0);
		}
		initRenderers();
		exoPlayer.a(true);
	}

    @Override
    public void prepareAsync() {
        // Nothing happens while a loader thread is still alive. A download runner wins over
        // dataSource, and a null or empty URL with no runner leaves the state unchanged.
        if (loader != null && loader.isAlive()) return;
        if (downloadTaskRunner != null) loader = createLoader();
        else if (dataSource == null || dataSource.equals("")) return;
        else loader = createLoader();
        setState(PlayerState.Preparing);
        loader.start();
    }

	@Override
	public long getDuration() {
		// The duration is held in seconds, and a negative value means unknown. For example,
		// 12.3456 s becomes 12346 ms.
		if (playInfo != null && !(playInfo.duration < 0)) {
			return Math.round(playInfo.duration * 1000);
		}
		return -1;
	}

	@Override
	public boolean isPlaying() {
		return getPlaybackState() == PlayerState.PLAYING ||
				getPlaybackState() == PlayerState.Buffering ||
				getPlaybackState() == PlayerState.BufferingPaused;
	}

	@Override
	public int getBufferPercentage() {
		long duration = getDuration();
		long bufferedPos = getBufferedPosition();
		if (duration > 0) {
			// Example: 30000 ms buffered of a 120000 ms duration gives 25.
			return (int)(bufferedPos * 100 / duration);
		}
		return 0;
	}
	//获取视频缓冲位置
	@Override
	public long getBufferedPosition() {
        // With a download runner, its download position is used; otherwise the value is scaled the
        // same way as in getCurrentPosition.
        return downloadTaskRunner == null ?
        (long)((exoPlayer.f() - positionBase) * playbackRate + positionBase) :
                downloadTaskRunner.getDownloadPosition();
	}

	long clampPosition(long pos) {
		// Only an upper bound applies, and only when the duration is known.
		if (getDuration() > 0) return Math.min(getDuration(), pos);
		else return pos;
	}
	//获取当前播放位置
	@Override
	public long getCurrentPosition() {
		// Example: positionBase 10000, exoPlayer.e() at 12000 and rate 2.0 give 10000 + 2000 * 2.0
		// = 14000, then clamped to the duration.
		return clampPosition((long)((exoPlayer.e() - positionBase) * playbackRate + positionBase));
	}

	@Override
	public int getAudioSessionId() {
		return 0;
	}

	@Override
	public PlayerState getPlaybackState() {
        if (state == PlayerState.Preparing) {
            // While network loading is off, preparing is shown as paused, except when the source
            // is a download runner.
            return (istAllowNetworkLoading() || getDataSource() instanceof JalnorioSegDownloadTaskRunner) ?
                    PlayerState.Preparing : PlayerState.PreparingPaused;
        } else if (state == PlayerState.Prepared) {
			// player states: 2 and 3 loading, 4 ready, 5 ended
			switch (exoPlayer.a()) {
			case 2:
			case 3:
				if (exoPlayer.b()) {
					return (istAllowNetworkLoading() || getDataSource() instanceof JalnorioSegDownloadTaskRunner) ?
							PlayerState.Buffering : PlayerState.BufferingPaused;
				} else {
                    return PlayerState.Paused;
                }
			case 5:
				return PlayerState.PlaybackCompleted;
			case 4:
				if (exoPlayer.b()) {
					return PlayerState.PLAYING;
				} else {
					return PlayerState.Paused;
				}
			}
		}
		// Other states, and Prepared with an engine code not listed above, come back unchanged.
		return state;
	}

	@Override
	public String[] getQualityLevels() {
		if (playInfo == null || playInfo.qualities == null) {
			return null;
		}
		String[] qualityLabels = new String[playInfo.qualities.length];
		for (int i = 0; i < qualityLabels.length; i++) {
			qualityLabels[i] = playInfo.qualities[i].getLabel();
		}
		return qualityLabels;
	}

	@Override
	public int getCurrentQuality() {
		return currentQualityIndex;
	}

	@Override
	public void setCurrentQuality(int index) {
		setCurrentQuality(index, false);
	}

	@Override
	public void setCurrentQuality(int index, boolean saveSettings) {
		// Missing playInfo, an index past the end or the same index all leave everything
		// unchanged.
		if (playInfo == null || playInfo.qualities == null || index >= playInfo.qualities.length || index == currentQualityIndex) {
			return;
		}
		currentQualityIndex = index;
		// A track without a height resets the size to unknown, which also turns off
		// keep-screen-on.
		if (playInfo.qualities[currentQualityIndex].height <= 0) setVideoSize(-1, -1);
		long oldPos = getCurrentPosition();
		// Seeking to the current position rebuilds the renderers for the new track without moving
		// playback.
		seekTo(oldPos);

		if (saveSettings) {
			SharedPreferences.Editor preferencesEditor = settings.getPreferences().edit();
			// onMetaLoaded prefers this saved label when choosing the quality for later media.
			preferencesEditor.putString("qualityLabel", playInfo.qualities[index].getLabel());
			preferencesEditor.apply();
		}
	}

	void setVideoSize(int width, int height) {
		videoHeight = height;
		videoWidth = width;
		updateScreenOn();
		for (final Listener listener : listeners) {
			handler.post(new VideoSizeChangedRunnable(this, listener));
		}
	}

	@Override
	public int getVideoHeight() {
		return videoHeight;
	}

	@Override
	public int getVideoWidth() {
		return videoWidth;
	}

	@Override
	public double getPlayBackRate() {
		return playbackRate;
	}

	@Override
	public void setPlayBackRate(double rate) {
		// Rates outside the open range 0.1 to 10 are ignored. The position is read before the rate
		// changes because getCurrentPosition depends on playbackRate.
		if (rate > 0.1 && rate < 10) {
			long oldPos = getCurrentPosition();
			playbackRate = rate;
			seekTo(oldPos);
		}
	}
	
	@Override
	public long getDownloadSpeed() {
        if (downloadTaskRunner != null) return downloadTaskRunner.getDownloadSpeed();
		if (source != null) return source.getDownloadSpeed();
		return 0;
	}

	PlaylistLoader createLoader() {
        // The loader receives the inverse of allowNetworkLoading.
        return downloadTaskRunner == null ? new PlaylistLoader(searchServers, servers, settings.getServerData(), !allowNetworkLoading, dataSource, this)
                : new DownloadTaskLoader(downloadTaskRunner, this);
	}
	//暂停
	@Override
	public void pause() {
		exoPlayer.a(false);
	}
	//快进或退
	@Override
	public void seekTo(long position) {
        // With a download runner, a seek cannot pass the data downloaded so far; otherwise it is
        // capped at the duration.
        position = downloadTaskRunner != null ? Math.min(position, downloadTaskRunner.getDownloadPosition()) : clampPosition(position);
		// Later position and buffer values are measured from this base.
		positionBase = position;
		exoPlayer.c();
		exoPlayer.a(position);
		// Rebuilding makes a new Mp4SampleStream that starts at the new positionBase.
		releaseRenderers();
	}
	//停止播放，释放资源
	@Override
	public void stop() {
		if (loader != null && loader.isAlive()) {
			loader.cancel();
			// Clearing loader makes PrepareResultRunnable drop any result still posted by it.
			loader = null;
		}
		exoPlayer.c();
		exoPlayer.a(0L);
		dataSource = null;
		subtitleUrl = null;
        // The runner field is cleared in finally, so it goes even if close throws.
        if (downloadTaskRunner != null) try {
            downloadTaskRunner.close();
        } catch (IOException e) {
            Log.e("JalnorioMediaPlayer", Log.getStackTraceString(e));
        } finally {
            downloadTaskRunner = null;
        }
        playInfo = null;
		positionBase = 0;
		setVideoSize(-1, -1);
		source = null;
		subtitleSource = null;
		videoRenderer = null;
		audioRenderer = null;
		subtitleRenderer = null;
		searchServers = settings.getDefaultSearchServers();
		servers = null;
		// Clearing lastState makes the Idle state below always reach the listeners.
		lastState = null;
		allowNetworkLoading = true;
		setState(PlayerState.Idle);
	}

	@Override
	public void setAllowNetworkLoading(boolean allowNetworkLoading) {
		if (this.allowNetworkLoading != allowNetworkLoading) {
			this.allowNetworkLoading = allowNetworkLoading;
			// The network setting also reaches the running loader and the stream's loader thread.
			if (loader != null) {
				loader.setPaused(!allowNetworkLoading);
			}
			if (source != null) {
				if (source.loaderThread != null) {
					source.loaderThread.setPaused(!allowNetworkLoading);
				}
			}
			notifyStateChanged();
		}
	}

	@Override
	public boolean istAllowNetworkLoading() {
		return allowNetworkLoading;
	}

	@Override
	public void release() {
		// The stop step is skipped when already Idle; exoPlayer.d() is always called.
		if (state != PlayerState.Idle) {
			stop();
		}
		exoPlayer.d();
	}

	public SearchServerPool getSearchServers() {
		return searchServers;
	}

	public String getDataSourceUrl() {
		return dataSource;
	}

	public MediaSegment[] getSegments() {
		// Returns null when there is no playInfo or the current index is past its tracks.
		if (playInfo == null || playInfo.qualities.length <= currentQualityIndex) {
			return null;
		}
		return playInfo.qualities[currentQualityIndex].streams;
	}

	public MediaCache getBuffer() {
		return buffer;
	}
	//找到视频并获取信息
	public void onMetaLoaded(final byte[] data) {
		//data为空时准备失败
		if (data == null) {
			// Null data means the load failed.
			setState(PlayerState.PrepareError);
		} else {
			try {
				playInfo = new MediaInfo(new JSONObject(new String(data)));
				if (playInfo.qualities.length == 0) {
					setState(PlayerState.PrepareError);
					return;
				}
				// A download task's quality index must exist in the metadata. The track list is
				// then cut to that single track, so the index chosen below is 0.
				if ((downloadTaskRunner != null) && (downloadTaskRunner.taskInfo.qualityIndex >= playInfo.qualities.length)) {
                    //清晰度序号超出播放信息长度
                    setState(PlayerState.PrepareError);
                    return;
                }
                if (downloadTaskRunner != null) playInfo.qualities = new QualityTrack[]{playInfo.qualities[downloadTaskRunner.taskInfo.qualityIndex]};
                //初始默认选择360P
                currentQualityIndex = 0;
                for (int i = 0; i < playInfo.qualities.length; i++) {
                    if (playInfo.qualities[i].getLabel().equals("360P")) {
                        currentQualityIndex = i;
                        break;
                    }
                }

				//如果当前视频存在上次选择的清晰度 则选中
				SharedPreferences preferences = settings.getPreferences();
				String qualityLabel = preferences.getString("qualityLabel", "");
				for (int i = 0; i < playInfo.qualities.length; i++) {
					if (qualityLabel.equals(playInfo.qualities[i].getLabel())) {
						currentQualityIndex = i;
						break;
					}
				}
				setState(PlayerState.Prepared);
			} catch (JSONException e) {
				Log.d("JalnorioMediaPlayer", Log.getStackTraceString(e));
				setState(PlayerState.PrepareError);
			}
		}
	}

	@Override
	public void onLoadResult(PlaylistLoader loader, StreamLoader.LoadResult result) {
			// Posting moves the result to the main thread, where PrepareResultRunnable checks it
			// before onMetaLoaded runs.
			handler.post(new PrepareResultRunnable(this, loader, result));
	}

	void notifySubtitle(final String message) {
		for (final Listener listener : listeners) {
			handler.post(new CaptionTextRunnable(this, listener, message));
		}
	}

	@Override
	public void a(List list) {
		// Only the first cue in the list is shown; an empty list clears the caption.
		if (list.size() > 0) {
			// Strip {...} style tags from the cue text
			notifySubtitle(((a_2) list.get(0)).a.toString().replaceAll("\\{.*?\\}", ""));
		} else {
			notifySubtitle("");
		}
	}

}
