/*
 * Header for a pull-to-refresh list that reveals its content by growing a container from zero
 * height. The inflated layout sits in that container, and the header keeps gravity at the bottom
 * so the lowest part of the layout shows first as the height grows. setVisibleHeight sets the
 * container's height, and getVisibleHeight reads the height it has after layout. setState swaps
 * the hint text among three states and records the state it moved to. A frame animation taken from
 * the image's background is started through a posted Runnable.
 */
package cn.com.jalnorio.xlzx.ui.view.ThirdViews.XListView;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.jalnorio.zqxh.R;

public class XListViewHeader extends LinearLayout {
    private LinearLayout mContainer;
    private ImageView mArrowImageView;
    private TextView mHintTextView;
    /**
     * Starts at STATE_NORMAL, so calling setState(STATE_NORMAL) on a new header returns early and
     * leaves the inflated layout's default hint text.
     */
    private int mState = STATE_NORMAL;

    private AnimationDrawable loadDrawable;

    public final static int STATE_NORMAL = 0;
    public final static int STATE_READY = 1;
    public final static int STATE_REFRESHING = 2;

    public XListViewHeader(Context context) {
        super(context);
        initView(context);
    }

    public XListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    private void initView(Context context) {
        // 顶部刷新部分的整个布局
        LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, 0);
        // 刷新头部的容器布局
        mContainer = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.xlistview_header, null);
        // The container is added with height 0, so the header takes no space until
        // setVisibleHeight gives it one.
        addView(mContainer, lp);
        // 将布局放到父布局的底部位置
        setGravity(Gravity.BOTTOM);

        // 里面的旋转的圆圈
        mArrowImageView = (ImageView) findViewById(R.id.xlistview_header_anim);
        // 里面的提示头部
        mHintTextView = (TextView) findViewById(R.id.xlistview_header_hint_textview);

        // 获取自定义的 动画图片
        loadDrawable = (AnimationDrawable) mArrowImageView.getBackground();

        // The start is deferred to the view's message queue instead of running inside the
        // constructor.
        mArrowImageView.post(new Runnable() {

            @Override
            public void run() {
                //  启动动画
                loadDrawable.start();
            }
        });

    }

    /**
     * 设置 xList 的头部
     *
     * @param state 当前所处的头部状态
     */
    public void setState(int state) {
        // Repeating the current state returns at once, so the hint text is not set again and
        // mState is unchanged.
        if (state == mState) return;


        if (state == STATE_REFRESHING) {
            mArrowImageView.setVisibility(View.VISIBLE);
        } else {
            mArrowImageView.setVisibility(View.VISIBLE);
        }

        switch (state) {
            //正常状态
            case STATE_NORMAL:
                if (mState == STATE_REFRESHING) {
                    mArrowImageView.clearAnimation();
                }
                mHintTextView.setText(R.string.xlistview_header_hint_normal);
                break;
            //准备状态
            case STATE_READY:
                if (mState != STATE_READY) {
                    mArrowImageView.clearAnimation();
                    mHintTextView.setText(R.string.xlistview_header_hint_ready);
                }
                break;
            //处于刷新正在加载的状态
            case STATE_REFRESHING:

                mHintTextView.setText(R.string.xlistview_header_hint_loading);
                break;
            default:
        }

        // Recorded last, because the cases above compare against the previous state.
        mState = state;
    }

    /**
     * 设置顶部刷新栏的高度, 进行动画处理时使用
     *
     * @param height
     */
    public void setVisibleHeight(int height) {
        // Negative heights clamp to zero, e.g. a drag giving -20 collapses the header fully.
        if (height < 0) {
            height = 0;
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mContainer
                .getLayoutParams();
        lp.height = height;
        mContainer.setLayoutParams(lp);
    }

    /**
     * 获取当前界面高度
     *
     * @return int
     */
    public int getVisibleHeight() {
        // Returns the laid-out height, which can lag behind a value just passed to
        // setVisibleHeight until the next layout pass.
        return mContainer.getHeight();
    }

}
