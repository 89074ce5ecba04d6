/*
 * Lets a user rate a course with a star bar, write text, pick tags and submit the comment,
 * optionally anonymously. onCreate reads a course id, a star threshold, whether a tag is required
 * and a tag limit from the intent. It then builds the views and loads tags from the service,
 * splitting them into one set shown above the threshold and another shown at or below it. The star
 * listener swaps the visible tag set only when the rating crosses the threshold, and each swap
 * empties the selection. commit validates the text and selection, posts them, and closes the
 * screen on success.
 */
package cn.com.jalnorio.xlzx.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.com.jalnorio.xlzx.model.ZQComentTagModel;
import cn.com.jalnorio.xlzx.model.ZQCommitCommentModel;
import cn.com.jalnorio.xlzx.service.ZQUserInfoService;
import cn.com.jalnorio.xlzx.ui.view.StarBar;
import cn.com.jalnorio.zqxh.R;

import com.alibaba.fastjson.JSON;
import com.zaldevo.imooc.logic.model.MCServiceResult;
import com.zaldevo.imooc.logic.service_.MCAnalyzeBackBlock;
import com.zaldevo.imooc.logic.utils.Const;
import com.zaldevo.imooc.ui.base.MCBaseActivity;
import com.zaldevo.uikit.toast.MCToast;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 发表评论
 */
public class ZQLessonCommentActivity extends MCBaseActivity implements View.OnClickListener {

    private ImageButton ib_lesson_comment_back;
    private Button bt_lesson_comment_commit;
    private EditText et_lesson_comment_content;
    private StarBar star_lesson_comment_grade;
    private TagFlowLayout tag_lesson_comment_tag;
    private CheckBox cb_lesson_comment_niming;
    private Context mContext;
    private String str_grade;
    /**
     * Upper limit on selected tags; 0, the default when the extra is missing, means no limit.
     */
    private int tagMaxNum;
    private List<ZQComentTagModel> list;
    private TagAdapter mAdapter;
    /**
     * Tags the user has currently selected; initTags empties it on every rebuild, so it only holds
     * tags from the set on screen.
     */
    private List<ZQComentTagModel> chooseTags = new ArrayList<>();
    private List<ZQComentTagModel> greaterTags = new ArrayList<>();
    private List<ZQComentTagModel> lessTags = new ArrayList<>();
    private String str_conent = "";
    private String isHidden = "0";
    private String courseId = "";
    /**
     * Star threshold: a mark strictly above it shows greaterTags, and a mark at or below it shows
     * lessTags.
     */
    private int level = 0;
    private boolean tagIsMust = false;
    private boolean isGreater = true;
    /**
     * Starts at 5 to match the initial star mark set in initView, so the first change is compared
     * against the starting state.
     */
    private float lastMark = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lesson_comment);
        mContext = this;
        if (getIntent() != null){
            courseId = getIntent().getStringExtra("courseId");
            level = getIntent().getIntExtra("level",0);
            tagIsMust = getIntent().getBooleanExtra("tagIsMust",false);
            tagMaxNum = getIntent().getIntExtra("maxTagNum",0);
        }
        // initView must run first because the initData callback and the listener below use the
        // views it finds.
        initView();
        initData();
        star_lesson_comment_grade.setOnStarChangeListener(new StarBar.OnStarChangeListener() {
            @Override
            public void onStarChange(float mark) {
                // Example with level 3: moving from 5 to 4 keeps both marks above 3, so nothing is
                // rebuilt and the selection survives; moving from 4 to 3 crosses the threshold, so
                // lessTags are shown and the selection is cleared.
                if (mark > level){//切换成满意的标签
                    isGreater = true;
                    if (lastMark <= level){
                        initTags();
                    }

                }else {
                    isGreater = false;
                    if (lastMark > level){
                        initTags();
                    }
                }
                lastMark = mark;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back button and the commit button register this listener.
        switch (v.getId()){
            case R.id.ib_lesson_comment_back:
                finish();
                break;
            case R.id.bt_lesson_comment_commit:
                commit();
                break;
        }
    }

    private void initView() {
        ib_lesson_comment_back = (ImageButton) findViewById(R.id.ib_lesson_comment_back);
        ib_lesson_comment_back.setOnClickListener(this);
        et_lesson_comment_content = (EditText) findViewById(R.id.et_lesson_comment_content);
        star_lesson_comment_grade = (StarBar) findViewById(R.id.star_lesson_comment_grade);
        // The initial five-star mark shows greaterTags first for any level below 5, and integer
        // mode keeps the mark whole for the grade sent in commit.
        star_lesson_comment_grade.setStarMark(5);
        star_lesson_comment_grade.setIntegerMark(true);
        tag_lesson_comment_tag = (TagFlowLayout) findViewById(R.id.tag_lesson_comment_tag);
        cb_lesson_comment_niming = (CheckBox) findViewById(R.id.cb_lesson_comment_niming);
        bt_lesson_comment_commit = (Button) findViewById(R.id.bt_lesson_comment_commit);
        bt_lesson_comment_commit.setOnClickListener(this);

        // When banned, the text box cannot be typed into and shows a notice instead; commit later
        // strips that notice from the text it sends.
        if (Const.isBan) {
            et_lesson_comment_content.setInputType(InputType.TYPE_NULL);
            et_lesson_comment_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            et_lesson_comment_content.setText("您已被禁言，暂不能发表您的意见");
        }
    }

    private void initData() {
        ZQUserInfoService service = new ZQUserInfoService();
        service.getCommentTags(mContext, new MCAnalyzeBackBlock() {
            @Override
            public void OnAnalyzeBackBlock(MCServiceResult result, List resultList) {
                // A null or empty result hides the tag area. Otherwise each tag whose level is
                // exactly "greater" goes to greaterTags, every other tag goes to lessTags, and the
                // set matching isGreater is shown.
                if (resultList != null) {
                    if (resultList.size() > 0) {
                        list = resultList;
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getLevel().equals("greater")){
                                greaterTags.add(list.get(i));
                            }else {
                                lessTags.add(list.get(i));
                            }
                        }
                        initTags();
                    } else {
                        tag_lesson_comment_tag.setVisibility(View.GONE);
                    }
                } else {
                    tag_lesson_comment_tag.setVisibility(View.GONE);
                }
            }
        });

    }

    private void commit() {
        str_conent = et_lesson_comment_content.getText().toString().trim();
        // The mark is truncated to an int and sent as text, so 4.0 becomes "4".
        str_grade = ((int) star_lesson_comment_grade.getStarMark()) + "";
        // Empty text is allowed only when at least one tag is chosen; a banned user skips this
        // check because the box holds the notice.
        if (!Const.isBan && TextUtils.isEmpty(str_conent)) {
            if (chooseTags == null || chooseTags.size() == 0) {
                MCToast.show(mContext, "您还没有填写内容");
                return;
            }
            str_conent = "";
        }
        if (containsEmoji(str_conent)){
            MCToast.show(mContext, "请勿输入表情");
            return;
        }
        // The required-tag check comes after the text check, so a user who wrote nothing and chose
        // nothing sees the text message first.
        if (tagIsMust && chooseTags.size() == 0){
            MCToast.show(mContext,"请至少选择一个标签");
            return;
        }
        // With tagMaxNum 3, choosing a fourth tag blocks submission; 0 skips this check.
        if (tagMaxNum != 0 && chooseTags.size() > tagMaxNum){
            MCToast.show(mContext,"最多选择"+tagMaxNum+"个标签");
            return;
        }
        // Drops the ban notice, so a banned user submits only the grade and the tags.
        if (str_conent.contains("您已被禁言")){
            str_conent = "";
        }
        // The button stays disabled until the service answers, so a second tap cannot post the
        // comment twice; every branch of the callback enables it again.
        bt_lesson_comment_commit.setClickable(false);
        isHidden = cb_lesson_comment_niming.isChecked() ? "1" : "0";
        // Selected tags are sent as one JSON array string built by fastjson, together with "1" for
        // anonymous or "0" otherwise.
        new ZQUserInfoService().commitPinglun(mContext, str_conent, str_grade, JSON.toJSONString(chooseTags), isHidden,
                  courseId,new MCAnalyzeBackBlock() {
                    @Override
                    public void OnAnalyzeBackBlock(MCServiceResult result, List resultList) {
                        // Only the first result is read. A success value of "1" closes the screen,
                        // any other value shows the server's info text, and a null or empty list
                        // is reported as a network error.
                        if (resultList!=null&&resultList.size()>0) {
                            ZQCommitCommentModel model = (ZQCommitCommentModel) resultList.get(0);
                            if (model.getSuccess().equals("1")) {
                                MCToast.show(mContext, "提交成功");
                                bt_lesson_comment_commit.setClickable(true);
                                finish();
                            } else {
                                MCToast.show(mContext, model.getInfo()+"");
                                bt_lesson_comment_commit.setClickable(true);
                            }
                        } else {
                            MCToast.show(mContext, "网络错误");
                            bt_lesson_comment_commit.setClickable(true);
                        }
                    }
                });
    }

    private void initTags(){
        // Cleared so that tags chosen from the other set are not submitted once they are no longer
        // on screen.
        chooseTags.clear();
        if (isGreater){
            mAdapter = new TagAdapter<ZQComentTagModel>(greaterTags) {
                @Override
                public View getView(FlowLayout parent, int position, ZQComentTagModel o) {
                    // Each tag view is built in code, with padding in pixels and text colour taken
                    // from a state list, so the colour follows the view's selected state.
                    TextView tv = new TextView(ZQLessonCommentActivity.this);
                    tv.setPadding(23, 13, 23, 13);
                    tv.setTextSize(15);
                    tv.setTextColor(getResources().getColorStateList(R.color.selector_lesson_comment_tag_txt));
                    tv.setBackgroundResource(R.drawable.lesson_comment_tag_bg);
                    tv.setText(greaterTags.get(position).getContent() + "");
                    return tv;
                }
            };
            tag_lesson_comment_tag.setAdapter(mAdapter);
            tag_lesson_comment_tag.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    // Membership is toggled with List contains and remove, which compare by the
                    // model's equals, so a second tap on the same tag deselects it.
                    if (chooseTags.contains(greaterTags.get(position))) {
                        chooseTags.remove(greaterTags.get(position));
                    } else {
                        chooseTags.add(greaterTags.get(position));
                    }
                    return true;
                }
            });
        }else {
            // Same layout and toggling as the branch above, but backed by lessTags.
            mAdapter = new TagAdapter<ZQComentTagModel>(lessTags) {
                @Override
                public View getView(FlowLayout parent, int position, ZQComentTagModel o) {
                    TextView tv = new TextView(ZQLessonCommentActivity.this);
                    tv.setPadding(23, 13, 23, 13);
                    tv.setTextSize(15);
                    tv.setTextColor(getResources().getColorStateList(R.color.selector_lesson_comment_tag_txt));
                    tv.setBackgroundResource(R.drawable.lesson_comment_tag_bg);
                    tv.setText(lessTags.get(position).getContent() + "");
                    return tv;
                }
            };
            tag_lesson_comment_tag.setAdapter(mAdapter);
            tag_lesson_comment_tag.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
                @Override
                public boolean onTagClick(View view, int position, FlowLayout parent) {
                    if (chooseTags.contains(lessTags.get(position))) {
                        chooseTags.remove(lessTags.get(position));
                    } else {
                        chooseTags.add(lessTags.get(position));
                    }
                    return true;
                }
            });
        }
    }

    private boolean containsEmoji(String source){
        // Checks UTF-16 chars one at a time, and an empty string returns false.
        int len = source.length();
        for (int i = 0; i < len; i++){
            char codePoint = source.charAt(i);
            if (isEmojiCharacter(codePoint)){
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否是Emoji*/
    private boolean isEmojiCharacter(char codePoint){
        // A char is flagged when it lies outside these allowed ranges. That covers control chars
        // other than tab, line feed and carriage return, the surrogate range 0xD800 to 0xDFFF, and
        // 0xFFFE or 0xFFFF. Any character beyond the Basic Multilingual Plane arrives as a
        // surrogate pair and is therefore flagged, while a char such as 0x597D lies in 0x20 to
        // 0xD7FF and passes.
        return !((codePoint == 0x0) ||
                (codePoint == 0x9) ||
                (codePoint == 0xA) ||
                (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF))) ;
    }
}
