/*
 * The position is fixed at construction, so a reused row view needs a new listener for its new
 * position.
 */
package com.zaldevo.imooc.ui.view.base;

import android.view.View;

/**
 * 带位置的点击事件：子类在 onClick 中用 getPosition() 得到被点击的条目
 */
public abstract class MyOnClickListener implements View.OnClickListener {

	private int position;

	public MyOnClickListener(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}
}
