/*
 * Runs a queue of segmented video downloads inside a bound Service. Each task has its own
 * directory under the app's private "download" dir, and onCreate reads every directory's task.json
 * back into the task list. schedule() walks the list in insertion order and starts a
 * JalnorioSegDownloadTaskRunner for each Waiting task until runners holds maxRunningTask entries.
 * When a runner reports it has finished, its entry is dropped and schedule() runs again on the
 * main thread. Every Listener callback is posted to the main looper through handler.
 */
package com.jalnorio.download;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.jalnorio.mediaplayer.JalnorioSegDownloadTaskRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

/**
 * 分段视频下载服务：任务按加入顺序排队，最多 maxRunningTask 个同时下载；每个任务一个目录，重启后接着下载。
 * Listeners hear of changes on the main thread.
 */
public class DownloadService extends Service {

	public interface Listener {
		void onDownloadStateChanged(DownloadTask task);

		void onProgress(DownloadTask task);

		void onTaskListChanged();
	}

	public class ServiceBinder extends Binder {
		public DownloadService getService() {
			return DownloadService.this;
		}
	}

	private final ServiceBinder binder = new ServiceBinder();
	private final List<DownloadTask> tasks = new CopyOnWriteArrayList<>();
	/**
	 * Live runners keyed by task id; their count is what schedule() compares with maxRunningTask.
	 * Every read and write happens under the service's lock.
	 */
	private final Map<String, JalnorioSegDownloadTaskRunner> runners = new HashMap<>();
	private final CopyOnWriteArraySet<Listener> listeners = new CopyOnWriteArraySet<>();
	private Handler handler;
	private File root;
	private int maxRunningTask = 1;

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new Handler(Looper.getMainLooper());
		root = getDir("download", MODE_PRIVATE);
		File[] dirs = root.listFiles();
		// listFiles gives null when root can't be listed; an empty array then leaves the task list
		// empty.
		for (File dir : dirs == null ? new File[0] : dirs) {
			File state = new File(dir, "task.json");
			try {
				DownloadTask task = DownloadTask.fromJson(new JSONObject(new String(Files.readAllBytes(state.toPath()), StandardCharsets.UTF_8)));
				// A task saved while Running had its run cut off, so it goes back to Waiting and
				// the next schedule() picks it up again.
				if (task.state == DownloadState.Running) {
					task.state = DownloadState.Waiting;
				}
				tasks.add(task);
			} catch (Exception e) {
				Log.e("DownloadService", "skip " + dir + ": " + e);
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onDestroy() {
		stopAll();
		super.onDestroy();
	}

	/**
	 * A smaller count does not stop running tasks. It only keeps schedule() from starting new ones
	 * until runners falls below the count.
	 */
	public void setMaxRunningTask(int count) {
		maxRunningTask = count;
		schedule();
	}

	public void addListener(Listener listener) {
		listeners.add(listener);
	}

	public void removeListener(Listener listener) {
		listeners.remove(listener);
	}

	public List<DownloadTask> getTasks() {
		return new ArrayList<>(tasks);
	}

	public DownloadTask getTask(String id) {
		for (DownloadTask task : tasks) {
			if (task.id.equals(id)) {
				return task;
			}
		}
		return null;
	}

	/** Queues the video at that meta path in that quality; the same video and quality give the same task. */
	public DownloadTask addTask(String url, int qualityIndex) {
		for (DownloadTask task : tasks) {
			if (task.url.equals(url) && task.qualityIndex == qualityIndex) {
				return task;
			}
		}
		// The new id is a random UUID with its dashes dropped, and it also names the task's
		// directory.
		DownloadTask task = new DownloadTask(UUID.randomUUID().toString().replace("-", ""), url, qualityIndex);
		tasks.add(task);
		taskDir(task).mkdirs();
		runnerOf(task).saveState();
		notifyTaskListChanged();
		schedule();
		return task;
	}

	public void startAll() {
		for (DownloadTask task : tasks) {
			start(task.id);
		}
	}

	public void start(String id) {
		DownloadTask task = getTask(id);
		// Only Stopped or Error tasks go back to Waiting. schedule() still runs for any id, so a
		// free slot is filled either way.
		if (task != null && (task.state == DownloadState.Stopped || task.state == DownloadState.Error)) {
			task.state = DownloadState.Waiting;
			notifyStateChanged(task);
		}
		schedule();
	}

	public synchronized void stop(String id) {
		DownloadTask task = getTask(id);
		// A task that has a live runner is left for that runner to stop. A task without one is
		// marked Stopped, saved and announced here.
		if (task != null && task.state != DownloadState.Completed && task.state != DownloadState.Stopped) {
			JalnorioSegDownloadTaskRunner runner = runners.get(id);
			if (runner != null) {
				runner.stop();
			} else {
				task.state = DownloadState.Stopped;
				runnerOf(task).saveState();
				notifyStateChanged(task);
			}
		}
	}

	public void stopAll() {
		for (DownloadTask task : tasks) {
			stop(task.id);
		}
	}

	/** Stops the task and deletes its files. */
	public void remove(String id) {
		DownloadTask task = getTask(id);
		if (task == null) {
			return;
		}
		// The task is stopped before it leaves the list and its directory is deleted.
		stop(id);
		tasks.remove(task);
		deleteAll(taskDir(task));
		notifyTaskListChanged();
	}

	/** A runner over the files of that task, for playing it with JalnorioMediaPlayer.setDataSource. */
	public JalnorioSegDownloadTaskRunner createPlaybackRunner(String id) {
		DownloadTask task = getTask(id);
		// Unlike runnerOf, this passes null instead of the service as the fourth argument, and it
		// is not put into runners.
		return task == null ? null : new JalnorioSegDownloadTaskRunner(this, task, taskDir(task), null);
	}

	public File taskDir(DownloadTask task) {
		return new File(root, task.id);
	}

	/**
	 * Deletes depth first, children before their directory, because a directory must be empty to
	 * be deleted. A plain file has null children and is deleted directly.
	 */
	private static void deleteAll(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteAll(child);
			}
		}
		file.delete();
	}

	private JalnorioSegDownloadTaskRunner runnerOf(DownloadTask task) {
		return new JalnorioSegDownloadTaskRunner(this, task, taskDir(task), this);
	}

	/**
	 * Earlier tasks get slots first. Example: with maxRunningTask 2 and one runner live, the first
	 * Waiting task that has no runner is started, and the loop returns at the next check.
	 */
	private synchronized void schedule() {
		for (DownloadTask task : tasks) {
			if (runners.size() >= maxRunningTask) {
				return;
			}
			if (task.state == DownloadState.Waiting && !runners.containsKey(task.id)) {
				JalnorioSegDownloadTaskRunner runner = runnerOf(task);
				runners.put(task.id, runner);
				runner.start();
			}
		}
	}

	/** From a runner's thread: its task changed state. */
	public void onRunnerStateChanged(DownloadTask task) {
		notifyStateChanged(task);
	}

	/** From a runner's thread: its task has more bytes. */
	public void onRunnerProgress(final DownloadTask task) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (Listener listener : listeners) {
					listener.onProgress(task);
				}
			}
		});
	}

	/** From a runner's thread: its run has ended (completed, stopped or failed). */
	public void onRunnerFinished(JalnorioSegDownloadTaskRunner runner) {
		// Uses the same lock as schedule() and stop(), because this call comes from a runner's
		// thread.
		synchronized (this) {
			runners.remove(runner.taskInfo.getId());
		}
		// Rescheduling is posted rather than run here, so the next runner is started from the main
		// thread and not from the thread that is ending.
		handler.post(new Runnable() {
			@Override
			public void run() {
				schedule();
			}
		});
	}

	private void notifyStateChanged(final DownloadTask task) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (Listener listener : listeners) {
					listener.onDownloadStateChanged(task);
				}
			}
		});
	}

	private void notifyTaskListChanged() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (Listener listener : listeners) {
					listener.onTaskListChanged();
				}
			}
		});
	}
}
