/*
 * Downloads one quality of a segmented video into a task directory and reads back what is there
 * for the player. The task's segmentIndex and offset mark progress: segments before segmentIndex
 * are complete and offset bytes of the current one are on disk, and onSegmentLoaded moves that
 * mark and saves it to task.json. start runs a SegmentDownloader thread over this runner, and
 * files are written through openFiles and write. State, progress and finish go to the service when
 * one is given. meta and completed are volatile because other threads, such as the local chunk
 * loader, read them.
 */
package com.jalnorio.mediaplayer;

import android.content.Context;
import android.util.Log;

import com.jalnorio.download.DownloadService;
import com.jalnorio.download.DownloadState;
import com.jalnorio.download.DownloadStoppedException;
import com.jalnorio.download.DownloadTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载任务的执行者：meta.json 和所选清晰度的各分段写入任务目录（meta.json、task.json、分段原路径）。
 * The service runs one to download; the player makes one over the same task to play what is on disk.
 */
public class JalnorioSegDownloadTaskRunner {
	final SearchServerPool searchServers;
	final ServerPool servers;
	final ServerBlacklist serverData;
	public final DownloadTask taskInfo;
	volatile boolean completed;
	volatile MediaInfo meta;
	final Object lock = new Object();
	final File dir;
	private final DownloadService service;
	private RandomAccessFile out;
	private SegmentDownloader downloader;

	public JalnorioSegDownloadTaskRunner(Context context, DownloadTask task, File dir, DownloadService service) {
		Settings settings = Settings.getInstance(context);
		searchServers = settings.getDefaultSearchServers();
		serverData = settings.getServerData();
		// the stream servers come from the search servers' list, as for the player
		servers = null;
		this.taskInfo = task;
		this.dir = dir;
		this.service = service;
	}

	public synchronized void start() {
		// A new thread is made only when none is alive, so repeated calls never start two writers.
		if (downloader == null || !downloader.isAlive()) {
			downloader = new SegmentDownloader(this);
			downloader.start();
		}
	}

	public synchronized void stop() {
		// Stopped is set before cancelling, so a run that reaches prepare afterwards throws
		// instead of switching to Running.
		setState(DownloadState.Stopped);
		if (downloader != null) {
			downloader.cancel();
		}
	}

	public boolean isAlive() {
		return downloader != null && downloader.isAlive();
	}

	void prepare() throws DownloadStoppedException {
		if (taskInfo.getState() == DownloadState.Stopped) {
			throw new DownloadStoppedException(taskInfo.getId());
		}
		dir.mkdirs();
		// Reuses meta.json from an earlier run, so the segment list and completion are known
		// before any network request; a corrupt file is only logged and leaves meta null.
		if (meta == null) {
			byte[] saved = loadSavedMeta();
			if (saved != null) {
				try {
					parseMeta(saved);
				} catch (JSONException e) {
					Log.e("JalnorioMediaPlayer", Log.getStackTraceString(e));
				}
			}
		}
		setState(DownloadState.Running);
	}

	void parseMeta(byte[] data) throws JSONException {
		MediaInfo info = new MediaInfo(new JSONObject(new String(data, StandardCharsets.UTF_8)));
		// The quality index is checked before meta is replaced, so getSegmentFile and the progress
		// code can index qualities without going out of range.
		if (taskInfo.qualityIndex >= info.qualities.length) {
			throw new JSONException("no quality " + taskInfo.qualityIndex);
		}
		meta = info;
		// For example, a 3-segment quality with segmentIndex 3 counts as completed.
		completed = taskInfo.segmentIndex >= info.qualities[taskInfo.qualityIndex].streams.length;
	}

	void saveMeta(byte[] data) {
		try (FileOutputStream file = new FileOutputStream(new File(dir, "meta.json"))) {
			file.write(data);
		} catch (IOException e) {
			onError("meta.json save error!");
		}
	}

	byte[] loadSavedMeta() {
		File file = new File(dir, "meta.json");
		try {
			return file.exists() ? Files.readAllBytes(file.toPath()) : null;
		} catch (IOException e) {
			return null;
		}
	}

	File getSegmentFile(int segmentIndex) {
		// Requires meta to be set; the path from meta.json is taken relative to the task
		// directory.
		return new File(dir, meta.qualities[taskInfo.qualityIndex].streams[segmentIndex].path);
	}

	/** Bytes of that segment already on disk. */
	long getLoadedBytes(int segmentIndex) {
		int current = taskInfo.segmentIndex;
		// Earlier segments are complete, so their file length counts; the current one counts only
		// the offset recorded in the task; later ones count 0. With segmentIndex 2 and offset 500,
		// segment 2 gives 500 and segment 3 gives 0.
		if (segmentIndex < current) {
			return getSegmentFile(segmentIndex).length();
		}
		return segmentIndex == current ? taskInfo.offset : 0;
	}

	void openFiles() throws IOException {
		// Opens at most one file per segment, and does nothing while meta is unknown or every
		// segment is done.
		if (meta != null && !completed && out == null) {
			File file = getSegmentFile(taskInfo.segmentIndex);
			file.getParentFile().mkdirs();
			out = new RandomAccessFile(file, "rw");
			// bytes written after the last saved state are fetched again
			out.setLength(taskInfo.offset);
			out.seek(taskInfo.offset);
		}
	}

	void write(byte[] data, int offset, int length) throws IOException {
		// write needs meta set and the task not completed, or out stays null; offset grows only
		// after the bytes are written.
		openFiles();
		out.write(data, offset, length);
		taskInfo.offset += length;
		taskInfo.speed.addBytes(length);
	}

	void onSegmentLoaded() {
		try {
			// Closing first makes the next write open the next segment's file.
			close();
		} catch (IOException e) {
			Log.e("JalnorioMediaPlayer", Log.getStackTraceString(e));
		}
		// Resetting offset and advancing segmentIndex before saveState makes task.json point at
		// the start of the next segment.
		taskInfo.offset = 0;
		taskInfo.segmentIndex++;
		completed = taskInfo.segmentIndex >= meta.qualities[taskInfo.qualityIndex].streams.length;
		saveState();
	}

	void updateProgress() {
		MediaInfo info = meta;
		if (info == null) {
			return;
		}
		MediaSegment[] streams = info.qualities[taskInfo.qualityIndex].streams;
		long done = 0;
		long total = 0;
		for (int i = 0; i < streams.length; i++) {
			// Unknown sizes (-1) count as 0. With sizes 100, 200 and -1, segmentIndex 1 and offset
			// 50, done is 150 and total is 300.
			long size = Math.max(0, streams[i].totalBytes);
			total += size;
			if (i < taskInfo.segmentIndex) {
				done += size;
			}
		}
		if (!completed) {
			done += taskInfo.offset;
		}
		taskInfo.setSizes(done, total);
		if (service != null) {
			service.onRunnerProgress(taskInfo);
		}
	}

	void setState(DownloadState state) {
		taskInfo.setState(state);
		if (service != null) {
			service.onRunnerStateChanged(taskInfo);
		}
	}

	void onMetaError(String message) {
		onError(message);
	}

	void onError(String message) {
		Log.e("JalnorioMediaPlayer", taskInfo.getId() + ": " + message);
		setState(DownloadState.Error);
		if (downloader != null) {
			downloader.cancel();
		}
	}

	public void saveState() {
		try (FileOutputStream file = new FileOutputStream(new File(dir, "task.json"))) {
			file.write(taskInfo.toJson().toString().getBytes(StandardCharsets.UTF_8));
		} catch (IOException | JSONException e) {
			Log.e("JalnorioMediaPlayer", Log.getStackTraceString(e));
		}
	}

	void finish() {
		if (service != null) {
			service.onRunnerFinished(this);
		}
	}

	void close() throws IOException {
		if (out != null) {
			out.close();
			out = null;
		}
	}

	/** Media time playable from disk, in ms. */
	long getDownloadPosition() {
		MediaInfo info = meta;
		if (info == null) {
			return 0;
		}
		MediaSegment[] streams = info.qualities[taskInfo.qualityIndex].streams;
		long durationMs = (long) (info.duration * 1000);
		int current = taskInfo.segmentIndex;
		if (current >= streams.length) {
			return durationMs;
		}
		long start = streams[current].startMs;
		long end = current + 1 < streams.length ? streams[current + 1].startMs : durationMs;
		long size = streams[current].totalBytes;
		// Interpolates by bytes within the current segment. A segment from 10000 ms to 20000 ms
		// with 1000 bytes and offset 250 gives 10000 + 10000 * 250 / 1000 = 12500 ms; an unknown
		// size gives the segment start.
		return size > 0 ? start + (end - start) * Math.min(taskInfo.offset, size) / size : start;
	}

	long getDownloadSpeed() {
		return taskInfo.speed.getSpeed();
	}
}
