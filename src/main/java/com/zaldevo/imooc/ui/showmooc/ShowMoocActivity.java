package com.zaldevo.imooc.ui.showmooc;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.jalnorio.xlzx.ui.activity.ZQVideoPreviewActivity;
import cn.com.zaldevo.mooc.R;

import com.alibaba.fastjson.JSONObject;
import com.zaldevo.base.adaper.BaseAdapterHelper;
import com.zaldevo.base.adaper.QuickAdapter;
import com.zaldevo.base.define.MCBaseDefine.MCMediaType;
import com.zaldevo.base.model.SFPItemModel;
import com.zaldevo.base.model.SFPSectionModel;
import com.zaldevo.imooc.logic.model.MCCourseModel;
import com.zaldevo.imooc.logic.model.MCSectionModel;
import com.zaldevo.imooc.logic.model.MCServiceResult;
import com.zaldevo.imooc.logic.model.MCTestModel;
import com.zaldevo.imooc.logic.service_.MCAnalyzeBackBlock;
import com.zaldevo.imooc.logic.service_.MCLearningRecordService;
import com.zaldevo.imooc.ui.base.MCBaseActivity;
import com.zaldevo.imooc.ui.selftesting.MCTestDoActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程详情：课程的章节（带学习记录）和课程评价。点开章节按类型进入自测、三分屏课件或视频。
 * Started with the course as the Serializable extra "course".
 */
public class ShowMoocActivity extends MCBaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Course passed in by the caller. Its id is set on every section, and the course goes along
	 * with the courseware and video screens.
	 */
	private MCCourseModel mCourse;
	private QuickAdapter<MCSectionModel> adapter;
	private ListView lv_section;
	private TextView tv_no_section;
	private TextView tv_tab_section;
	private TextView tv_tab_evaluation;
	private View fl_evaluation;
	private CourseEvaluationFragment evaluationFragment;
	private boolean noSection;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_mooc);
		// The course extra is required: its name and id are read right away.
		mCourse = (MCCourseModel) getIntent().getSerializableExtra("course");

		((TextView) findViewById(R.id.tv_course_title)).setText(mCourse.getName());
		lv_section = (ListView) findViewById(R.id.lv_section);
		tv_no_section = (TextView) findViewById(R.id.tv_no_section);
		tv_tab_section = (TextView) findViewById(R.id.tv_tab_section);
		tv_tab_evaluation = (TextView) findViewById(R.id.tv_tab_evaluation);
		fl_evaluation = findViewById(R.id.fl_evaluation);
		tv_tab_section.setOnClickListener(this);
		tv_tab_evaluation.setOnClickListener(this);

		adapter = new QuickAdapter<MCSectionModel>(this, R.layout.section_list_item) {
			@Override
			protected void convert(BaseAdapterHelper helper, MCSectionModel section) {
				TextView title = helper.getView(R.id.tv_section_title);
				TextView type = helper.getView(R.id.tv_section_type);
				TextView time = helper.getView(R.id.tv_section_time);
				TextView status = helper.getView(R.id.tv_section_status);
				title.setText(section.getName());
				type.setText(typeText(section.getType()));
				time.setText(section.getSectionTimeTotal() == null ? "" : section.getSectionTimeTotal());
				status.setText(statusText(section.getStatus()));
			}
		};
		lv_section.setAdapter(adapter);
		lv_section.setOnItemClickListener(this);

		evaluationFragment = new CourseEvaluationFragment();
		// The evaluation fragment is added once here; after that, showTab only shows or hides it.
		getFragmentManager().beginTransaction().add(R.id.fl_evaluation, evaluationFragment).commit();
		showTab(true);
		getSections();
	}

	public MCCourseModel getmCourse() {
		return mCourse;
	}

	private void getSections() {
		new MCLearningRecordService().getCourseLearnRecord(mCourse.getId(), new MCAnalyzeBackBlock() {
			@Override
			@SuppressWarnings({ "rawtypes", "unchecked" })
			public void OnAnalyzeBackBlock(MCServiceResult result, List resultList) {
				// Copied into a typed list so the raw result can be iterated as section models.
				List<MCSectionModel> sections = new ArrayList<MCSectionModel>(resultList);
				// 点击记录要带课程id
				for (MCSectionModel section : sections) {
					section.setCourseId(mCourse.getId());
				}
				adapter.clear();
				adapter.addAll(sections);
				noSection = sections.isEmpty();
				// Reapplies whichever tab is showing, judged by the list's visibility, so the
				// no-section hint appears only if the sections tab is open.
				showTab(lv_section.getVisibility() == View.VISIBLE);
			}
		}, this);
	}

	@Override
	public void onClick(View v) {
		// Any click other than the sections tab, meaning the evaluation tab, switches to
		// evaluation.
		showTab(v.getId() == R.id.tv_tab_section);
	}

	private void showTab(boolean sections) {
		tv_tab_section.setSelected(sections);
		tv_tab_evaluation.setSelected(!sections);
		lv_section.setVisibility(sections ? View.VISIBLE : View.GONE);
		fl_evaluation.setVisibility(sections ? View.GONE : View.VISIBLE);
		// 没有章节的提示只在章节页显示，不盖在评价上
		tv_no_section.setVisibility(sections && noSection ? View.VISIBLE : View.GONE);
		// The evaluation fragment is told whether its tab is now shown.
		evaluationFragment.setVisible(!sections);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MCSectionModel section = adapter.getItem(position);
		// The click record is saved before the type check, so a section whose type opens nothing
		// is still recorded.
		ShowMoocCommon.saveClickRecord(section, this);
		Intent intent = null;
		if (section.getType() == MCMediaType.MC_EVALUATION_TYPE) {
			intent = new Intent(this, MCTestDoActivity.class);
			intent.putExtra("MCTestModel", testModel(section));
		} else if (section.getType() == MCMediaType.MC_COURSEWARE_TYPE) {
			intent = new Intent(this, MCSFPListActivity.class);
			coursewareExtras(intent, section);
		} else if (section.getType() == MCMediaType.MC_VIDEO_TYPE) {
			intent = new Intent(this, ZQVideoPreviewActivity.class);
			intent.putExtra("videoPath", section.getMediaUrl());
			// 学习时长和断点按课程和章节记录
			intent.putExtra("section", section);
			intent.putExtra("course", mCourse);
		}
		// 其它类型的章节在此不打开
		if (intent != null) {
			startActivity(intent);
		}
	}

	/** 自测：章节id即试卷id，不限时；各题型的题数和分值随章节而来 */
	private MCTestModel testModel(MCSectionModel section) {
		// The paper is built as JSON and filled into the model by modelWithData, with the section
		// id as the paper id and the course id under openCourseId.
		JSONObject json = new JSONObject();
		json.put("id", section.getId());
		json.put("title", section.getName());
		json.put("openCourseId", mCourse.getId());
		// testInfo is parsed from the section's string into an object, and left out entirely when
		// the section has none.
		if (section.getTestInfo() != null) {
			json.put("testInfo", JSONObject.parseObject(section.getTestInfo()));
		}
		return (MCTestModel) new MCTestModel().modelWithData(json.toJSONString());
	}

	/**
	 * 三分屏课件：章节链接形如 "<path><云用户>/<站点>&path=<云端路径>"，其中path以"dir="结尾，
	 * 即课件列表拼接文件地址用的前缀。章节本身作为唯一的课件条目。
	 */
	private void coursewareExtras(Intent intent, MCSectionModel section) {
		String link = section.getMediaUrl();
		Uri uri = Uri.parse(link);
		// The link must carry a dir parameter whose value holds the user and the site separated by
		// '/'. For P?dir=u1/s1&path=/c/d this gives user u1, site s1 and cloud path /c/d.
		String header = uri.getQueryParameter("dir");
		String[] userAndSite = header.split("/");
		SFPItemModel item = new SFPItemModel();
		item.itemTitle = section.getName();
		item.itemId = section.getId();
		item.itemCloudUserName = userAndSite[0];
		item.itemCloudSiteCode = userAndSite[1];
		item.itemCloudPath = uri.getQueryParameter("path");
		item.itemType = "video_video";
		SFPSectionModel sfp = new SFPSectionModel();
		sfp.itemModel = new ArrayList<SFPItemModel>();
		sfp.itemModel.add(item);

		// Section and course go in as Serializable extras, next to the one-item courseware list
		// and the path prefix.
		Bundle bundle = new Bundle();
		bundle.putSerializable("section", section);
		bundle.putSerializable("course", mCourse);
		intent.putExtras(bundle);
		intent.putExtra("itemModel", sfp);
		// Keeps the link up to and including "dir=", e.g. P?dir= for the example above.
		intent.putExtra("path", link.substring(0, link.indexOf("dir=") + "dir=".length()));
	}

	/**
	 * Labels the three media types this screen opens; any other type, null included, gets an empty
	 * label.
	 */
	private static String typeText(MCMediaType type) {
		if (type == MCMediaType.MC_VIDEO_TYPE) {
			return "视频";
		} else if (type == MCMediaType.MC_COURSEWARE_TYPE) {
			return "课件";
		} else if (type == MCMediaType.MC_EVALUATION_TYPE) {
			return "自测";
		}
		return "";
	}

	/**
	 * Finished and played statuses get their own labels; any other status, null included, reads as
	 * 未学习.
	 */
	private static String statusText(MCSectionModel.MCSectionStatus status) {
		if (status == MCSectionModel.MCSectionStatus.MC_SECTION_FINISH) {
			return "已完成";
		} else if (status == MCSectionModel.MCSectionStatus.MC_SECTION_PLAYED) {
			return "已学习";
		}
		return "未学习";
	}
}
