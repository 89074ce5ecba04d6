/*
 * Shows the logged-in user's notes in a pull-to-refresh list, with a hint when there are none.
 * onCreateView builds the list with the shared note row adapter and starts the first load through
 * onRefresh, which the pull gesture also calls. The service callback then either replaces the rows
 * or shows a network error toast.
 */
package com.zaldevo.imooc.ui.note;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.zaldevo.mooc.R;

import com.zaldevo.base.adaper.QuickAdapter;
import com.zaldevo.base.model.MCCommonResult.MCResultCode;
import com.zaldevo.imooc.logic.model.MCMyNoteModel;
import com.zaldevo.imooc.logic.model.MCServiceResult;
import com.zaldevo.imooc.logic.service_.MCAnalyzeBackBlock;
import com.zaldevo.imooc.logic.service_.MCCourseService;
import com.zaldevo.imooc.ui.view.xlistview.XListView;
import com.zaldevo.uikit.toast.MCToast;

import java.util.List;

/**
 * 我的笔记：登录用户的笔记（标题、内容、课程、日期），下拉刷新
 */
public class MCAllNoteMenuFragment extends Fragment implements XListView.IXListViewListener {

	private QuickAdapter<MCMyNoteModel> adapter;
	private XListView lv_my_note;
	private TextView tv_no_note;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_note, container, false);
		tv_no_note = (TextView) view.findViewById(R.id.tv_no_note);
		lv_my_note = (XListView) view.findViewById(R.id.lv_my_note);
		lv_my_note.setPullRefreshEnable(true);
		// Only pull-to-refresh is enabled, so onLoadMore has nothing to do and stays empty.
		lv_my_note.setPullLoadEnable(false);
		adapter = MCNoteAdapter.create(getActivity());
		lv_my_note.setAdapter(adapter);
		lv_my_note.setXListViewListener(this);
		onRefresh();
		return view;
	}

	@Override
	public void onRefresh() {
		new MCCourseService().getMyNoteList(new MCAnalyzeBackBlock() {
			@Override
			@SuppressWarnings({ "rawtypes", "unchecked" })
			public void OnAnalyzeBackBlock(MCServiceResult result, List resultList) {
				// The reply can arrive after the fragment has left its activity. Returning here
				// keeps the callback off detached views and a null getActivity().
				if (!isAdded()) {
					return;
				}
				// The refresh spinner stops on success and on failure alike.
				lv_my_note.stopRefresh();
				// An empty result counts as success, so the list is cleared and the no-note hint
				// is shown. Any other code keeps the previous rows and only shows a toast.
				if (result.getResultCode() == MCResultCode.MC_RESULT_CODE_SUCCESS
						|| result.getResultCode() == MCResultCode.MC_RESULT_CODE_EMPTY) {
					adapter.clear();
					adapter.addAll(resultList);
					tv_no_note.setVisibility(resultList.isEmpty() ? View.VISIBLE : View.GONE);
				} else {
					MCToast.show(getActivity(), "网络错误");
				}
			}
		}, getActivity());
	}

	@Override
	public void onLoadMore() {
	}
}
