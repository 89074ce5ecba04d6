/*
 * Holds the site's endpoint addresses in one shared instance whose public fields are read by the
 * service classes. Nothing is filled until initUrl runs, so a field read before that is null.
 * Calling initUrl again overwrites every field, including ones replaced in between.
 */
package com.zaldevo.imooc.logic.utils;

/**
 * The site's addresses, built by initUrl from Const.SITE_LOCAL_URL and Const.BASE_PATH. The
 * fields can be replaced after initUrl (XLInitInformation does so for four of them).
 */
public class RequestUrl {

	private static RequestUrl instance;

	public String MODEL_BASE;// 资源相对地址的前缀

	// 学习记录
	public String SAVE_LEARNING_RECORD;
	public String SAVE_SFP_LEARNING_RECODE;
	public String SAVE_LEARNING_FOR_TIMER;
	public String GET_LEARNING_RECORD;
	public String GET_VIDEO_LEARNING_RECORD;
	public String SAVE_BREAKPOINT_PLAY;
	public String GET_BREAKPOINT_PLAY;

	// 课程
	public String GET_FIRSTCOUSELIST_URL;// 未登录
	public String GET_COUSELIST_URL;// 已登录
	public String COURSE_FIRSTDETAIL_URL;
	public String COURSE_DETAIL_URL;
	public String GET_DIRECTORIES_URL;
	public String GET_NOTICE_LIST_URL;
	public String GET_EVALUATION_LIST_URL;// 课程评价
	public String GET_MY_NOTE_LIST_URL;// 我的笔记
	public String SEARCH_MY_NOTE_URL;// 搜索我的笔记
	public String GET_MY_QUESTION_LIST_URL;// 我的答疑

	// 用户
	public String SET_USRINFO_URL;
	public String IDEA_FEED_URL;// 意见反馈页面

	// 自测
	public String GET_TEST_QUESTIONS_URL;
	public String SAVE_TEST_URL;

	/**
	 * Created on first use and returned afterwards, so values written through one caller are seen
	 * by all.
	 */
	public static RequestUrl getInstance() {
		if (instance == null) {
			instance = new RequestUrl();
		}
		return instance;
	}

	public static void initUrl() {
		RequestUrl url = getInstance();
		// Two bases are used: site for the ".action" endpoints and learnspace, which is site
		// followed by Const.BASE_PATH, for the ".json" ones; with site S and path P,
		// SAVE_LEARNING_RECORD becomes S + P + "/u/learnRecord/saveLearningRecord.json".
		String site = Const.SITE_LOCAL_URL;
		String learnspace = Const.SITE_LOCAL_URL + Const.BASE_PATH;

		// MODEL_BASE ends in a slash so a relative resource path can be appended directly.
		url.MODEL_BASE = learnspace + "/";

		url.SAVE_LEARNING_RECORD = learnspace + "/u/learnRecord/saveLearningRecord.json";
		url.SAVE_SFP_LEARNING_RECODE = learnspace + "/u/learnRecord/saveCoursewareRecord.json";
		url.SAVE_LEARNING_FOR_TIMER = learnspace + "/u/learnRecord/saveLearningTime.json";
		url.GET_LEARNING_RECORD = learnspace + "/u/learnRecord/getCourseLearnRecord.json";
		url.GET_VIDEO_LEARNING_RECORD = learnspace + "/u/learnRecord/getVideoLearnRecord.json";
		url.SAVE_BREAKPOINT_PLAY = learnspace + "/u/learnRecord/saveBreakPoint.json";
		url.GET_BREAKPOINT_PLAY = learnspace + "/u/learnRecord/getBreakPoint.json";

		url.GET_FIRSTCOUSELIST_URL = learnspace + "/u/openCourse/queryCourseList.json";
		url.GET_COUSELIST_URL = learnspace + "/u/course/queryMyCourseList.json";
		url.COURSE_FIRSTDETAIL_URL = learnspace + "/u/openCourse/queryCourseDetail.json";
		// This is the same address as COURSE_FIRSTDETAIL_URL.
		url.COURSE_DETAIL_URL = learnspace + "/u/openCourse/queryCourseDetail.json";
		url.GET_DIRECTORIES_URL = learnspace + "/u/resource/getDirectories.json";
		url.GET_NOTICE_LIST_URL = learnspace + "/u/notice/getNoticeList.json";
		url.GET_EVALUATION_LIST_URL = site + "/mobile/course_evaluationList.action";
		url.GET_MY_NOTE_LIST_URL = site + "/mobile/note_myNoteList.action";
		url.SEARCH_MY_NOTE_URL = site + "/mobile/note_searchMyNote.action";
		url.GET_MY_QUESTION_LIST_URL = site + "/mobile/question_myQuestionList.action";

		url.SET_USRINFO_URL = site + "/mobile/myself_updateUserInfo.action";
		url.IDEA_FEED_URL = site + "/entity/mobile/mobileMyHome_toFeedBack.action";

		url.GET_TEST_QUESTIONS_URL = site + "/mobile/test_testPaper.action";
		url.SAVE_TEST_URL = site + "/mobile/test_saveTest.action";
	}
}
