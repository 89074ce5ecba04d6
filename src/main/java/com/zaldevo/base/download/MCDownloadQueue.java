package com.zaldevo.base.download;

import android.content.Context;
import android.database.Cursor;

import com.jalnorio.download.DownloadService;
import com.jalnorio.download.DownloadState;
import com.jalnorio.download.DownloadTask;
import com.zaldevo.imooc.logic.db.DBCommon;
import com.zaldevo.imooc.ui.mymooc.MoocApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 下载队列：下载表中每个任务（按 taskId）和它的监听者。任务本身在绑定的下载服务里运行。
 */
public class MCDownloadQueue {

	public static Map<String, MCDownloadTask> mDownloadTasks = new ConcurrentHashMap<String, MCDownloadTask>();

	private static MCDownloadQueue instance;
	private final List<String> pausedTaskIds = new ArrayList<String>();

	private MCDownloadQueue(Context context) {
		Cursor cursor = context.getContentResolver().query(DBCommon.DownloadColumns.CONTENT_URI_DOWNLOADINFO,
				DBCommon.DownloadColumns.projects, "TASK_ID is not null", null, null);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					MCDownloadVideoNode node = MCDownloadVideoNode.fromCursor(context, cursor);
					mDownloadTasks.put(node.taskId, new MCDownloadTask(node, null));
				}
			} finally {
				cursor.close();
			}
		}
	}

	/** The queue, with the tasks of the download table. */
	public static synchronized MCDownloadQueue getInstance() {
		if (instance == null) {
			instance = new MCDownloadQueue(MoocApplication.getInstance());
		}
		return instance;
	}

	private static DownloadService service() {
		DownloadService service = MCDownloadHelper.getInstance();
		if (service == null) {
			throw new IllegalStateException("download service not bound yet");
		}
		return service;
	}

	/** Downloads the video of the node (downloadUrl is its meta.json path) in that quality and adds its row. */
	public MCDownloadTask addVideoTask(MCDownloadVideoNode node, int qualityIndex, MCDownloadTask.MCDownloadListener listener) {
		DownloadTask task = service().addTask(node.downloadUrl, qualityIndex);
		MCDownloadTask existing = mDownloadTasks.get(task.getId());
		if (existing != null) {
			existing.setListener(listener);
			return existing;
		}
		node.taskId = task.getId();
		node.insertVideoNodeInDB();
		MCDownloadTask downloadTask = new MCDownloadTask(node, listener);
		mDownloadTasks.put(node.taskId, downloadTask);
		return downloadTask;
	}

	/** The service's state of the node's task (null when the service does not know it). */
	public DownloadState getState(MCDownloadVideoNode node) {
		DownloadTask task = MCDownloadHelper.mService == null ? null : MCDownloadHelper.mService.getTask(node.taskId);
		return task == null ? null : task.getState();
	}

	public void pause(MCDownloadVideoNode node) {
		service().stop(node.taskId);
	}

	public void resume(MCDownloadVideoNode node) {
		MCDownloadTask task = mDownloadTasks.get(node.taskId);
		if (task != null) {
			task.resume();
		}
		service().start(node.taskId);
	}

	/** Stops the task, deletes its files and its row. */
	public void remove(MCDownloadVideoNode node) {
		service().remove(node.taskId);
		node.deleteVideoNodeInDB();
		mDownloadTasks.remove(node.taskId);
	}

	/** Stops every running or waiting task (e.g. while files are moved), remembering them. */
	public void pauseDownLoadingTask() {
		DownloadService service = MCDownloadHelper.mService;
		if (service == null) {
			return;
		}
		synchronized (pausedTaskIds) {
			for (DownloadTask task : service.getTasks()) {
				if (task.getState() == DownloadState.Running || task.getState() == DownloadState.Waiting) {
					pausedTaskIds.add(task.getId());
					service.stop(task.getId());
				}
			}
		}
	}

	/** Starts again the tasks pauseDownLoadingTask stopped. */
	public void resumeDownLoadingTask() {
		DownloadService service = MCDownloadHelper.mService;
		if (service == null) {
			return;
		}
		synchronized (pausedTaskIds) {
			for (String id : pausedTaskIds) {
				service.start(id);
			}
			pausedTaskIds.clear();
		}
	}
}
