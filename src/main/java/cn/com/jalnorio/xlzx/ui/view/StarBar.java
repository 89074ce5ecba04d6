/*
 * Adds nothing to the library StarBar. Only the one- and two-argument constructors are passed
 * through, so no three-argument form exists.
 */
package cn.com.jalnorio.xlzx.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 课程评价页用的评分条，即com.zaldevo.imooc.ui.view.StarBar。
 */
public class StarBar extends com.zaldevo.imooc.ui.view.StarBar {

	public StarBar(Context context) {
		super(context);
	}

	public StarBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
