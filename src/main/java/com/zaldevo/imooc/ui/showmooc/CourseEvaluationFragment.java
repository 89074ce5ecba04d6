/*
 * Shows the paged list of evaluations for the course of the hosting ShowMoocActivity. onCreateView
 * inflates the layout, builds the adapter, wires the pull-to-refresh list and starts the first
 * load through onRefresh. Pull-to-refresh resets to page 1 and load-more moves to the next page.
 * Both go through getData, whose callback stops the right indicator and then replaces or appends
 * rows, or shows the empty label or a toast. initItemView fills each row from one
 * ZQEvaluationModel.
 */
package com.zaldevo.imooc.ui.showmooc;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.zaldevo.mooc.R;

import com.bumptech.glide.Glide;
import com.zaldevo.base.adaper.BaseAdapterHelper;
import com.zaldevo.base.adaper.QuickAdapter;
import com.zaldevo.base.log.MCLog;
import com.zaldevo.base.utils.DateUtil;
import com.zaldevo.imooc.logic.model.MCServiceResult;
import com.zaldevo.imooc.logic.model.ZQEvaluationModel;
import com.zaldevo.imooc.logic.service_.MCAnalyzeBackBlock;
import com.zaldevo.imooc.logic.service_.MCCourseService;
import com.zaldevo.imooc.logic.utils.Const;
import com.zaldevo.imooc.ui.base.MCBaseFragment;
import com.zaldevo.imooc.ui.utils.RelativeDateFormat;
import com.zaldevo.imooc.ui.view.StarBar;
import com.zaldevo.imooc.ui.view.xlistview.XListView;
import com.zaldevo.uikit.toast.MCToast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CourseEvaluationFragment extends MCBaseFragment implements XListView.IXListViewListener{

	private Context mContext;
	private View mView;
	private QuickAdapter adapter;
	private List<ZQEvaluationModel> list=new ArrayList<ZQEvaluationModel>();
	private XListView lv_comment_content;
	private TextView tv_no_comment;
	/**
	 * page counts from 1: onRefresh sets it back to 1 and onLoadMore raises it, so it holds the
	 * page of the latest request.
	 */
	private int pageSize=Const.PAGESIZE,page=1;
	/**
	 * The kind of the latest request. Each request's callback keeps its own copy, which tells it
	 * which indicator to stop and whether the new page replaces the rows or is appended to them.
	 */
	private boolean isRefresh=true;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView=inflater.inflate(R.layout.fragment_course_comment, null);
		mContext=getActivity();
		// The adapter must exist before initView hands it to the list, and onRefresh comes last
		// because its callback uses the list view and label that initView looks up.
		initAdapter();
		initView();
		onRefresh();
		return mView;
	}
	
	private void initAdapter() {
		adapter=new QuickAdapter(mContext, R.layout.ev_list_item) {

			@Override
			protected void convert(BaseAdapterHelper helper,Object objModel) {
				// An exception while binding a row is logged and not passed on.
				try {
					ZQEvaluationModel model=(ZQEvaluationModel)objModel;
					initItemView(helper, model);
				}catch (Exception e) {
					MCLog.e("Error", "失败"+e.toString());
				}
				
			}
		};
	}

	private void initView() {
		tv_no_comment=(TextView)mView.findViewById(R.id.tv_no_comment);
		lv_comment_content=(XListView) mView.findViewById(R.id.lv_comment_content);
		// Both gestures reach this class through the listener set below, as onRefresh and
		// onLoadMore.
		lv_comment_content.setPullLoadEnable(true);
		lv_comment_content.setPullRefreshEnable(true);
		
		lv_comment_content.setAdapter(adapter);
		lv_comment_content.setXListViewListener(this);
	}

	private void getData() {
		MCCourseService service=new MCCourseService();
		// Copied before the request, so the callback acts on its own request's kind even if a
		// later call has changed isRefresh by then.
		final boolean refresh=isRefresh;
		// The course id comes from the hosting activity, so this fragment must be attached to a
		// ShowMoocActivity.
		service.getEvaluationList(page, pageSize, ((ShowMoocActivity)getActivity()).getmCourse().getId(), mContext,new MCAnalyzeBackBlock() {
			@Override
			@SuppressWarnings("rawtypes")
			public void OnAnalyzeBackBlock(MCServiceResult mcServiceResult,
					List resultList) {
				if(refresh) lv_comment_content.stopRefresh();
				else lv_comment_content.stopLoadMore();
				// A load-more that a refresh has overtaken is dropped: the refresh starts over at page 1.
				if(!refresh&&isRefresh) return;
				// A load-more that brought nothing asks for the same page next time.
				if(!refresh&&(resultList==null||resultList.size()==0)) page--;
				
				// Example: a load-more for page 2 that returns no rows sets page back to 1 and
				// shows the no-more-data toast, while a null result shows the network-error toast
				// on either path.
				if(resultList!=null&&resultList.size()>0){
					// The field keeps only the latest page; the adapter holds every row shown so
					// far.
					list=resultList;
					if(refresh) adapter.clear();
					adapter.addAll(list);
					tv_no_comment.setVisibility(View.GONE);
				}else if(resultList!=null&&resultList.size()==0){
					// The empty label is hidden again only when a later response brings rows.
					if(refresh) tv_no_comment.setVisibility(View.VISIBLE);
					else MCToast.show(mContext, "没有更多数据");
				}else{
					MCToast.show(mContext, "网络错误");
				}
			}
		});
	}
	
	@Override
	public void onRefresh() {
		isRefresh=true;
		page=1;
		getData();
	}

	@Override
	public void onLoadMore() {
		isRefresh=false;
		// The page number goes up before the request; the callback takes it back when the page
		// brought nothing.
		page++;
		getData();	
	}
	
	/**
	 * Looks up each row view and fills it with the user's photo, name, company, score, comment and
	 * time.
	 */
	private void initItemView(BaseAdapterHelper helper,ZQEvaluationModel model){
		ImageView iv_loginId=helper.getView(R.id.iv_loginId);
		TextView tv_teacher_name=helper.getView(R.id.tv_teacher_name);
		TextView tv_company=helper.getView(R.id.tv_company);
		StarBar star_grade=helper.getView(R.id.star_grade);
		star_grade.setCanTouch(false);
		TextView tv_content=helper.getView(R.id.tv_content);
		TextView tv_time=helper.getView(R.id.tv_time);
		TextView tv_comment_grade=helper.getView(R.id.tv_comment_grade);
		
		// The photo path is appended to the site base URL, and the placeholder shows until the
		// image has loaded.
		Glide.with(mContext).load(Const.SITE_LOCAL_URL+model.photo).placeholder(R.drawable.login_image).into(iv_loginId);
		tv_teacher_name.setText(""+model.userName);
		tv_company.setText(""+model.companyName);
		star_grade.setStarMark(Float.parseFloat(""+model.score));
		tv_content.setText(model.comment);
		tv_comment_grade.setText(model.score+"分");
		Date date;
		// The time is shown in relative form when createDate parses in DateUtil.FORMAT_LONG and
		// RelativeDateFormat returns non-empty text; otherwise the raw createDate string is shown.
		try {
			date = DateUtil.parse(""+model.createDate, DateUtil.FORMAT_LONG);
			String date_string = RelativeDateFormat.format(date);
			if(date_string.equals("")){
				tv_time.setText(""+model.createDate);
			}else{
				tv_time.setText(date_string);
			}
		} catch (Exception e) {
			e.printStackTrace();
			tv_time.setText(""+model.createDate);
		}
	}
	
	/**
	 * Set through setVisible and read through getVisible; nothing else in this class reads it.
	 */
	private boolean isVisible;
	public boolean getVisible() {
		return isVisible;
	}

	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
		if (this.getActivity() != null && this.isAdded()) {
		}
	}
}
