package com.jalnorio.download;

/** Thrown when a task is found stopped as its run begins. */
public class DownloadStoppedException extends Exception {
	public DownloadStoppedException(String taskId) {
		super("download stopped: " + taskId);
	}
}
