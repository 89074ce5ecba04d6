package com.zaldevo.imooc.ui.SFPscreen;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import cn.com.zaldevo.mooc.R;

import com.bumptech.glide.Glide;
import com.zaldevo.base.define.MCBaseDefine.MCMediaType;
import com.zaldevo.base.model.MCCommonResult.MCResultCode;
import com.zaldevo.base.model.MCXmlSectionModel;
import com.zaldevo.base.network.MCNetwork;
import com.zaldevo.base.utils.ParseXMLUtil;
import com.zaldevo.imooc.logic.model.MCCourseModel;
import com.zaldevo.imooc.logic.model.MCSectionModel;
import com.zaldevo.imooc.logic.model.MCServiceResult;
import com.zaldevo.imooc.logic.service_.MCAnalyzeBackBlock;
import com.zaldevo.imooc.logic.service_.MCAsyncTask;
import com.zaldevo.imooc.logic.service_.MCAsyncTaskInterface;
import com.zaldevo.imooc.logic.service_.MCLearningRecordService;
import com.zaldevo.imooc.logic.utils.StringUtils;
import com.zaldevo.imooc.logic.utils.TimeFormatUtils;
import com.zaldevo.imooc.logic.whatydb.dao.base.OfflineDao;
import com.zaldevo.imooc.ui.base.MCBaseActivity;
import com.zaldevo.uikit.toast.MCToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 三分屏课件播放：下载并解析 jalnorioPresentation.xml（extra "link"），播放其中的视频和屏幕流，
 * 页图片随时间切换；点章节或缩略图跳到对应时间。Each slide's time is its length, so a slide starts
 * where the ones before it end. Without a playable stream a clock of its own drives the slides.
 * Started for "video_image" items; the two other players only change what is shown.
 */
public class MCSFPImageBaseActivity extends MCBaseActivity implements MCAsyncTaskInterface {

	private static final int TICK = 500;
	// 学习时长每两分钟上报一次（离开页面时也上报）
	private static final long RECORD_DELAY = 120000;

	protected MCSectionModel section;
	protected MCCourseModel mCourse;
	protected String link;
	protected String path;
	protected String cloudPath;
	protected String header;

	protected MCXmlSectionModel parentModel;
	protected List<MCXmlSectionModel> chapters = new ArrayList<MCXmlSectionModel>();
	protected List<MCXmlSectionModel> slides = new ArrayList<MCXmlSectionModel>();
	private List<MCXmlSectionModel> xmlList = new ArrayList<MCXmlSectionModel>();
	private int[] slideStarts = new int[0];
	protected int currentSlide = -1;

	private TextView titleText;
	private TextView timeText;
	private TextView slideTitle;
	private ImageView slideImage;
	private VideoView videoView;
	private VideoView screenView;
	private ListView chapterList;
	private ListView thumbList;

	// 没有可播放的流时的时钟（毫秒）
	private long clockBase;
	private long clockStart;
	private boolean clockRunning;

	// 本段学习的开始时间
	private long readStart;

	private final Handler handler = new Handler();
	private final Runnable record = new Runnable() {
		@Override
		public void run() {
			saveStudyTime();
			handler.postDelayed(this, RECORD_DELAY);
		}
	};
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			updateByTime();
			handler.postDelayed(this, TICK);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sfp_screen_activity);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			section = (MCSectionModel) bundle.getSerializable("section");
			mCourse = (MCCourseModel) bundle.getSerializable("course");
		}
		link = getIntent().getStringExtra("link");
		path = getIntent().getStringExtra("path");
		cloudPath = getIntent().getStringExtra("cloudPath");
		header = getIntent().getStringExtra("header");
		initView();
		new MCAsyncTask(this).execute(0);
		// 上报没有网络时记下的学习时长
		new MCLearningRecordService().updateStudyTime(this);
	}

	private void initView() {
		titleText = (TextView) findViewById(R.id.sfp_title);
		timeText = (TextView) findViewById(R.id.sfp_time);
		slideTitle = (TextView) findViewById(R.id.sfp_slide_title);
		slideImage = (ImageView) findViewById(R.id.sfp_slide_image);
		videoView = (VideoView) findViewById(R.id.sfp_video);
		screenView = (VideoView) findViewById(R.id.sfp_screen);
		chapterList = (ListView) findViewById(R.id.sfp_chapter_list);
		thumbList = (ListView) findViewById(R.id.sfp_thumb_list);
		if (section != null) {
			titleText.setText(section.getName());
		}
		chapterList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				seekTo(chapters.get(position).getTime());
			}
		});
		thumbList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				seekTo(slideStarts[position]);
			}
		});
	}

	/** 缩略图列表是否显示 */
	protected boolean showThumbs() {
		return false;
	}

	@Override
	public String DoInBackground(MCAsyncTask asyncTask) {
		try {
			String key = TextUtils.isEmpty(cloudPath) ? String.valueOf(link.hashCode()) : cloudPath;
			ParseXMLUtil.xlParseDoubleMp4ToDownload(key, link, xmlList);
			return "ok";
		} catch (Exception e) {
			// 下载或解析失败
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public void DoAfterExecute(String result) {
		if (isFinishing()) {
			return;
		}
		if (result == null || xmlList.isEmpty()) {
			MCToast.show(this, "课件加载失败");
			return;
		}
		for (MCXmlSectionModel model : xmlList) {
			if (model.isParent()) {
				parentModel = model;
			} else if (model.isChapter) {
				chapters.add(model);
			} else {
				slides.add(model);
			}
		}
		slideStarts = new int[slides.size()];
		int start = 0;
		for (int i = 0; i < slides.size(); i++) {
			slideStarts[i] = start;
			start += slides.get(i).getTime();
		}
		if (!TextUtils.isEmpty(parentModel.getTitle())) {
			titleText.setText(parentModel.getTitle());
		}
		List<String> chapterNames = new ArrayList<String>();
		for (MCXmlSectionModel chapter : chapters) {
			chapterNames.add(chapter.getTitle() + "  " + TimeFormatUtils.formatTime(chapter.getTime() * 1000L));
		}
		chapterList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, chapterNames));
		if (showThumbs()) {
			thumbList.setVisibility(View.VISIBLE);
			thumbList.setAdapter(new ThumbAdapter());
		}
		boolean hasVideo = playStream(videoView, parentModel.getVideoUrl());
		boolean hasScreen = playStream(screenView, parentModel.getScreenUrl());
		if (!hasVideo && !hasScreen) {
			startClock(0);
		}
		handler.post(tick);
	}

	/** 播放视频或屏幕流，地址为空时隐藏该视图 */
	private boolean playStream(final VideoView view, String url) {
		if (TextUtils.isEmpty(url)) {
			view.setVisibility(View.GONE);
			return false;
		}
		view.setVisibility(View.VISIBLE);
		view.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
				// 流无法播放：页图片改由时钟驱动
				long position = getPlayTime();
				view.setVisibility(View.GONE);
				if (mediaView() == null) {
					startClock(position);
				}
				return true;
			}
		});
		view.setVideoURI(Uri.parse(resolveUrl(url)));
		view.start();
		return true;
	}

	/** 相对地址以课件根目录为基准（与 ParseXMLUtil 的页图片相同），本地文件和完整地址不变 */
	private String resolveUrl(String url) {
		if (StringUtils.isNetUrl(url) || url.startsWith(File.separator)) {
			return url;
		}
		String base = link.contains("/Da") ? link.replace("Data/jalnorioPresentation.xml", "")
				: link.replace("data/jalnorioPresentation.xml", "");
		if (base.endsWith("/")) {
			base = base.substring(0, base.length() - 1);
		}
		return StringUtils.wrapUrlWithToken(base + "/" + url);
	}

	private VideoView mediaView() {
		if (videoView.getVisibility() == View.VISIBLE) {
			return videoView;
		}
		if (screenView.getVisibility() == View.VISIBLE) {
			return screenView;
		}
		return null;
	}

	private void startClock(long position) {
		clockBase = position;
		clockStart = SystemClock.uptimeMillis();
		clockRunning = true;
	}

	/** 当前播放位置（毫秒） */
	protected long getPlayTime() {
		VideoView view = mediaView();
		if (view != null) {
			return view.getCurrentPosition();
		}
		return clockBase + (clockRunning ? SystemClock.uptimeMillis() - clockStart : 0);
	}

	/** 跳到指定时间（秒） */
	protected void seekTo(int seconds) {
		VideoView view = mediaView();
		if (view != null) {
			videoView.seekTo(seconds * 1000);
			screenView.seekTo(seconds * 1000);
		} else {
			startClock(seconds * 1000L);
		}
		updateByTime();
	}

	/** 按当前时间显示对应的页 */
	protected void updateByTime() {
		long position = getPlayTime();
		if (parentModel != null && clockRunning && position >= parentModel.getTime() * 1000L) {
			// 时钟走到课件结尾停止
			position = parentModel.getTime() * 1000L;
			clockBase = position;
			clockRunning = false;
		}
		timeText.setText(TimeFormatUtils.formatTime(position));
		int seconds = (int) (position / 1000);
		int index = -1;
		for (int i = 0; i < slideStarts.length; i++) {
			if (slideStarts[i] <= seconds) {
				index = i;
			}
		}
		if (index != currentSlide && index >= 0) {
			showSlide(index);
		}
	}

	private void showSlide(int index) {
		currentSlide = index;
		MCXmlSectionModel slide = slides.get(index);
		slideTitle.setText(slide.getTitle());
		String image = slide.file != null ? slide.file : slide.getThumbImage();
		if (image != null) {
			Glide.with(this).load(image).into(slideImage);
		}
		if (showThumbs()) {
			thumbList.setItemChecked(index, true);
		}
	}

	@Override
	public void onProgressUpdate(Integer progress) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (parentModel != null) {
			handler.post(tick);
		}
		readStart = SystemClock.uptimeMillis();
		handler.postDelayed(record, RECORD_DELAY);
	}

	@Override
	protected void onPause() {
		super.onPause();
		handler.removeCallbacks(tick);
		handler.removeCallbacks(record);
		saveStudyTime();
	}

	/** 上报从 readStart 到现在的学习时长（课件） */
	private void saveStudyTime() {
		long now = SystemClock.uptimeMillis();
		String studyTime = TimeFormatUtils.longToStringTime(readStart, now);
		readStart = now;
		if (section == null || mCourse == null || "0".equals(studyTime)) {
			return;
		}
		final String totalTime = parentModel == null ? "0" : String.valueOf(parentModel.getTime());
		final long seconds = Long.parseLong(studyTime);
		// 没有网络时记下，有网后由 updateStudyTime 上报
		if (!MCNetwork.checkedNetwork(this)) {
			new OfflineDao().addStudyTime(section.getId(), mCourse.getId(), seconds, totalTime, 1);
			return;
		}
		new MCLearningRecordService().saveTimeRecord(mCourse.getId(), section.getId(), studyTime, totalTime,
				MCMediaType.MC_COURSEWARE_TYPE, new MCAnalyzeBackBlock() {
					@Override
					public void OnAnalyzeBackBlock(MCServiceResult serviceResult, List resultList) {
						if (serviceResult.getResultCode() == MCResultCode.MC_RESULT_CODE_NETWORK_FAILURE) {
							new OfflineDao().addStudyTime(section.getId(), mCourse.getId(), seconds, totalTime, 1);
						}
					}
				}, this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(tick);
		videoView.stopPlayback();
		screenView.stopPlayback();
	}

	private class ThumbAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return slides.size();
		}

		@Override
		public Object getItem(int position) {
			return slides.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.sfp_thumb_item, parent, false);
			}
			MCXmlSectionModel slide = slides.get(position);
			((TextView) convertView.findViewById(R.id.sfp_thumb_title)).setText(slide.getTitle());
			ImageView thumb = (ImageView) convertView.findViewById(R.id.sfp_thumb_image);
			if (slide.getThumbImage() != null) {
				Glide.with(MCSFPImageBaseActivity.this).load(slide.getThumbImage()).into(thumb);
			}
			return convertView;
		}
	}
}
