package com.zaldevo.imooc.ui.SFPscreen;

/**
 * 三分屏课件（FLASH 小节的 "video_video"）：视频、屏幕流和页图片，没有缩略图列表（同基类）
 */
public class MCSFPScreenNoThumbActivity extends MCSFPImageBaseActivity {
}
