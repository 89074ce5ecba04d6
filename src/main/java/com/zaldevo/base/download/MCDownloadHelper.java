/*
 * Binds the download service through the application context, keeps the bound service in static
 * fields, and passes its task events on to the matching entries of MCDownloadQueue.mDownloadTasks.
 * initWithCallBack and getInstance start a bind only when neither bound nor binding. getInstance
 * returns null until onServiceConnected has run.
 */
package com.zaldevo.base.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.jalnorio.download.DownloadService;
import com.jalnorio.download.DownloadState;
import com.jalnorio.download.DownloadTask;
import com.zaldevo.imooc.ui.mymooc.MoocApplication;

import java.util.Iterator;
import java.util.Map;

public class MCDownloadHelper {

	public static String TAG = MCDownloadHelper.class.getSimpleName();
	
	public static DownloadService mService;//下载服务类
	public static boolean isBind = false;//是否绑定
	/**
	 * Holds the return value of bindService, so a refused bind leaves it false and the next call
	 * tries again.
	 */
	private static boolean isBinding = false;//是否正在绑定
	
	private static AfterBindCallBack callBack;

	/**
	 * Any earlier callback is replaced. If the service is already bound, the callback is only
	 * stored here.
	 */
	public static void initWithCallBack(AfterBindCallBack cb) {
		callBack = cb;
		if(!isBind && !isBinding) {
			bindService();
		}
	}
	/*
	 * 获取下载类实例
	 */
	public static DownloadService getInstance(){
		if(!isBind && !isBinding) {
			bindService();
		}
		return mService;
	}
	/*
	 * 绑定下载服务类
	 */
	public static void bindService() {
		// A new listener is built before each bind, so the one added on connection is always the
		// latest.
		initListener();
		ServiceConnection conn = new ServiceConnection() {// 使用接口类连接服务
			@Override
			public void onServiceDisconnected(ComponentName name) {
				// Only isBind is reset; mService keeps its previous reference.
				isBind = false;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				DownloadService.ServiceBinder binder = (DownloadService.ServiceBinder) service;
				mService = binder.getService();// 实例化服务
				isBind = true;
				isBinding = false;
				mService.setMaxRunningTask(3);//设置最多3个下载视频同时运行
				mService.startAll();//开始全部下载
				mService.addListener(mListener);//添加下载监听
				if (callBack != null) {
					callBack.afterBind();
				}
				// Cleared so that each stored callback runs at most once.
				callBack = null;
			}
		};
		Intent intent = new Intent(MoocApplication.getInstance(), MCDownloadService.class);// 绑定下载服务
		isBinding = MoocApplication.getInstance().bindService(intent, conn, Context.BIND_AUTO_CREATE);
	}
	private static DownloadService.Listener mListener;
	
	private static void initListener(){
		mListener = new DownloadService.Listener() {
			@Override
			public void onDownloadStateChanged(DownloadTask task) {
				updateDownloadState(task);
				// This runs after updateDownloadState, so the listener's finishDownload sees the
				// node before these final sizes are written.
				if(task.getState() == DownloadState.Completed){//下载完成设置文件大小
					MCDownloadTask downloadTask = getMatchTask(task);
					if(null == downloadTask) return;
					downloadTask.getNode().downloadSize = task.getDownloadSize();
					downloadTask.getNode().fileSize = task.getTotalSize();
					downloadTask.getNode().updateVideoNodeInDB();//更新下载文件大小
				}
			}
			
			@Override
			public void onProgress(DownloadTask task) {
				updateDownloadInfo(task);
			}
			@Override
			public void onTaskListChanged() {
			}
		};
	}
	/*
	 * 更新下载信息
	 */
	private static void updateDownloadInfo(DownloadTask task){
		MCDownloadTask downloadTask = getMatchTask(task);
		if(null == downloadTask) return;
		downloadTask.getNode().downloadSize = task.getDownloadSize();
		downloadTask.getNode().fileSize = task.getTotalSize();
		downloadTask.getNode().updateVideoNodeInDB();
		if(downloadTask.getListener() != null)
			downloadTask.getListener().updateProcess(downloadTask.getNode());
	}
	/*
	 * 遍历集合获取匹配的下载任务
	 */
	private static MCDownloadTask getMatchTask(DownloadTask task){
		Map<String,MCDownloadTask> map = MCDownloadQueue.mDownloadTasks;
		Iterator<String> it = map.keySet().iterator();
		MCDownloadTask downloadTask = null;
		String key = "";
		// Linear scan in which the first node whose taskId equals the service task id wins;
		// entries with a null node are skipped, and null is returned when nothing matches.
		while(it.hasNext()) {
			key = it.next();
			MCDownloadTask t = map.get(key);
			if(t.getNode() != null && task.getId().equals(t.getNode().taskId)){
				downloadTask = t;
				break;
			}
		}
		return downloadTask;
	}
	/*
	 * 更新下载状态
	 */
	private static void updateDownloadState(DownloadTask downloadTask){
		MCDownloadTask task = getMatchTask(downloadTask);
		// A task without a listener is left alone here, even for the Stopped state.
		if(null == task || task.getListener() == null) return;
		// Running reports progress, Completed finishes, Stopped cancels the queue task, and Error
		// reports failure. Any other state, for example a waiting task, is passed to preDownload.
		if(downloadTask.getState() == DownloadState.Running)
			task.getListener().updateProcess(task.getNode());
		else if(downloadTask.getState() == DownloadState.Completed){
			task.getListener().finishDownload(task.getNode());
		}else if(downloadTask.getState() == DownloadState.Stopped){
			task.cancel(true);
		}else if(downloadTask.getState() == DownloadState.Error){
			task.getListener().errorDownload(task.getNode(), "下载失败!");
		}else
			task.getListener().preDownload(task.getNode());
	}
	public interface AfterBindCallBack {
		void afterBind();
	}
	
}
