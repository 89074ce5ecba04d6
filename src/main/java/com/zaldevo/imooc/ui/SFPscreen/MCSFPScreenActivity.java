/*
 * Turns on the page thumbnail list for the three-screen courseware view.
 */
package com.zaldevo.imooc.ui.SFPscreen;

/**
 * 三分屏课件（"video_video"）：视频、屏幕流和页图片，带页缩略图列表
 */
public class MCSFPScreenActivity extends MCSFPImageBaseActivity {

	@Override
	protected boolean showThumbs() {
		return true;
	}
}
