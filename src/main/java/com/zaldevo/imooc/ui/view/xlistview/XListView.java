/*
 * A ListView with pull-to-refresh at the top and load-more at the bottom. onTouchEvent tracks the
 * finger. Dragging down at the top grows the header, and releasing past its full height starts a
 * refresh. Dragging up while the last item shows and then releasing starts loading, as does
 * tapping the footer. The owner receives onRefresh or onLoadMore and must call stopRefresh or
 * stopLoadMore when done, because the busy flags block new requests until then.
 */
package com.zaldevo.imooc.ui.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.jalnorio.xlzx.ui.view.ThirdViews.XListView.XListViewHeader;

/**
 * 下拉刷新、上拉（或点击底部）加载更多的列表。头部是XListViewHeader。
 */
public class XListView extends ListView {

	/** 下拉距离按此比例缩小后作为头部高度 */
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * Last raw y of the finger. The value -1 means no gesture is in progress, so the next event
	 * starts from its own position.
	 */
	private float mLastY = -1;
	private IXListViewListener mListViewListener;
	private XListViewHeader mHeaderView;
	private int mHeaderViewHeight;
	private TextView mFooterView;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	private boolean mIsFooterReady = false;
	private boolean mPullingUp = false;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mHeaderView = new XListViewHeader(context);
		addHeaderView(mHeaderView, null, false);
		// 60 dp serves both as the refresh threshold and as the height the header holds while
		// refreshing.
		mHeaderViewHeight = (int) (60 * getResources().getDisplayMetrics().density);

		mFooterView = new TextView(context);
		mFooterView.setGravity(Gravity.CENTER);
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		mFooterView.setPadding(0, padding, 0, padding);
		mFooterView.setText("查看更多");
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部只加一次，且要在设置适配器之前
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
			// The footer is shown here only if load-more was already enabled before the adapter
			// was set.
			mFooterView.setVisibility(mEnablePullLoad ? View.VISIBLE : View.GONE);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterView.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/** 刷新结束：头部收起 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderView.setState(XListViewHeader.STATE_NORMAL);
			mHeaderView.setVisibleHeight(0);
		}
	}

	/** 加载更多结束 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setText("查看更多");
		}
	}

	private void startRefresh() {
		mPullRefreshing = true;
		mHeaderView.setState(XListViewHeader.STATE_REFRESHING);
		mHeaderView.setVisibleHeight(mHeaderViewHeight);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// The call is ignored while load-more is disabled, already loading or refreshing, so a
		// footer tap during a refresh does nothing.
		if (!mEnablePullLoad || mPullLoading || mPullRefreshing) {
			return;
		}
		mPullLoading = true;
		mFooterView.setText("正在加载...");
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Handles a gesture whose down event was never seen: the first event this method receives
		// becomes the start.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getRawY();
				mPullingUp = false;
				break;
			case MotionEvent.ACTION_MOVE:
				float deltaY = ev.getRawY() - mLastY;
				mLastY = ev.getRawY();
				if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
						&& (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
					// 在顶部下拉：头部随手指变高
					int height = (int) (mHeaderView.getVisibleHeight() + deltaY / OFFSET_RADIO);
					mHeaderView.setVisibleHeight(height);
					mHeaderView.setState(height > mHeaderViewHeight ? XListViewHeader.STATE_READY
							: XListViewHeader.STATE_NORMAL);
				} else if (deltaY < 0 && getLastVisiblePosition() == getCount() - 1) {
					mPullingUp = true;
				}
				break;
			default:
				// Up, cancel and every other action end the gesture.
				mLastY = -1;
				if (getFirstVisiblePosition() == 0 && !mPullRefreshing) {
					if (mEnablePullRefresh && mHeaderView.getVisibleHeight() > mHeaderViewHeight) {
						startRefresh();
					} else {
						mHeaderView.setVisibleHeight(0);
					}
				}
				if (mPullingUp) {
					// 在底部上拉后松手：加载更多
					mPullingUp = false;
					startLoadMore();
				}
				break;
		}
		// The list still gets every event, so normal scrolling keeps working alongside the pull
		// gestures.
		return super.onTouchEvent(ev);
	}

	/** 刷新和加载更多的回调 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
