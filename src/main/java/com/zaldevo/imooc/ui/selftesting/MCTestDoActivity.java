/*
 * Runs a timed multiple-choice self-test. Questions come from the launching intent in review mode
 * (isComplete) or from MCStudyService via OnAnalyzeBackBlock, and setAdapter builds one view per
 * question up front into pages for the ViewPager. Taps set each option's isCheck flag.
 * checkMyPapers turns those flags into an answer string, which saveTestAndGetResult submits before
 * opening MCTestResultActivity. That activity's result code closes this screen (200), shows
 * verdicts and solutions on the same pages (202), or clears every choice for a redo (205).
 * onCreate must read the intent before initView, initEvent and initData run, since they depend on
 * mcTestModel and isComplete.
 */
package com.zaldevo.imooc.ui.selftesting;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.zaldevo.mooc.R;

import com.zaldevo.base.dialog.MCCreateDialog;
import com.zaldevo.base.log.MCLog;
import com.zaldevo.base.model.MCCommonResult;
import com.zaldevo.base.utils.DensityUtil;
import com.zaldevo.base.utils.SharedPreferenceUtils;
import com.zaldevo.imooc.logic.model.AnsOption;
import com.zaldevo.imooc.logic.model.MCServiceResult;
import com.zaldevo.imooc.logic.model.MCTestAdditionalData;
import com.zaldevo.imooc.logic.model.MCTestInfo;
import com.zaldevo.imooc.logic.model.MCTestModel;
import com.zaldevo.imooc.logic.model.MCTestQuesModel;
import com.zaldevo.imooc.logic.model.MCTestResultModel;
import com.zaldevo.imooc.logic.model.MCTestStatisticInfo;
import com.zaldevo.imooc.logic.service_.MCAnalyzeBackBlock;
import com.zaldevo.imooc.logic.service_.MCStudyService;
import com.zaldevo.imooc.logic.utils.Const;
import com.zaldevo.imooc.logic.utils.DisplayUtil;
import com.zaldevo.imooc.logic.utils.MyCountDownTimer;
import com.zaldevo.imooc.logic.utils.TimeFormatUtils;
import com.zaldevo.imooc.logic.utils.WebViewUtil;
import com.zaldevo.imooc.ui.base.MCBaseActivity;
import com.zaldevo.imooc.ui.view.BaseTitleView;
import com.zaldevo.imooc.ui.view.base.MyOnClickListener;
import com.zaldevo.uikit.dialog.MCCommonDialog;
import com.zaldevo.uikit.toast.MCToast;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Acts as its own click listener for the guide button and the title's back arrow, and as the
 * callback that receives the question list from the service request.
 */
public class MCTestDoActivity extends MCBaseActivity implements View.OnClickListener, MCAnalyzeBackBlock {
    private static final String TAG = "MCTestDoActivity";

    /**
     * The dialogs are kept in fields so later callbacks can reach them. The loading dialog is
     * dismissed when the submit reply arrives, and the warning and exit dialogs get their commit
     * listeners from a delayed runnable.
     */
    private MCCommonDialog loadingDialog;
    private MCCommonDialog warningDialog;
    private MCCommonDialog exitDialog;

    private ViewPager vp;
    private RelativeLayout rl_guide;
    private TextView tv_progress;
    private ImageView iv_test_know;

    private BaseTitleView titleView;

    private MCCreateDialog createDialog = new MCCreateDialog();
    /**
     * Created only for the last page and only outside review mode. checkMyPapers disables it
     * during a submit, and both the failure paths and setReset enable it again.
     */
    private Button bt_save;
    private View bottom_layout;
    private int themeColor;
    /**
     * Per-question results from the last successful submit, read by getResultModel. The parameters
     * named resultList in setAdapter and OnAnalyzeBackBlock shadow this field, so it is only
     * assigned through MCTestDoActivity.this in the submit callback.
     */
    private List resultList;
    /**
     * Score string handed back by the result activity with code 202. It is forwarded to the caller
     * when the user leaves answer-viewing mode.
     */
    private String scoreFromResult;
    private TextView tv_time;
    private ProgressBar pb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        themeColor = getResources().getColor(R.color.theme_color);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selftest_do);
        if (getIntent() != null) {
            // Review mode takes its questions, with user answers and correctness, straight from
            // the intent and skips the network request.
            isComplete = getIntent().getBooleanExtra("isComplete", false);
            if (isComplete) {
                quesList = getIntent().getParcelableArrayListExtra("MCTestQuesModelList");
            }
            mcTestModel = getIntent().getParcelableExtra("MCTestModel");
            // The limit is treated as milliseconds: the timer ticks every 1000 and each tick
            // subtracts 1000 from this copy. Zero or less means no countdown.
            countdownTime = mcTestModel.getTxtLimitTime();
        }

        initView();
        initEvent();
        initData();
    }

    private void initView() {
        iv_test_know = (ImageView) findViewById(R.id.iv_test_know);
        titleView = (BaseTitleView) findViewById(R.id.rl_titile);
        rl_guide = (RelativeLayout) findViewById(R.id.rl_guide);
        tv_progress = (TextView) findViewById(R.id.tv_progress);
        bottom_layout = findViewById(R.id.bottom_layout);
        tv_time = (TextView) findViewById(R.id.tv_time);
        pb = (ProgressBar) findViewById(R.id.pb);
        vp = (ViewPager) findViewById(R.id.test_vp);
    }

    private void initEvent() {
        iv_test_know.setOnClickListener(this);
        // Returning true consumes every touch while the guide overlay is visible, so pages cannot
        // be swiped until the guide button hides it.
        vp.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return rl_guide.getVisibility() == View.VISIBLE;
            }
        });
        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int seleIndex) {
                // Numbers below 10 use the "% d" space flag, which adds a leading space and
                // matches the " 1/" label set on load. For 12 pages, index 2 shows " 3/12" and
                // index 9 shows "10/12". The total comes from the adapter, which counts built
                // pages.
                if (seleIndex + 1 >= 10) {
                    tv_progress.setText((seleIndex + 1) + "/" + vp.getAdapter().getCount());
                } else {
                    tv_progress.setText((String.format("% d", seleIndex + 1)) + "/" + vp.getAdapter().getCount());
                }

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // The title bar's back arrow shares onClick with the hardware back key; see onKeyDown.
        titleView.findViewById(R.id.left_img).setOnClickListener(this);
    }

    /**
     * Posts the delayed setup of dialog listeners on the main thread.
     */
    private Handler mHandler = new Handler();

    private void initData() {
        // The guide overlay is shown for a new attempt. Review mode hides it at once and builds
        // pages from the intent list without a countdown.
        rl_guide.setVisibility(View.VISIBLE);
        titleView.setTitle(mcTestModel.getTitle() + "");
        if (!isComplete) {
            requestData();
        } else {
            rl_guide.setVisibility(View.GONE);
            tv_progress.setText(" " + "1" + "/" + quesList.size());
            setAdapter(quesList);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countTimer != null) {
            countTimer.cancel();
        }
    }

    /**
     * Called only after questions load successfully, so time starts once the paper is on screen.
     * When time runs out, onFinish submits whatever is selected, without the blank check.
     */
    private void startCountDown() {
        if (countdownTime > 0) {
            tv_time.setVisibility(View.VISIBLE);
            countTimer = new MyCountDownTimer(countdownTime, 1000L);
            countTimer.setListener(new MyCountDownTimer.onDownTimerEventListener() {
                @Override
                public void onTick() {
                    // Keeps the displayed remaining time in step with the timer: with a 600000
                    // limit, the first tick leaves 599000 to format.
                    countdownTime -= 1000L;
                    tv_time.setText("倒计时: " + TimeFormatUtils.formatTime(countdownTime));
                }

                @Override
                public void onFinish() {
                    tv_time.setText("倒计时: 00:00:00");
                    TimeOutSubmit();
                }
            });
            countTimer.start();
        }
    }

    /**
     * In review mode, or with an empty or missing question list, back simply finishes. In
     * answer-viewing mode it returns code 202 with the test id and score. Otherwise the user is
     * asked to confirm, with a stronger warning when checkBlank finds an unanswered question.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_test_know) {
            rl_guide.setVisibility(View.GONE);
        } else if (id == R.id.left_img) {
            if (!isComplete) {
                if (adapter == null || adapter.getList() == null || adapter.getList().size() <= 0) {
                    finish();
                } else {
                    if (isLookAns) {
                        Intent exitDoIntent = new Intent();
                        exitDoIntent.putExtra("id", mcTestModel.getId());
                        exitDoIntent.putExtra("scoreFromResult", scoreFromResult);
                        setResult(202, exitDoIntent);
                        finish();
                    } else {
                        if (checkBlank()) {
                            showDialog(true);
                        } else {
                            showDialog(false);
                        }
                    }

                }
            } else {
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Routing back through the arrow's click keeps one exit path, including the confirm dialog
        // and the 202 result. Returning true stops the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            titleView.findViewById(R.id.left_img).performClick();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void requestData() {
        pb.setVisibility(View.VISIBLE);
        // The service is created only here and is reused by saveTestAndGetResult for the submit.
        // The activity itself is passed as the callback.
        service = new MCStudyService();
        service.getTestQuestions(String.valueOf(mcTestModel.getId()), mcTestModel.getOpenCourseID(), mcTestModel.getQuestionCount(), this, this);
    }

    @Override
    public void OnAnalyzeBackBlock(MCServiceResult result, @SuppressWarnings("rawtypes") List resultList) {
        // The progress bar is hidden on every reply. Only success starts the timer and builds
        // pages; a network failure or an empty reply shows a toast, and any other code shows
        // nothing.
        pb.setVisibility(View.GONE);
        if (result.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_SUCCESS) {
            startCountDown();
            tv_progress.setText(" " + "1" + "/" + resultList.size());
            setAdapter(resultList);
        } else {
            if (result.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_NETWORK_FAILURE) {
                MCToast.show(this, "网络连接失败了,请您稍后重试!", 200);
                return;
            }
            if (result.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_EMPTY) {
                MCToast.show(this, "获取数据失败了,请您稍后重试!", 200);
            }
        }
    }


    /**
     * Builds every page before the adapter exists, so all question views and their selection state
     * live as long as the activity. The adapter is created once and keeps the first list. Because
     * getCount reads pages, a second call would append more pages and then refresh.
     */
    private void setAdapter(@SuppressWarnings("rawtypes") List resultList) {
        for (int i = 0; i < resultList.size(); i++) {
            pages.add(inflaterView(i, resultList));
        }

        if (adapter == null) {
            adapter = new ViewPagerAdapter(resultList);
            vp.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    // 预先初始化数据
    private View inflaterView(int position, @SuppressWarnings("rawtypes") List resultList) {

        // The page is a vertical root holding a header, a weighted ScrollView with the question
        // WebView and options, an optional submit button, and a hidden analysis panel. The root
        // becomes the entry in pages. lookAnswer and setReset find its children by ids and tags
        // derived from the root's hashCode, the position and option hashCodes.
        final MCTestQuesModel mcQuesModel = (MCTestQuesModel) resultList.get(position);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        final LinearLayout level_root_View = new LinearLayout(this);
        level_root_View.setOrientation(LinearLayout.VERTICAL);

        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(this, 40));
        TextView tv_title = new TextView(this);
        tv_title.setLayoutParams(params);
        tv_title.setTextSize(15);

        tv_title.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.homework_left_green), null, null, null);

        tv_title.setCompoundDrawablePadding(DensityUtil.dip2px(this, 9));
        MCTestInfo testInfo = mcTestModel.getTestInfo();
        // The header text is set only when statistics exist for the question's type with a
        // positive count. Type matching ignores case, while the map keys are upper case. With
        // count 10 and score 2 under DANXUAN the header reads "单选题 ( 共10题,每题2分 ) "; otherwise only
        // the icon shows.
        if (testInfo != null && testInfo.statisticInfo != null) {
            if (mcQuesModel.type.equalsIgnoreCase("danxuan")) {
                if (testInfo.statisticInfo.containsKey("DANXUAN")) {
                    MCTestStatisticInfo danxuan = testInfo.statisticInfo.get("DANXUAN");
                    if (danxuan.count > 0) {
                        tv_title.setText("单选题 ( 共" + danxuan.count + "题,每题" + danxuan.score + "分 ) ");
                    }
                }
            } else if (mcQuesModel.type.equalsIgnoreCase("panduan")) {
                if (testInfo.statisticInfo.containsKey("PANDUAN")) {
                    MCTestStatisticInfo panduan = testInfo.statisticInfo.get("PANDUAN");
                    if (panduan.count > 0) {
                        tv_title.setText("判断题 ( 共" + panduan.count + "题,每题" + panduan.score + "分 ) ");
                    }
                }
            } else if (mcQuesModel.type.equalsIgnoreCase("duoxuan")) {
                if (testInfo.statisticInfo.containsKey("DUOXUAN")) {
                    MCTestStatisticInfo duoxuan = testInfo.statisticInfo.get("DUOXUAN");
                    if (duoxuan.count > 0) {
                        tv_title.setText("多选题 ( 共" + duoxuan.count + "题,每题" + duoxuan.score + "分 ) ");
                    }
                }
            }
        }
        tv_title.setTextColor(Color.parseColor("#616161"));
        tv_title.setBackgroundColor(Color.parseColor("#E5E5E5"));
        tv_title.setPadding(0, 8, 0, 8);
        tv_title.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        level_root_View.addView(tv_title);
        ScrollView level_1_sview = new ScrollView(this);
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // This is the only weighted child, so the scroll area takes the height left after the
        // header, the button and the analysis panel.
        params.weight = 110;
        level_1_sview.setLayoutParams(params);
        final LinearLayout level_1_View = new LinearLayout(this);
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(25, 35, 30, 12);
        WebView wb_question = new WebView(this);
        WebViewUtil.configWebview(wb_question);
        // Titles containing "src" go through getNewContent, which stretches every img to full
        // width, and are loaded with loadDataWithBaseURL. Other titles are resized by WebViewUtil
        // and loaded with loadData.
        if (mcQuesModel.title.contains("src")) {
            String imgUrl = getImgStr(mcQuesModel.title);
            if (imgUrl != null) {
                imgUrl = imgUrl.replace("\"", "");
                imgUrl = imgUrl.replace("'", "");
            }
            wb_question.loadDataWithBaseURL(null, getNewContent(mcQuesModel.title), "text/html", "UTF-8", null);
        } else {
            String titleContent = WebViewUtil.resizeHtmlContent(mcQuesModel.title);
            wb_question.loadData(titleContent, "text/html; charset=UTF-8", null);
        }
        wb_question.setLayoutParams(params);
        level_1_View.addView(wb_question);
        level_1_sview.addView(level_1_View);
        level_root_View.addView(level_1_sview);
        level_1_View.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Uses FrameLayout params because the parent is a ScrollView, which is a FrameLayout.
        level_1_View.setLayoutParams(flp);
        Log.d("positionP:", "count:" + resultList.size() + ",position:" + position);

        // 最后一页显示提交按钮
        if ((resultList.size() - 1 == position) && !isComplete) {

            bt_save = new Button(this);
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(this, 45));
            params.leftMargin = 20;
            params.rightMargin = 20;
            params.bottomMargin = 50;
            bt_save.setText("交卷");
            bt_save.setTextSize(18);
            bt_save.setId(R.id.bt_save);
            bt_save.setTextColor(Color.parseColor("#FFFFFF"));
            bt_save.setBackgroundColor(themeColor);
            bt_save.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (checkBlank()) {
                        showSaveWarningDialog();
                    } else {
                        showSaveProgressDialog();
                        checkMyPapers();
                    }
                }
            });
            bt_save.setLayoutParams(params);
            level_root_View.addView(bt_save);
        }

        boolean isAdd = true;
        if (isAdd) {

            // ---------------------------解析布局-------------------------------------------------
            final LinearLayout ll_parser_laout = new LinearLayout(this);
            ll_parser_laout.setBackgroundColor(Color.WHITE);
            ll_parser_laout.setVisibility(View.GONE);
            ll_parser_laout.setMinimumHeight(280);
            ll_parser_laout.setOrientation(LinearLayout.VERTICAL);
            ll_parser_laout.setLayoutParams(params);
            ll_parser_laout.setBackgroundColor(Color.parseColor("#F6F6F6"));
            ll_parser_laout.setId(level_root_View.hashCode() + position);
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = 40;
            ll_parser_laout.setLayoutParams(params);

            // ---------------------------设置对错布局-------------------------------------------------

            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(30, 25, 30, 15);
            final TextView tv_ans = new TextView(this);
            tv_ans.setTextSize(15);
            Drawable drawable_top = getResources().getDrawable(R.drawable.test_key_r);
            drawable_top.setBounds(10, 10, 10, 10);
            tv_ans.setCompoundDrawables(drawable_top, null, null, null); // 设置左图标
            tv_ans.setCompoundDrawablePadding(DensityUtil.dip2px(this, 9));
            tv_ans.setLayoutParams(params);
            tv_ans.setTag(level_root_View.hashCode() + position + "tv_ans".hashCode());
            ll_parser_laout.addView(tv_ans);
            // ---------------------------分割线布局-------------------------------------------------

            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            View level_3_line = new View(this);
            params.setMargins(85, 15, 30, 15);
            level_3_line.setBackgroundColor(Color.parseColor("#ffd0d6d9"));
            level_3_line.setLayoutParams(params);
            ll_parser_laout.addView(level_3_line);

            // ---------------------------解析内容布局-------------------------------------------------
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(80, 5, 10, 5);
            final TextView tv_par_content = new TextView(this);
            tv_par_content.setTextSize(15);
            tv_par_content.setTextColor(Color.parseColor("#666666"));
            tv_par_content.setLayoutParams(params);
            tv_par_content.setTag(level_root_View.hashCode() + position + "tv_par_content".hashCode());
            ll_parser_laout.addView(tv_par_content);
            level_root_View.addView(ll_parser_laout);

            // In review mode the verdict comes from the question's own correctness, and the
            // solution line stays hidden.
            if (isComplete) {
                ll_parser_laout.setVisibility(View.VISIBLE);
                tv_par_content.setVisibility(View.GONE);
                if (mcQuesModel.correctness == 1) {
                    tv_ans.setTextColor(themeColor);
                    tv_ans.setText("恭喜你,答对了!");

                    tv_ans.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.test_key_g), null, null, null);
                } else {
                    tv_ans.setText("很遗憾,答错了!");
                    tv_ans.setTextColor(Color.parseColor("#D94D4D"));
                    tv_ans.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.test_key_r), null, null, null);
                }
            }
        }

        // Each option is a vertical block holding a row (marker plus text) and a divider line. The
        // marker is tagged with the option's hashCode, so click handlers and setReset can find it
        // inside the page.
        for (int iopt = 0; iopt < mcQuesModel.options.size(); iopt++) {
            final AnsOption ansOption = mcQuesModel.options.get(iopt);
            // ---------------------------选项布局---------------------------
            LinearLayout level_2_View = new LinearLayout(this);
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            level_2_View.setOrientation(LinearLayout.VERTICAL);
            level_1_View.addView(level_2_View);
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout level_3_View = new LinearLayout(this);
            level_3_View.setLayoutParams(params);
            level_3_View.setMinimumHeight(115);
            level_3_View.setOrientation(LinearLayout.HORIZONTAL);
            level_3_View.setGravity(Gravity.CENTER_VERTICAL);
            level_2_View.addView(level_3_View);

            // --------------------------选项ID------------------------------

            TextView tv_num = new TextView(this);
            tv_num.setText(ansOption.id);
            tv_num.setBackgroundResource(R.drawable.test_choice_w);
            tv_num.setTextColor(themeColor);
            tv_num.setGravity(Gravity.CENTER);
            tv_num.setTag(mcQuesModel.options.get(iopt).hashCode());
            // Single-choice and true/false questions draw a radio marker, and multi-choice
            // questions a check box marker. The same type test picks the selected drawable on
            // taps.
            if (mcQuesModel.type.equalsIgnoreCase("danxuan") || mcQuesModel.type.equalsIgnoreCase("panduan")) {
                tv_num.setBackgroundResource(R.drawable.test_radio_w);
            } else if (mcQuesModel.type.equalsIgnoreCase("duoxuan")) {
                tv_num.setBackgroundResource(R.drawable.test_choice_w);
            }
            params = new LinearLayout.LayoutParams(DisplayUtil.dip2px(this, 20), DisplayUtil.dip2px(this, 20));
            params.setMargins(25, 12, 12, 12);
            tv_num.setLayoutParams(params);
            level_3_View.addView(tv_num);

            // --------------------------选项CONTENT------------------------------

            final TextView tv_content = new TextView(this);
            tv_content.setPadding(0, 30, 0, 30);
            tv_content.setText(mcQuesModel.options.get(iopt).content);
            tv_content.setTextSize(15);
            tv_content.setTextColor(Color.parseColor("#717171"));
            level_3_View.addView(tv_content);

            // ----------------------------对齐-------------------------------

            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 7;
            // The marker has not been measured yet, so getMeasuredWidth returns 0 and the margin
            // is 39 px. The divider below uses the same value on both sides.
            params.rightMargin = tv_num.getMeasuredWidth() + 39;
            tv_content.setLayoutParams(params);

            // -------------------------选项分割尖线-----------------------------

            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.setMargins(tv_num.getMeasuredWidth() + 39, 0, tv_num.getMeasuredWidth() + 39, 0);
            final View level_3_line = new View(this);
            level_3_line.setBackgroundColor(Color.parseColor("#ffd0d6d9"));
            level_2_View.addView(level_3_line);
            level_3_line.setLayoutParams(params);

            if (!isComplete) {
                // Taps are wired only for a live attempt and are ignored once answers are being
                // shown. getPosition() is compared with each option index to single out the tapped
                // row.
                level_2_View.setOnClickListener(new MyOnClickListener(iopt) {
                    @Override
                    public void onClick(View v) {
                        if (isLookAns) {
                            return;
                        }
                        // For single-choice types the tapped option toggles and every other option
                        // is cleared, so at most one stays checked. Tapping B after A clears A and
                        // checks B, and a second tap on B leaves none checked.
                        if (mcQuesModel.type.equalsIgnoreCase("danxuan") || mcQuesModel.type.equalsIgnoreCase("panduan")) {
                            // 重置所有的状态
                            for (int i = 0; i < mcQuesModel.options.size(); i++) {
                                if (getPosition() == i) {
                                    if (ansOption.isCheck) {
                                        ansOption.isCheck = false;
                                        tv_num.setTextColor(themeColor);
                                        tv_num.setBackgroundResource(R.drawable.test_radio_w);
                                    } else {
                                        ansOption.isCheck = true;
                                        tv_num.setTextColor(Color.parseColor("#ffffff"));
                                        tv_num.setBackgroundResource(R.drawable.test_radio_g);
                                    }
                                } else {
                                    TextView tv_other_num = (TextView) level_root_View.findViewWithTag(mcQuesModel.options.get(i).hashCode());
                                    tv_other_num.setTextColor(themeColor);
                                    tv_other_num.setBackgroundResource(R.drawable.test_radio_w);
                                    mcQuesModel.options.get(i).isCheck = false;
                                }
                            }
                        } else if (mcQuesModel.type.equalsIgnoreCase("duoxuan")) {
                            // Multi-choice options toggle independently of each other.
                            if (ansOption.isCheck) {
                                ansOption.isCheck = false;
                                tv_num.setTextColor(themeColor);
                                tv_num.setBackgroundResource(R.drawable.test_choice_w);
                            } else {
                                ansOption.isCheck = true;
                                tv_num.setTextColor(Color.parseColor("#ffffff"));
                                tv_num.setBackgroundResource(R.drawable.test_choice_g);
                            }
                        }
                    }
                });
            } else {
                // Review mode marks every option whose id occurs anywhere in the stored answer
                // string, so "AC" highlights A and C. An empty answer marks none.
                String userAnswer = mcQuesModel.getUserAnswer();
                if (!TextUtils.isEmpty(userAnswer) && userAnswer.contains(ansOption.id)) {
                    tv_num.setTextColor(Color.parseColor("#FFFFFF"));
                    if (mcQuesModel.type.equalsIgnoreCase("danxuan") || mcQuesModel.type.equalsIgnoreCase("panduan")) {
                        tv_num.setBackgroundResource(R.drawable.test_radio_g);
                    } else if (mcQuesModel.type.equalsIgnoreCase("duoxuan")) {
                        tv_num.setBackgroundResource(R.drawable.test_choice_g);
                    }
                }
            }
        }

        return level_root_View;
    }

    /**
     * Returns the whole parsed document with each img styled to full width and automatic height. A
     * parse exception yields an empty string.
     */
    private String getNewContent(String htmltext) {
        try {
            Document doc = Jsoup.parse(htmltext);
            Elements elements = doc.getElementsByTag("img");
            for (Element element : elements) {
                element.attr("style", "width:100%;height:auto;");
            }
            return doc.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取Img By HtmlStr
     */
    public static String getImgStr(String htmlStr) {

        String img = "";
        String src = null;
        Pattern p_image;
        Matcher m_image;
        String regEx_img = "<img.*src\\s*=\\s*(.*?)[^>]*?>"; // 图片链接地址
        p_image = Pattern.compile(regEx_img, Pattern.CASE_INSENSITIVE);
        m_image = p_image.matcher(htmlStr);
        while (m_image.find()) {
            img = img + "," + m_image.group();
            Matcher m = Pattern.compile("src\\s*=\\s*\"?(.*?)(\"|>|\\s+)").matcher(img);
            while (m.find()) {
                src = m.group(1);
            }
        }
        return src;
    }

    /**
     * isExit true means checkBlank found an unanswered question. The cancelable flag and the
     * commit listener are applied 200 ms after the dialog is created, and confirming finishes
     * without setting a result.
     */
    private void showDialog(final boolean isExit) {
        String str;
        if (isExit) {
            str = "你还有题目未做,是否退出?";
        } else {
            str = "当前自测还未提交，是否退出?";
        }
        exitDialog = createDialog.createOkCancelDialog(this, str);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                exitDialog.setCancelable(false);
                exitDialog.setCommitListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        }, 200);

    }

    private void showSaveWarningDialog() {
        // Confirming shows the progress dialog, submits the partly blank paper, and then closes
        // this dialog.
        warningDialog = createDialog.createOkCancelDialog(this, "还有题未做,是否提交?");
        warningDialog.setCancelable(false);

        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                warningDialog.setCommitListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showSaveProgressDialog();
                        checkMyPapers();
                        warningDialog.dismiss();
                    }
                });
            }
        }, 200);

    }

    /**
     * On time-out the paper is submitted without asking, with whatever is selected.
     */
    private void TimeOutSubmit() {
        showSaveProgressDialog();
        checkMyPapers();
    }

    private void showSaveProgressDialog() {
        loadingDialog = createDialog.createLoadingDialog(this, "亲,你的试卷正在提交中,\n请耐心等待一下下~");
    }

    private void dismissLoadingDialog() {
        // Guarded so that a reply arriving while no loading dialog is shown, or after it has
        // closed, does nothing.
        if (loadingDialog != null && loadingDialog.isVisible()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Position of the first question that checkBlank found without a checked option.
     */
    private int index = 0;

    /**
     * Returns true at the first question with no checked option. With three questions and nothing
     * ticked on the second, index becomes 1 and the result is true. A question with no options is
     * never counted as blank, because the check runs on its last option.
     */
    private boolean checkBlank() {
        boolean select = false;
        ArrayList<MCTestQuesModel> list = (ArrayList<MCTestQuesModel>) adapter.getList();

        for (int i = 0; i < list.size(); i++) {
            if (select) {
                break;
            }
            MCTestQuesModel mcTestQuesModel = list.get(i);
            ArrayList<AnsOption> opts = mcTestQuesModel.options;
            boolean b = false;
            for (int j = 0; j < opts.size(); j++) {
                if (opts.get(j).isCheck) {
                    b = true;
                }
                if (j == opts.size() - 1) {
                    if (!b) {
                        index = i;
                        select = true;
                    }
                }
            }
        }
        return select;
    }

    private void checkMyPapers() {
        // Blocks repeated submits; a failed submit or setReset (for a redo) makes the button
        // clickable again.
        bt_save.setClickable(false);
        // Each question becomes index:questionId:ids, joined by '|'. ids concatenates the checked
        // option ids in option order and is empty for a blank question, for example
        // "1:101:A|2:102:BC|3:103:".
        ArrayList<MCTestQuesModel> list = (ArrayList<MCTestQuesModel>) adapter.getList();
        StringBuilder builder = new StringBuilder();
        for (MCTestQuesModel mcTestQuesModel : list) {
            ArrayList<AnsOption> opts = mcTestQuesModel.options;
            String select = "";
            for (int j = 0; j < opts.size(); j++) {
                if (opts.get(j).isCheck) {
                    select += opts.get(j).id;
                }
            }
            builder.append(mcTestQuesModel.index + ":");
            builder.append(mcTestQuesModel.questionId + ":");
            builder.append(select + "|");
        }

        // Drops the trailing '|' after the last question; an empty list gives an empty string.
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        saveTestAndGetResult(builder.toString());
    }

    private void saveTestAndGetResult(final String answer) {
        MCLog.i(TAG, answer);
        service.saveTestAndGetResult(mcTestModel.getId(), answer, 0, new MCAnalyzeBackBlock() {

            @Override
            public void OnAnalyzeBackBlock(MCServiceResult result, List resultList) {
                dismissLoadingDialog();
                // A failed submit leaves the paper as it is, with submit clickable again.
                if (result.getResultCode() == MCCommonResult.MCResultCode.MC_RESULT_CODE_NETWORK_FAILURE) {
                    MCToast.show(MCTestDoActivity.this, "网络连接失败！");
                    bt_save.setClickable(true);
                    return;
                }
                if (resultList != null && resultList.size() == 0) {
                    MCToast.show(MCTestDoActivity.this, "获取数据失败！");
                    bt_save.setClickable(true);
                    return;
                }

                // Counts completed submits per user and test in shared preferences, under a key
                // built from Const.LOGIN_ID, the test id and "doNum". The first success stores 1.
                int doNum = SharedPreferenceUtils.getData(MCTestDoActivity.this, Const.LOGIN_ID + "_" + mcTestModel.getId() + "doNum", 0);
                SharedPreferenceUtils.saveData(MCTestDoActivity.this, Const.LOGIN_ID + "_" + mcTestModel.getId() + "doNum", ++doNum);

                Log.e("ceshi", "做完保存次数: " + doNum);
                // The timer exists only when a limit was set, so it is cancelled only in that
                // case.
                if (mcTestModel.getTxtLimitTime() > 0) {
                    countTimer.cancel();
                }
                // The answer string travels to the result activity on the model. The results are
                // kept so lookAnswer can match them by question index.
                mcTestModel.setAnswer(answer);
                MCTestDoActivity.this.resultList = resultList;
                Intent intent = new Intent(MCTestDoActivity.this, MCTestResultActivity.class);
                intent.putExtra("MCTestModel", mcTestModel);
                intent.putExtra("MCAdditionalData", (MCTestAdditionalData) result.getAddtionalData());
                startActivityForResult(intent, 0);
            }
        }, this);
    }

    /**
     * Bundle.getString with a default value needs API 12. Code 200 forwards the result activity's
     * data with the test id added and closes. Code 202 switches to answer viewing. Code 205 starts
     * a redo: it shows the full limit, restarts the timer when there is a limit, and clears all
     * selections.
     */
    @TargetApi(12)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 200) {
            if (data != null) {
                data.putExtra("id", mcTestModel.getId());
            }
            setResult(200, data);
            finish();
        } else if (resultCode == 202) {
            isLookAns = true;
            lookAnswer();
            // A missing score in the extras falls back to "0".
            if (data != null)
                scoreFromResult = data.getExtras().getString("scoreFromResult", "0");
        } else if (resultCode == 205) {
            // 重做
            countdownTime = mcTestModel.getTxtLimitTime();
            if (countdownTime > 0) {
                tv_time.setText("倒计时: " + TimeFormatUtils.formatTime(countdownTime));
                countTimer.start();
            }
            setReset();
        }
    }

    /**
     * Clears every option's flag and marker on the already built pages; pages[i] matches list[i]
     * because setAdapter built them in list order. It then returns to the first page and
     * re-enables submit, which checkMyPapers had disabled.
     */
    private void setReset() {
        ArrayList<MCTestQuesModel> list = (ArrayList<MCTestQuesModel>) adapter.getList();
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < list.get(i).options.size(); j++) {
                list.get(i).options.get(j).isCheck = false;
                View view = pages.get(i);
                TextView tv_num = (TextView) view.findViewWithTag(list.get(i).options.get(j).hashCode());
                if (list.get(i).type.equalsIgnoreCase("danxuan") || list.get(i).type.equalsIgnoreCase("panduan")) {
                    tv_num.setBackgroundResource(R.drawable.test_radio_w);
                } else if (list.get(i).type.equalsIgnoreCase("duoxuan")) {
                    tv_num.setBackgroundResource(R.drawable.test_choice_w);
                }
                tv_num.setTextColor(themeColor);
            }
        }
        vp.setCurrentItem(0, false);
        bt_save.setClickable(true);
    }

    /**
     * Hides the bottom bar and the submit button, then shows each page's analysis panel, finding
     * its views by recomputing the hashCode-based id and tags from the page root. Results are
     * matched by one-based question index, so page 0 uses questionIndex 1. A page without a result
     * shows the panel with empty texts.
     */
    private void lookAnswer() {
        bottom_layout.setVisibility(View.GONE);
        ArrayList<MCTestQuesModel> list = (ArrayList<MCTestQuesModel>) adapter.getList();

        for (int i = 0; i < list.size(); i++) {
            View view = pages.get(i);
            if (i + 1 == list.size()) {
                view.findViewById(R.id.bt_save).setVisibility(View.GONE);
            }
            TextView tv_ans = (TextView) view.findViewWithTag(view.hashCode() + i + "tv_ans".hashCode());
            view.findViewById(view.hashCode() + i).setVisibility(View.VISIBLE);
            TextView tv_par_content = (TextView) view.findViewWithTag(view.hashCode() + i + "tv_par_content".hashCode());
            MCTestResultModel resultModel = getResultModel(i + 1);
            if (resultModel != null) {
                if (resultModel.getCorrectness() == 1) {
                    tv_ans.setTextColor(themeColor);
                    tv_ans.setText("恭喜你,答对了!");

                    tv_ans.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.test_key_g), null, null, null);
                } else {
                    tv_ans.setText("很遗憾,答错了!");
                    tv_ans.setTextColor(Color.parseColor("#D94D4D"));
                    tv_ans.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.test_key_r), null, null, null);
                }

                // ----------设置解析内容----------
                if (resultModel.getSolution() != null && !resultModel.getSolution().equals("")) {
                    tv_par_content.setText(resultModel.getSolution());
                } else {
                    tv_par_content.setText("暂无答案解析");
                }
            }
        }
        vp.setCurrentItem(0, false);
    }

    /**
     * Linear search over the submit results. Returns null when no results are stored or none has
     * that index.
     */
    private MCTestResultModel getResultModel(int questionIndex) {
        if (resultList != null) {
            for (int i = 0; i < resultList.size(); i++) {
                MCTestResultModel resultModel = (MCTestResultModel) resultList.get(i);
                if (resultModel.getQuestionIndex() == questionIndex) {
                    return resultModel;
                }
            }
        }
        return null;
    }

    /**
     * Hands out the prebuilt page views. destroyItem only detaches a view, which stays in pages,
     * so choices survive paging away and back. The held list serves getList for scoring and
     * resetting, while the page count follows pages.
     */
    private class ViewPagerAdapter extends PagerAdapter {
        List list;

        public ViewPagerAdapter(@SuppressWarnings("rawtypes") List list) {
            this.list = list;
        }

        public List getList() {
            return list;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pages.get(position));
            return pages.get(position);
        }
    }

    private ViewPagerAdapter adapter;
    /**
     * One root view per question, in list order; the page index doubles as the list index in
     * setReset and lookAnswer.
     */
    private ArrayList<View> pages = new ArrayList<View>();

    /**
     * Review mode for a finished test: no request, no timer, no submit button, and options are not
     * clickable.
     */
    private boolean isComplete;
    private ArrayList<MCTestQuesModel> quesList;
    private MCTestModel mcTestModel;
    private MCStudyService service;

    /**
     * Stays -1 until onCreate reads the limit; onTick then counts it down for display.
     */
    private long countdownTime = -1L;
    private MyCountDownTimer countTimer;
    /**
     * Set when the result activity returns 202. It blocks option taps and changes what the back
     * arrow returns.
     */
    private boolean isLookAns;

}
