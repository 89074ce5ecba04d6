/*
 * Builds a reusable title bar from the base_titlebar layout, with a left image, centre text, and a
 * right image and right text. Each constructor first inflates the layout and looks up the child
 * views; the two that receive attributes then read the BaseTitleView styleable attributes.
 * Clicking the left image finishes the hosting Activity, and the right-side listener setters also
 * make their view visible.
 */
package com.zaldevo.imooc.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.zaldevo.mooc.R;

/**
 * 公共的titleBar 支持左中右三部分分别控制显示哪些 左面支持返回键的事件绑定，也可自定义右面支持事件绑定
 */
public class BaseTitleView extends RelativeLayout {

	private TextView centerTv;
	private TextView tvRight;
	private RelativeLayout relativeLayout;
	private Drawable drawable;
	private ImageView ivLeft, iv_sanjiao;
	private ImageView ivRight;

	/**
	 * initView must run before initItem, because initItem writes into the views that initView
	 * looks up.
	 */
	public BaseTitleView(final Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// 主要进行view的inflatelayout的操作 设计加载遍布局，设置文案
		initView(context);
		initItem(context, attrs);
	}

	public BaseTitleView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		initItem(context, attrs);
	}

	/**
	 * No attributes are read here, so the title and the right-side visibility stay as the inflated
	 * layout defines them.
	 */
	public BaseTitleView(final Context context) {
		super(context);
		initView(context);
	}

	public void initView(final Context context) {
		View.inflate(context, R.layout.base_titlebar, this);
		ivLeft = (ImageView) this.findViewById(R.id.left_img);
		centerTv = (TextView) this.findViewById(R.id.center_tv);
		tvRight = (TextView) this.findViewById(R.id.right_tv);
		ivRight = (ImageView) findViewById(R.id.right_img);
		iv_sanjiao = (ImageView) findViewById(R.id.sanjiao);

		ivLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// If the context is not an Activity, for example a wrapping context, the click
				// does nothing.
				if (context instanceof Activity) {
					((Activity) context).finish();
				}
			}
		});

	}

	public void initItem(Context context, AttributeSet attrs) {
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BaseTitleView);
		String title = array.getString(R.styleable.BaseTitleView_middle_title);

		drawable = array.getDrawable(R.styleable.BaseTitleView_rightimgicon);
		if (drawable != null) {
			ImageView img = (ImageView) findViewById(R.id.right_img);
			img.setImageDrawable(drawable);
		}
		String rightText = array.getString(R.styleable.BaseTitleView_righttext);
		// Both visibility flags default to false, so the right image and right text are hidden
		// unless the layout sets these attributes to true.
		boolean rightimgVisible = array.getBoolean(R.styleable.BaseTitleView_rightimgvisible, false);
		boolean righttextVisble = array.getBoolean(R.styleable.BaseTitleView_righttextvisible, false);
		// All attribute reads happen before recycle, because the TypedArray must not be read after
		// it is recycled.
		array.recycle();
		setTitle(title);
		setRightText(rightText);

		// When both right views are shown, the image is placed left of the right text so the two
		// do not overlap, and it fills the bar's height.
		if (rightimgVisible && righttextVisble) {
			LayoutParams params = (LayoutParams) ivRight.getLayoutParams();
			params.addRule(RelativeLayout.LEFT_OF, R.id.right_tv);// 相对左边布局
			params.width = LayoutParams.WRAP_CONTENT;
			params.height = LayoutParams.MATCH_PARENT;
			ivRight.setLayoutParams(params);
		}
		setRightImgVisible(rightimgVisible);
		setRightTextVisible(righttextVisble);

	}

	public void setTitle(String title) {
		centerTv.setText(title);
	}

	public void setRightText(String str) {
		tvRight.setText(str);
	}

	public void setRightImgVisible(boolean visible) {
		ivRight.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setLeftImgVisible(boolean visible) {
		ivLeft.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setRightTextVisible(boolean visible) {
		tvRight.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public interface CenterTvClickListener {
		public void onCenterClick();
	}

	public interface RightClickListener {
		public void onRightViewClick();
	}

	/**
	 * The setter forces the image visible. A null listener is stored as is and throws
	 * NullPointerException on the first click.
	 */
	public void setRigImageListener(final RightClickListener rightListener) {
		setRightImgVisible(true);
		ivRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				rightListener.onRightViewClick();
			}
		});
	}

	/**
	 * The text uses the same callback interface as the right image, so one listener can serve both
	 * views.
	 */
	public void setRigTextListener(final RightClickListener rightListener) {
		setRightTextVisible(true);
		tvRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				rightListener.onRightViewClick();
			}
		});
	}
}
