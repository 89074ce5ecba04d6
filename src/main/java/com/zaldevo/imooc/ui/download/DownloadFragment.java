/*
 * Lists every downloaded section of every course in the download table as one row with its
 * progress, and lets the user pause, resume or delete it. onCreateView loads the rows at once when
 * the download helper is already bound, and otherwise waits until binding completes. refresh asks
 * the download service for the courses, then for each course's sections. For a row whose task is
 * still queued, it swaps in the queue's live node. The fragment makes itself the listener of each
 * such task and redraws on every download event, and onDestroyView unregisters it only from tasks
 * it still owns.
 */
package com.zaldevo.imooc.ui.download;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.com.jalnorio.zqxh.R;

import com.jalnorio.download.DownloadState;
import com.zaldevo.base.define.MCBaseDefine.MCDownloadNodeType;
import com.zaldevo.base.download.MCDownloadHelper;
import com.zaldevo.base.download.MCDownloadQueue;
import com.zaldevo.base.download.MCDownloadTask;
import com.zaldevo.base.download.MCDownloadVideoNode;
import com.zaldevo.imooc.logic.model.MCServiceResult;
import com.zaldevo.imooc.logic.service_.MCAnalyzeBackBlock;
import com.zaldevo.imooc.logic.service_.MCDownloadService;
import com.zaldevo.imooc.logic.utils.FileUtils;
import com.zaldevo.imooc.ui.base.MCBaseV4Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的缓存：下载表中的课程和它们的课时，下载进度，暂停/继续和删除
 */
public class DownloadFragment extends MCBaseV4Fragment implements MCDownloadTask.MCDownloadListener {

	/**
	 * Rows in display order, shared by refresh, the adapter and onDestroyView. Rows are added only
	 * through queued(), so a row with a live task holds that task's node.
	 */
	private final List<MCDownloadVideoNode> nodes = new ArrayList<MCDownloadVideoNode>();
	private ListView listView;
	private TextView emptyView;
	private DownloadAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_download, container, false);
		listView = (ListView) view.findViewById(R.id.download_list);
		emptyView = (TextView) view.findViewById(R.id.download_empty);
		adapter = new DownloadAdapter();
		listView.setAdapter(adapter);
		if (MCDownloadHelper.isBind) {
			refresh();
		} else {
			// When the helper isn't bound yet, loading waits for the bind callback. isAdded()
			// skips the load if the fragment was detached in the meantime, since refresh touches
			// views and getActivity().
			MCDownloadHelper.initWithCallBack(new MCDownloadHelper.AfterBindCallBack() {
				@Override
				public void afterBind() {
					if (isAdded()) {
						refresh();
					}
				}
			});
		}
		return view;
	}

	/** Reads the courses and their sections from the download table again. */
	void refresh() {
		// Cleared first so that a refresh after a delete rebuilds the list instead of appending
		// duplicates.
		nodes.clear();
		final MCDownloadService service = new MCDownloadService();
		service.getAllDownloadCourse(MCDownloadNodeType.MC_SFP_AND_VIDEO_TYPE, new MCAnalyzeBackBlock() {
			@Override
			public void OnAnalyzeBackBlock(MCServiceResult result, List courses) {
				// Each course triggers a second lookup for its sections, and only sections become
				// rows, so a course with no sections adds nothing.
				for (Object course : courses) {
					service.getAllDownloadSectionByCourseId(MCDownloadNodeType.MC_SFP_AND_VIDEO_TYPE,
							((MCDownloadVideoNode) course).getCourseId(), new MCAnalyzeBackBlock() {
								@Override
								public void OnAnalyzeBackBlock(MCServiceResult result, List sections) {
									for (Object section : sections) {
										nodes.add(queued((MCDownloadVideoNode) section));
									}
								}
							}, getActivity());
				}
			}
		}, getActivity());
		emptyView.setVisibility(nodes.isEmpty() ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
	}

	/** The queue's node of the row's task (its sizes follow the download), listened to by this page. */
	private MCDownloadVideoNode queued(MCDownloadVideoNode node) {
		MCDownloadQueue.getInstance();
		// A node without a taskId, or whose task is not in the queue's map, is shown as read from
		// the table and gets no live updates.
		MCDownloadTask task = node.taskId == null ? null : MCDownloadQueue.mDownloadTasks.get(node.taskId);
		if (task == null) {
			return node;
		}
		// A task has a single listener, so taking it over here moves its updates to this page. The
		// task's own node is returned because its sizes change as the download runs.
		task.setListener(this);
		return task.getNode();
	}

	@Override
	public void onDestroyView() {
		for (MCDownloadVideoNode node : nodes) {
			MCDownloadTask task = node.taskId == null ? null : MCDownloadQueue.mDownloadTasks.get(node.taskId);
			// Clears the listener only when it is still this fragment, leaving a task alone if
			// another screen has since claimed it.
			if (task != null && task.getListener() == this) {
				task.setListener(null);
			}
		}
		super.onDestroyView();
	}

	@Override
	public void preDownload(MCDownloadVideoNode node) {
		// Every download event just redraws all rows; each bind reads sizes from the shared nodes
		// and state from the queue.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void updateProcess(MCDownloadVideoNode node) {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void finishDownload(MCDownloadVideoNode node) {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void errorDownload(MCDownloadVideoNode node, String error) {
		adapter.notifyDataSetChanged();
	}

	/**
	 * Maps a queue state to the row's label: null yields an empty string, and any state other than
	 * the four listed reads as 下载失败.
	 */
	private static String stateText(DownloadState state) {
		if (state == null) {
			return "";
		}
		switch (state) {
			case Completed:
				return "已完成";
			case Running:
				return "下载中";
			case Waiting:
				return "等待中";
			case Stopped:
				return "已暂停";
			default:
				return "下载失败";
		}
	}

	private class DownloadAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return nodes.size();
		}

		@Override
		public Object getItem(int position) {
			return nodes.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are positions, so they shift when a row is deleted.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView != null ? convertView
					: LayoutInflater.from(parent.getContext()).inflate(R.layout.download_item, parent, false);
			final MCDownloadVideoNode node = nodes.get(position);
			// The state comes from the queue on each bind rather than being stored on the node.
			final DownloadState state = MCDownloadQueue.getInstance().getState(node);
			((TextView) view.findViewById(R.id.download_item_title)).setText(node.getCourseName() + " " + node.getSectionName());
			((TextView) view.findViewById(R.id.download_item_size)).setText(
					FileUtils.FormetFileSize(node.downloadSize) + "/" + FileUtils.FormetFileSize(node.fileSize) + " " + stateText(state));
			ProgressBar progress = (ProgressBar) view.findViewById(R.id.download_item_progress);
			// Percent of bytes done, e.g. 512 of 2048 gives 51200 / 2048 = 25. A fileSize of 0 or
			// less shows 0 and avoids dividing by zero.
			progress.setProgress(node.fileSize > 0 ? (int) (node.downloadSize * 100 / node.fileSize) : 0);
			Button pause = (Button) view.findViewById(R.id.download_item_pause);
			// Rows with no queue state, or already completed, get no pause button.
			pause.setVisibility(state == null || state == DownloadState.Completed ? View.GONE : View.VISIBLE);
			// Captured when the row is bound: Running or Waiting makes the button pause, and any
			// other state makes it resume. The click acts on this captured value.
			final boolean running = state == DownloadState.Running || state == DownloadState.Waiting;
			pause.setText(running ? "暂停" : "继续");
			pause.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (running) {
						MCDownloadQueue.getInstance().pause(node);
					} else {
						MCDownloadQueue.getInstance().resume(node);
					}
					// Redraws so the label and the button follow the new queue state.
					notifyDataSetChanged();
				}
			});
			view.findViewById(R.id.download_item_delete).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes the task from the queue, then reloads the whole list from the
					// download table rather than dropping the row locally.
					MCDownloadQueue.getInstance().remove(node);
					refresh();
				}
			});
			return view;
		}
	}
}
