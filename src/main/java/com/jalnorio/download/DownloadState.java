/*
 * Lifecycle of a download task, saved by name in task.json.
 */
package com.jalnorio.download;

public enum DownloadState {
	Waiting, Running, Stopped, Completed, Error
}
