package com.zaldevo.imooc.logic.upgrade;

import android.content.Context;
import android.os.Handler;

import com.zaldevo.base.define.MCBaseDefine.MCUpgradeType;
import com.zaldevo.imooc.logic.model.MCSectionModel;
import com.zaldevo.imooc.logic.utils.OpenFile;

import java.io.File;

/**
 * 下载管理: downloads one file into Contants.APK_PATH while MCDownloadView shows the progress.
 * downType 1: the APK of an upgrade (dialog and notification, then install); 0: a document
 * (dialog, then open).
 */
public class MCDownloadManager {

	private Context context;
	private int downType;
	private String downloadUrl;
	private MCSectionModel section;
	private MCDownloadFile downloadFile;

	public MCDownloadManager(Context context, int downType) {
		this.context = context;
		this.downType = downType;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
		this.section = null;
	}

	/** 下载课程资源文档 */
	public void setDownloadUrl(String downloadUrl, MCSectionModel section) {
		this.downloadUrl = downloadUrl;
		this.section = section;
	}

	/**
	 * Starts the download thread and shows its dialog; handler is the caller's, told when a forced
	 * upgrade is cancelled or fails.
	 */
	public void startDownLoad(MCUpgradeType type, Handler handler) {
		MCDownloadView view = new MCDownloadView(context, downType, this);
		view.setSection(section);
		downloadFile = new MCDownloadFile(downloadUrl, getFileName(downloadUrl), view.getHandler());
		downloadFile.setProgressChangeListener(view);
		downloadFile.start();
		view.showDialog(type, handler);
		if (downType == 1) {
			view.showNotification();
		}
	}

	public void cancelDownLoad() {
		if (downloadFile != null) {
			downloadFile.cancel();
		}
	}

	/** 安装下载的APK */
	public void installApk(String path) {
		OpenFile.openFile(new File(path), context.getApplicationContext());
	}

	/**
	 * The last path segment, as MCCustomWebViewClient looks the file up; only a "?loginType"
	 * query is dropped, as there.
	 */
	private String getFileName(String url) {
		String name = url.contains("?loginType") ? url.split("\\?")[0] : url;
		return name.substring(name.lastIndexOf("/") + 1);
	}
}
