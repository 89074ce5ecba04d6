/*
 * Shows the progress of an MCDownloadFile download in a dialog with a seek bar. When downType is
 * 1, it also shows an ongoing notification that has a cancel button. As a ProgressChangeListener
 * it receives progress callbacks from the download thread. The Handler returned by getHandler
 * receives the thread's cancel, error and code 4 messages, and each of these paths removes the
 * notification and dialog and then shows a toast. Cancel requests from the dialog or from the
 * notification broadcast reach MCDownloadManager.cancelDownLoad. On completion it broadcasts
 * "downloadCompleted" and then either installs the file through the manager or opens it.
 */
package com.zaldevo.imooc.logic.upgrade;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.SeekBar;

import cn.com.zaldevo.mooc.R;

import com.zaldevo.base.define.MCBaseDefine.MCUpgradeType;
import com.zaldevo.imooc.logic.model.MCSectionModel;
import com.zaldevo.imooc.logic.upgrade.MCDownloadFile.ProgressChangeListener;
import com.zaldevo.imooc.logic.utils.OpenFile;
import com.zaldevo.imooc.ui.showmooc.ShowMoocCommon;
import com.zaldevo.imooc.ui.view.UpgradeDailogView;
import com.zaldevo.imooc.ui.view.UpgradeDailogView.INetworkListener;
import com.zaldevo.uikit.dialog.MCDialog;
import com.zaldevo.uikit.toast.MCToast;

import java.io.File;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MCDownloadView implements ProgressChangeListener,
		INetworkListener {
	private UpgradeDailogView dialogView;
	private Context context;
	private Dialog dialog;
	/**
	 * When this is 1, a notification is used and the finished file is passed to installApk; any
	 * other value uses the dialog only and opens the file with OpenFile.
	 */
	private int downType;
	/**
	 * The caller's handler, set in showDialog; it is sent message 0 when a mandatory upgrade is
	 * cancelled or fails.
	 */
	private Handler mHandler;
	private Handler handler; // 消息传递
	private static final String CANCEL_UPDATE_ACTION = "cancel_update";
	private BroadcastReceiver receiver; // 取消更新广播接收者
	private MCUpgradeType type;
	/**
	 * The byte count at the last notification refresh, used to limit refreshes to steps of roughly
	 * one percent.
	 */
	private int lastCount;
	private NotificationManager manager;
	private Notification notification;
	private static final int NOTFICATION_ID = 1;
	/**
	 * Tracks whether the receiver is registered, so that registering and unregistering each happen
	 * only once.
	 */
	private boolean isRegister;
	private SeekBar seekBar;
	private MCDownloadManager downloadManager;
	/**
	 * Built at field initialization, so it posts to the looper of the thread that constructs this
	 * view; message 0 shows the "download over" toast.
	 */
	private Handler downHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==0){
				MCToast.show(context, context.getString(R.string.update_download_over));
			}
		}
	};

	protected MCDownloadView(Context context, int downType,
			MCDownloadManager downloadManager) {
		this.downType = downType;
		lastCount = 0;
		isRegister = false;
		this.downloadManager = downloadManager;
		this.type = MCUpgradeType.MC_UPGRADE_TYPE_NO_UPGRADE;
		// Handles the notification's cancel button: it shows the dialog again if it is hidden,
		// then cancels the download.
		receiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (TextUtils.isEmpty(action)) {
					return;
				}

				if (action.equals(CANCEL_UPDATE_ACTION)) {
					if (dialog != null && !dialog.isShowing()) {
						dialog.show();
					}
					cancelDownload();
				}
			}
		};
		this.handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MCDownloadFile.DOWNLOAD_CANCEL: // 下载被取消了
					cancelNotification();
					cancelDialog();
					MCToast.show(MCDownloadView.this.context,
							MCDownloadView.this.context
									.getString(R.string.update_cancel));
					break;
				case MCDownloadFile.DOWNLOAD_ERROR: // 下载失败了
					cancelNotification();
					cancelDialog();
					// Only for a mandatory upgrade is the caller's handler told about the failure.
					if (type == MCUpgradeType.MC_UPGRADE_TYPE_MUST_UPGRADE) {
						if (mHandler != null) {
							mHandler.sendEmptyMessage(0);
						}
					}
					MCToast.show(MCDownloadView.this.context,
							MCDownloadView.this.context
									.getString(R.string.update_failed));
					break;
				// Code 4 comes from MCDownloadFile when the server answers with a status other
				// than 200.
				case 4:
					cancelNotification();
					cancelDialog();
					MCToast.show(MCDownloadView.this.context,"下载资源不存在");
				}
			}
		};

		this.context = context;
		// 获取通知管理类引用
		manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		dialogView = new UpgradeDailogView(context, null, null);

		dialogView.setNetworkListener(this);
		seekBar = (SeekBar) dialogView.findViewById(R.id.upgrade_progress);
		seekBar.setProgress(0);

		// For type 1 the notification is only built here; it is first posted by showNotification.
		if (this.downType == 1) {
			createNotification();
		} else {
			dialogView.setTitle("提示");
			dialogView.setContent("正在下载文件");
		}
	}

	/**
	 * The notification is rebuilt when cancelNotification has cleared it, and the cancel receiver
	 * is registered on the first call only.
	 */
	protected void showNotification() {
		if (notification == null) {
			createNotification();
		}
		if (manager != null) {
			manager.notify(NOTFICATION_ID, notification);
		}

		if (!isRegister) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(CANCEL_UPDATE_ACTION);
			context.registerReceiver(receiver, intentFilter);
			isRegister = true;
		}
	}

	@Override
	public void backgrounder() {
		dismissDialog();
	}

	@Override
	public void cancel() {
		cancelDownload();
		backgrounder();
	}

	/**
	 * Resetting the progress to 0 means a dialog that is shown again starts out empty.
	 */
	private void cancelDialog() {
		if (seekBar != null) {
			seekBar.setProgress(0);
		}
		dismissDialog();
	}

	private void cancelDownload() {
		if (type == MCUpgradeType.MC_UPGRADE_TYPE_MUST_UPGRADE) {
			if (mHandler != null) {
				mHandler.sendEmptyMessage(0);
			}
		}
		downloadManager.cancelDownLoad();
	}

	/**
	 * Clearing notification forces showNotification to build a fresh one, and resetting lastCount
	 * restarts the one-percent throttling.
	 */
	private void cancelNotification() {
		if (manager != null) {
			manager.cancel(NOTFICATION_ID);
			lastCount = 0;
			unRegister();
			notification = null;
		}
	}

	private void unRegister() {
		if (isRegister && context != null) {
			context.unregisterReceiver(receiver);
			isRegister = false;
		}
	}

	/**
	 * FLAG_NO_CLEAR keeps the notification from being cleared by the user. The cancel button sends
	 * CANCEL_UPDATE_ACTION to the receiver, while a tap on the body sends a broadcast that has no
	 * action.
	 */
	private void createNotification() {
		// 构建一个通知
		notification = new Notification();
		notification.icon = R.drawable.icon;
		notification.tickerText = context.getResources().getString(
				R.string.app_name);
		notification.flags = Notification.FLAG_NO_CLEAR;
		notification.contentView = new RemoteViews(context.getPackageName(),
				R.layout.app_download_notification_view);
		// 设置取消更新的点击事件
		Intent cancelIntent = new Intent();
		cancelIntent.setAction(CANCEL_UPDATE_ACTION);
		PendingIntent cancelPIntent = PendingIntent.getBroadcast(context, 0,
				cancelIntent, 0);
		Intent emptyIntent = new Intent();
		notification.contentIntent = PendingIntent.getBroadcast(context, 0,
				emptyIntent, 0);
		notification.contentView.setOnClickPendingIntent(R.id.cancel_update,
				cancelPIntent);
	}

	protected void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public Handler getHandler() {
		return handler;
	}

	@Override
	public void initView(int countSize) {
		if (seekBar != null) {
			seekBar.setMax(countSize);
		}
	}

	@Override
	public void onProgressChange(int countSize, int count, String filepathTxt) {
		// Progress below the total goes to the throttled update; reaching the exact total tears
		// down the dialog and, for type 1, the notification.
		if (countSize != count) {
			updateNotificationProgressBar(countSize, count);
		} else {
			cancelDialog();
			if (this.downType == 1) {
				cancelNotification();
			}
			try {
				if (this.downType == 1) {

				} else {

				}
			} catch (Exception e) {
			}
		}

	}

	/**
	 * After the broadcast and the UI teardown, a "download over" toast is queued. The file is then
	 * installed or opened; if that throws, the same call is tried once more.
	 */
	@Override
	public void onProgressEnd(String filepathTxt) {
		Log.e("Tag", "下载完成");
		Intent intent = new Intent();
		intent.setAction("downloadCompleted");
		this.context.sendBroadcast(intent);
		cancelDialog();
		if (this.downType == 1) {
			cancelNotification();
		}
		try {
			downHandler.sendEmptyMessage(0);
			if (this.downType == 1) {
				downloadManager.installApk(filepathTxt);
			} else {
				OpenFile.openFile(new File(filepathTxt),
						context.getApplicationContext());
			}
		} catch (Exception e) {
			if (downType == 1) {
				downloadManager.installApk(filepathTxt);
			} else {
				OpenFile.openFile(new File(filepathTxt),
						context.getApplicationContext());
			}
		}
	}

	/**
	 * Records a click for the section set through setSection; it does nothing when no section is
	 * set.
	 */
	private void saveLearnRecord(String filepathTxt) {
		if (section != null) {
			section.getSharedUrl();
			ShowMoocCommon.saveClickRecord(section, context);
		}
	}

	private MCSectionModel section;

	public void setSection(MCSectionModel section) {
		this.section = section;
	}

	/**
	 * The 100L multiplication keeps large counts from overflowing int. With countSize 1000000,
	 * lastCount 0 and count 8192, the result is 819200/1000000 = 0, so the update is skipped; at
	 * count 16384 it is 1, so the update goes ahead. lastCount only advances for type 1.
	 */
	private void updateNotificationProgressBar(int countSize, int count) {
		if ((count - lastCount) * 100L / countSize < 1)
			return;

		if (seekBar != null) {
			seekBar.setProgress(count);
		}
		if (this.downType == 1) {
			String temp = percent(count, countSize);
			// If the formatted text has no percent sign, "0%" is shown instead.
			if (temp.contains("%")) {
				notification.contentView.setTextViewText(
						R.id.content_view_text1, temp);
			} else {
				notification.contentView.setTextViewText(
						R.id.content_view_text1, "0%");
			}
			notification.contentView.setProgressBar(
					R.id.content_view_progress, countSize, count, false);
			notification.contentView
					.setTextViewText(R.id.notif_time,
							new SimpleDateFormat("HH:mm", Locale.CHINA)
									.format(new Date(System.currentTimeMillis())));
			manager.notify(NOTFICATION_ID, notification);
			lastCount = count;
		}
	}

	/**
	 * The percentage is formatted with two fraction digits: 8192 of 819200 gives a ratio of 0.01,
	 * which is "1.00%" in an English locale.
	 */
	private String percent(double count, double total) {
		double ratio = count / total;
		NumberFormat nf = NumberFormat.getPercentInstance();
		nf.setMinimumFractionDigits(2);
		return nf.format(ratio);
	}

	/**
	 * Stores the type and the caller's handler. The dialog is created only once: NEED_UPGRADE uses
	 * the default overload, MUST_UPGRADE passes false, and any other type leaves the dialog null.
	 * Later calls only show the existing dialog again.
	 */
	protected void showDialog(MCUpgradeType type, Handler handler) {
		mHandler = handler;
		this.type = type;
		if (dialog == null) {
			if (type == MCUpgradeType.MC_UPGRADE_TYPE_NEED_UPGRADE) {
				dialog = MCDialog
						.show(dialogView, R.style.NetworkDialogStyle, context);
			} else if (type == MCUpgradeType.MC_UPGRADE_TYPE_MUST_UPGRADE) {
				dialog = MCDialog.show(dialogView, R.style.NetworkDialogStyle,
						context, false);
			}
		} else if (!dialog.isShowing()) {
			dialog.show();
		}
	}

}
