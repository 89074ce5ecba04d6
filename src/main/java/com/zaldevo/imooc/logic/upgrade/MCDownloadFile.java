/*
 * Downloads a file with HTTP GET on its own thread into a ".tmp" file under Contants.APK_PATH on
 * external storage, then renames it to the given name unless the download was cancelled. Progress
 * goes to an optional ProgressChangeListener: initView once with the size, onProgressChange after
 * each chunk, and onProgressEnd after the rename. Cancel, error and non-200 outcomes go to the
 * Handler as message codes instead. cancel() is meant to be called from another thread; it sets a
 * volatile flag that the read loop checks after each chunk.
 */
package com.zaldevo.imooc.logic.upgrade;

import android.os.Environment;
import android.os.Handler;

import com.zaldevo.imooc.logic.contants.Contants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MCDownloadFile extends Thread {
	private static final int CONNECT_TIMEOUT = 30 * 1000;
	protected static final int DOWNLOAD_CANCEL = 2;
	protected static final int DOWNLOAD_BEGIN = 0;
	protected static final int DOWNLOAD_OVER = 1;
	protected static final int DOWNLOAD_ERROR = 3;
	/**
	 * Volatile so that a cancel() made on another thread is seen by the read loop without other
	 * synchronization.
	 */
	private volatile boolean isCancel = false;
	private ProgressChangeListener listener;
	private Handler handler;
	private String downloadUrl;
	private String apkName;
	private boolean isStart = false;

	public MCDownloadFile(String url, String name, Handler mHandler) {
		downloadUrl = url;
		apkName = name;
		handler = mHandler;
	}

	public void cancel() {
		isCancel = true;
		isStart = false;
	}

	protected boolean isStart() {
		return this.isStart;
	}

	public void run() {
		// Guards against running a second download while one is in progress; the flag is cleared
		// at the end of run and by cancel().
		if (isStart) {
			return;
		}
		isStart = true;
		FileOutputStream stream = null;
		InputStream temp = null;
		try {
			// When external storage is not mounted, nothing is downloaded and no message is sent
			// to the handler.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File fileDir = new File(Contants.APK_PATH);
				if (fileDir.exists()) {
					fileDir.delete();
				}
				fileDir.mkdirs();
				String filepath = fileDir.getAbsolutePath() + File.separator
						+ apkName;
				String filepathTmp = fileDir.getAbsolutePath() + File.separator
						+ apkName + ".tmp";
				URL url = new URL(downloadUrl);
				stream = new FileOutputStream(new File(fileDir, apkName+".tmp"));
				HttpURLConnection con = (HttpURLConnection) url
						.openConnection();
				con.setRequestMethod("GET");
				// Asking for the identity encoding keeps the body uncompressed, so the reported
				// content length matches the bytes actually read.
				con.setRequestProperty("Accept-Encoding", "identity");
				con.setConnectTimeout(CONNECT_TIMEOUT);
				con.connect();
				if (con.getResponseCode() == 200) {
					int countSize = con.getContentLength();
					// When the server gives no length (getContentLength returns -1), a fixed
					// fallback is used so the progress maximum stays positive.
					if (countSize <= 0) {
						countSize = 8477790;
					}
					temp = con.getInputStream();
					int len = 0;
					int count = 0;
					byte[] arr = new byte[8192];
					if (listener != null) {
						listener.initView(countSize);
					}
					// Each pass reads at most 8192 bytes and adds them to count; for example,
					// three full reads make count 24576. Cancellation is checked only after a
					// chunk is written and reported.
					while ((len = temp.read(arr, 0, 8192)) != -1) {
						stream.write(arr, 0, len);
						count += len;
						if (listener != null) {
							listener.onProgressChange(countSize, count,
									filepath);
						}

						if (isCancel) {
							break;
						}
					}

					// Any file already at the final path is deleted in both outcomes, so a
					// cancelled download leaves only the .tmp file.
					File file = new File(filepath);
					if (file.exists()) {
						file.delete();
					}

					if (isCancel) {
						isCancel = false;
						if (handler != null) {
							handler.sendEmptyMessage(DOWNLOAD_CANCEL);
						}
					} else {
						file = new File(filepathTmp);
						if (file.exists()) {
							file.renameTo(new File(filepath));
						}
						if (listener != null) {
							listener.onProgressEnd(filepath);
						}
					}
				}else{
					// A non-200 response sends code 4, which MCDownloadView reports as a missing
					// resource.
					handler.sendEmptyMessage(4);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any failure in the block, such as a malformed URL or an I/O error, is reported as
			// DOWNLOAD_ERROR.
			handler.sendEmptyMessage(DOWNLOAD_ERROR);
		} finally {

			if (temp != null) {
				try {
					temp.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		isStart = false;
	}

	public interface ProgressChangeListener {
		public void initView(int countSize);

		public void onProgressChange(int countSize, int count,
				String filepathTxt);

		public void onProgressEnd(String filepath);
	}

	public void setProgressChangeListener(ProgressChangeListener listener) {
		this.listener = listener;
	}
}
