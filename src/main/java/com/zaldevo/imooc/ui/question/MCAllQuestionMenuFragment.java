/*
 * Shows the logged-in user's questions in a pull-to-refresh list, with each row giving the title
 * and creation date, plus a hint when there are none. onCreateView sets up the list and its inline
 * adapter and starts the first load through onRefresh, which the pull gesture also calls. The
 * service callback then either replaces the rows or reports a network error.
 */
package com.zaldevo.imooc.ui.question;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.zaldevo.mooc.R;

import com.zaldevo.base.adaper.BaseAdapterHelper;
import com.zaldevo.base.adaper.QuickAdapter;
import com.zaldevo.base.model.MCCommonResult.MCResultCode;
import com.zaldevo.imooc.logic.model.MCMyQuestionModel;
import com.zaldevo.imooc.logic.model.MCServiceResult;
import com.zaldevo.imooc.logic.service_.MCAnalyzeBackBlock;
import com.zaldevo.imooc.logic.service_.MCCourseService;
import com.zaldevo.imooc.ui.view.xlistview.XListView;
import com.zaldevo.uikit.toast.MCToast;

import java.util.List;

/**
 * 我的答疑：登录用户的提问（标题、日期），下拉刷新
 */
public class MCAllQuestionMenuFragment extends Fragment implements XListView.IXListViewListener {

	private QuickAdapter<MCMyQuestionModel> adapter;
	private XListView lv_my_question;
	private TextView tv_no_question;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_question, container, false);
		tv_no_question = (TextView) view.findViewById(R.id.tv_no_question);
		lv_my_question = (XListView) view.findViewById(R.id.lv_my_question);
		lv_my_question.setPullRefreshEnable(true);
		// Load-more is off, so onLoadMore is left empty.
		lv_my_question.setPullLoadEnable(false);
		adapter = new QuickAdapter<MCMyQuestionModel>(getActivity(), R.layout.my_question_item) {
			@Override
			protected void convert(BaseAdapterHelper helper, MCMyQuestionModel question) {
				TextView title = helper.getView(R.id.tv_question_title);
				TextView date = helper.getView(R.id.tv_question_date);
				title.setText(question.getTitle());
				date.setText(question.getCreateDate());
			}
		};
		lv_my_question.setAdapter(adapter);
		lv_my_question.setXListViewListener(this);
		onRefresh();
		return view;
	}

	@Override
	public void onRefresh() {
		new MCCourseService().getMyQuestionList(new MCAnalyzeBackBlock() {
			@Override
			@SuppressWarnings({ "rawtypes", "unchecked" })
			public void OnAnalyzeBackBlock(MCServiceResult result, List resultList) {
				// The reply may arrive after detach; returning early keeps it away from stale
				// views and a null activity.
				if (!isAdded()) {
					return;
				}
				// The spinner stops whatever the result is.
				lv_my_question.stopRefresh();
				// EMPTY is handled like success, so old rows are cleared and the no-question hint
				// appears. Any other code leaves the previous rows in place and only shows a
				// toast.
				if (result.getResultCode() == MCResultCode.MC_RESULT_CODE_SUCCESS
						|| result.getResultCode() == MCResultCode.MC_RESULT_CODE_EMPTY) {
					adapter.clear();
					adapter.addAll(resultList);
					tv_no_question.setVisibility(resultList.isEmpty() ? View.VISIBLE : View.GONE);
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
