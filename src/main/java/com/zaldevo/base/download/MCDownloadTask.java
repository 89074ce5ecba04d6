/*
 * UI-side handle of one download: its table row, a replaceable listener and a cancelled flag. The
 * download itself runs in the bound service, reached through MCDownloadHelper.mService.
 */
package com.zaldevo.base.download;

/**
 * 一个下载任务在界面这边的样子：表中的一行和它的监听者
 */
public class MCDownloadTask {

	public interface MCDownloadListener {
		void preDownload(MCDownloadVideoNode node);

		void updateProcess(MCDownloadVideoNode node);

		void finishDownload(MCDownloadVideoNode node);

		void errorDownload(MCDownloadVideoNode node, String error);
	}

	private final MCDownloadVideoNode node;
	private MCDownloadListener listener;
	private volatile boolean cancelled;

	public MCDownloadTask(MCDownloadVideoNode node, MCDownloadListener listener) {
		this.node = node;
		this.listener = listener;
	}

	public MCDownloadVideoNode getNode() {
		return node;
	}

	public MCDownloadListener getListener() {
		return listener;
	}

	public void setListener(MCDownloadListener listener) {
		this.listener = listener;
	}

	/** Marks the task stopped; with mayInterruptIfRunning the service's download is stopped too. */
	public void cancel(boolean mayInterruptIfRunning) {
		cancelled = true;
		// When mService is null, only the flag is set.
		if (mayInterruptIfRunning && MCDownloadHelper.mService != null) {
			MCDownloadHelper.mService.stop(node.taskId);
		}
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * Clears the flag; the queue calls it before starting the service task again.
	 */
	void resume() {
		cancelled = false;
	}
}
