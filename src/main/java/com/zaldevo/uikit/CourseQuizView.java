/*
 * Shows one quiz question, grades the learner's pick when the commit button is pressed, and tells
 * host listeners what to do next. setQuiz rebuilds the options as radio buttons or check boxes
 * depending on the answer length, and rebinds all four button handlers so they act on that
 * question. Commit shows a right or wrong image, locks the options, and swaps the commit button
 * for either the to-study button or the error row. The to-study and to-start handlers hide the
 * whole view, notify their listener and reset the widgets; the again handler resets them and
 * leaves the view visible. Until setQuiz runs, the buttons have no handlers.
 */
package com.zaldevo.uikit;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.com.zaldevo.mooc.R;

import com.zaldevo.imooc.logic.model.QuizModel;

/**
 * A FrameLayout that inflates its own layout as children, so each of the three constructors gives
 * the same view tree.
 */
public class CourseQuizView extends FrameLayout {
    private int answerId = 0;
    private ScrollView scrollView;
    private LinearLayout ll_content;
    private TextView tv_quize_content;
    private RadioGroup rg_quize;
    private ImageView iv_quiz_result;
    private Button bt_quiz_commit;
    private Button bt_quiz_to_study;
    private LinearLayout ll_quiz_error;
    private Button bt_quiz_again;
    private Button bt_quiz_to_start;
    private OnBeginListener onBeginListener;
    private OnBeginFromStartListener onBeginFromStart;
    /**
     * Holds "0" for single choice or "1" for multiple choice; setQuiz sets it and every button
     * handler reads it to decide how options are read and reset.
     */
    private String type;//问题类型
    private Context context;

    public CourseQuizView(Context context) {
        super(context);
        // The context is stored before init because init inflates through this field.
        this.context = context;
        init();
    }

    public CourseQuizView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public CourseQuizView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        // Inflating with this as root attaches the layout under this FrameLayout, so the
        // findViewById calls below can reach its views.
        LayoutInflater.from(context).inflate(R.layout.layout_show_mooc_quiz, this);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        tv_quize_content = (TextView) findViewById(R.id.tv_quize_content);
        iv_quiz_result = (ImageView) findViewById(R.id.iv_quiz_result);
        bt_quiz_commit = (Button) findViewById(R.id.bt_quiz_commit);
        bt_quiz_to_study = (Button) findViewById(R.id.bt_quiz_to_study);
        ll_quiz_error = (LinearLayout) findViewById(R.id.ll_quiz_error);
        bt_quiz_again = (Button) findViewById(R.id.bt_quiz_again);
        bt_quiz_to_start = (Button) findViewById(R.id.bt_quiz_to_start);
        // Start in the unanswered state with neither outcome control showing; the commit button
        // and result image keep the visibility the layout gives them.
        ll_quiz_error.setVisibility(View.GONE);
        bt_quiz_to_study.setVisibility(View.GONE);
    }


    /**
     * Shows questionInfo and replaces any earlier options and handlers, so calling it again for
     * another question rebuilds the content; the item list must not be null.
     */
    public void setQuiz(final QuizModel.DataBean.ItemQuestionBeanListBean.QuestionInfoBean questionInfo) {
        tv_quize_content.setText("" + questionInfo.getBody());
        // An answer of exactly one character means single choice ("0") and a longer one means
        // multiple choice ("1"). An empty or missing answer means single choice, graded by the
        // items' isAnswer flags.
        if (!TextUtils.isEmpty(questionInfo.getAnswer())) {
            if (questionInfo.getAnswer().length() == 1)
                type = "0";
            else if (questionInfo.getAnswer().length() > 1)
                type = "1";
        } else {
            type = "0";
        }
        // Clearing drops the options of an earlier question; a fresh RadioGroup gets one child per
        // item in list order, which the commit handler relies on when it reads child i as item i.
        ll_content.removeAllViews();
        rg_quize = new RadioGroup(context);
        for (int i = 0; i < questionInfo.getItemList().size(); i++) {
            if (type.equals("0")) {
                // Single choice uses RadioButtons, so the RadioGroup lets only one be checked at a
                // time.
                RadioButton rb = new RadioButton(context);
                rb.setText("" + questionInfo.getItemList().get(i).getIndex() + " " + questionInfo.getItemList().get(i).getContent());
                Drawable drawable = context.getResources().getDrawable(R.drawable.selector_quiz_cb);
                // setCompoundDrawables draws with the drawable's current bounds, so they are set
                // to its minimum size; without bounds it would not appear.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                rb.setCompoundDrawablePadding(26);
                rb.setCompoundDrawables(drawable, null, null, drawable);
                // Text size is in sp, while the padding and margins are in pixels.
                rb.setTextSize(16);
                rb.setGravity(Gravity.TOP);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(10, 0, 0, 10);
                rb.setLayoutParams(lp);
                rb.setButtonDrawable(R.drawable.selector_quiz_rb);
                rg_quize.addView(rb);
            } else {
                // Multiple choice uses CheckBoxes; the RadioGroup does not make them exclusive, so
                // any number can be checked, and each spans the full width.
                CheckBox cb = new CheckBox(context);
                cb.setText("" + questionInfo.getItemList().get(i).getIndex() + " " + questionInfo.getItemList().get(i).getContent());
                Drawable drawable = context.getResources().getDrawable(R.drawable.selector_quiz_cb);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                cb.setCompoundDrawablePadding(26);
                cb.setCompoundDrawables(drawable, null, null, drawable);
                cb.setTextSize(16);
                cb.setGravity(Gravity.TOP);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(100, 100, 100, 100);
                cb.setLayoutParams(lp);
                cb.setButtonDrawable(R.drawable.selector_quiz_cb);
                rg_quize.addView(cb);
            }

        }

        ll_content.addView(rg_quize);

        // Each setQuiz call replaces this handler, and it captures that call's questionInfo, so
        // grading uses the question set last.
        bt_quiz_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (type.equals("0")) {
                    // -1 means no radio button is checked, so a commit with nothing picked is
                    // ignored and the view stays as it is.
                    if (rg_quize.getCheckedRadioButtonId() == -1) {
                        return;
                    }
                    // Single choice is graded by the checked item's isAnswer flag, not by the
                    // answer string.
                    for (int i = 0; i < rg_quize.getChildCount(); i++) {
                        if (((RadioButton) rg_quize.getChildAt(i)).isChecked()) {
                            if (questionInfo.getItemList().get(i).isAnswer()) {
                                iv_quiz_result.setVisibility(View.VISIBLE);
                                iv_quiz_result.setImageResource(R.drawable.int_lab_right);
                                bt_quiz_to_study.setVisibility(View.VISIBLE);
                                ll_quiz_error.setVisibility(View.GONE);
                                bt_quiz_commit.setVisibility(View.GONE);
                            } else {
                                // Wrong: the error row replaces the commit button, and the
                                // to-study button stays hidden.
                                iv_quiz_result.setVisibility(View.VISIBLE);
                                iv_quiz_result.setImageResource(R.drawable.int_lab_wrong);
                                bt_quiz_to_study.setVisibility(View.GONE);
                                ll_quiz_error.setVisibility(View.VISIBLE);
                                bt_quiz_commit.setVisibility(View.GONE);
                            }
                        }
                    }

                    // Options stay locked after grading until a reset handler makes them clickable
                    // again.
                    for (int i = 0; i < rg_quize.getChildCount(); i++) {
                        rg_quize.getChildAt(i).setClickable(false);
                    }
                } else {
                    if (rg_quize.getChildCount() == 0) {
                        return;
                    }
                    // Builds the picked indexes in item-list order and compares the result with
                    // the answer exactly. With indexes A to D and answer "BD", checking D then B
                    // still gives "BD" and is right, while an answer stored as "DB" never matches;
                    // picking nothing gives an empty string, which is wrong because this answer
                    // has at least two characters.
                    StringBuffer stringBuffer = new StringBuffer();
                    for (int i = 0; i < rg_quize.getChildCount(); i++) {
                        if (((CheckBox) rg_quize.getChildAt(i)).isChecked()) {
                            stringBuffer.append(questionInfo.getItemList().get(i).getIndex());
                        }
                    }
                    if (stringBuffer.toString().equals(questionInfo.getAnswer())) {
                        iv_quiz_result.setVisibility(View.VISIBLE);
                        iv_quiz_result.setImageResource(R.drawable.int_lab_right);
                        bt_quiz_to_study.setVisibility(View.VISIBLE);
                        ll_quiz_error.setVisibility(View.GONE);
                        bt_quiz_commit.setVisibility(View.GONE);
                    } else {
                        iv_quiz_result.setVisibility(View.VISIBLE);
                        iv_quiz_result.setImageResource(R.drawable.int_lab_wrong);
                        bt_quiz_to_study.setVisibility(View.GONE);
                        ll_quiz_error.setVisibility(View.VISIBLE);
                        bt_quiz_commit.setVisibility(View.GONE);
                    }
                    for (int i = 0; i < rg_quize.getChildCount(); i++) {
                        rg_quize.getChildAt(i).setClickable(false);
                    }
                }

            }
        });
        // Visible only after a right answer; hides the whole view, notifies the host, then resets
        // the widgets so the view is ready if shown again.
        bt_quiz_to_study.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CourseQuizView.this.setVisibility(GONE);
                for (int i = 0; i < rg_quize.getChildCount(); i++) {
                    rg_quize.getChildAt(i).setClickable(true);
                }
                if (onBeginListener != null){
                    onBeginListener.onBegin();
                }
                iv_quiz_result.setVisibility(View.GONE);
                bt_quiz_to_study.setVisibility(View.GONE);
                ll_quiz_error.setVisibility(View.GONE);
                bt_quiz_commit.setVisibility(View.VISIBLE);
                rg_quize.clearCheck();
            }
        });
        // Returns the view to the unanswered state while keeping it visible, so the same question
        // can be answered again.
        bt_quiz_again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iv_quiz_result.setVisibility(View.GONE);
                bt_quiz_to_study.setVisibility(View.GONE);
                ll_quiz_error.setVisibility(View.GONE);
                bt_quiz_commit.setVisibility(View.VISIBLE);
                for (int i = 0; i < rg_quize.getChildCount(); i++) {
                    rg_quize.getChildAt(i).setClickable(true);
                }
                // Check boxes are unchecked one by one because clearCheck acts on the group's
                // radio buttons.
                if (type != null && type.equals("1")) {
                    for (int i = 0; i < rg_quize.getChildCount(); i++) {
                        if (((CheckBox) rg_quize.getChildAt(i)).isChecked()) {
                            ((CheckBox) rg_quize.getChildAt(i)).setChecked(false);
                        }
                    }
                } else {
                    rg_quize.clearCheck();
                }

            }
        });
        // Like the to-study handler it hides the view and resets the widgets, but notifies
        // onBeginFromStart instead.
        bt_quiz_to_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CourseQuizView.this.setVisibility(GONE);
                for (int i = 0; i < rg_quize.getChildCount(); i++) {
                    rg_quize.getChildAt(i).setClickable(true);
                }
                if (onBeginFromStart != null){
                    onBeginFromStart.onToStart();
                }
                iv_quiz_result.setVisibility(View.GONE);
                bt_quiz_to_study.setVisibility(View.GONE);
                ll_quiz_error.setVisibility(View.GONE);
                bt_quiz_commit.setVisibility(View.VISIBLE);
                if (type != null && type.equals("1")) {
                    for (int i = 0; i < rg_quize.getChildCount(); i++) {
                        if (((CheckBox) rg_quize.getChildAt(i)).isChecked()) {
                            ((CheckBox) rg_quize.getChildAt(i)).setChecked(false);
                        }
                    }
                } else {
                    rg_quize.clearCheck();
                }
            }
        });
    }

    public OnBeginListener getOnBeginListener() {
        return onBeginListener;
    }

    /**
     * Called by the to-study handler after a right answer; null skips the callback.
     */
    public void setOnBeginListener(OnBeginListener onBeginListener) {
        this.onBeginListener = onBeginListener;
    }

    public OnBeginFromStartListener getOnBeginFromStart() {
        return onBeginFromStart;
    }

    /**
     * Called by the to-start handler; null skips the callback.
     */
    public void setOnBeginFromStart(OnBeginFromStartListener onBeginFromStart) {
        this.onBeginFromStart = onBeginFromStart;
    }

    /**
     * Host hook for moving on after a right answer; called after the view is hidden but before its
     * widgets are reset.
     */
    public interface OnBeginListener {
        public void onBegin();
    }

    /**
     * Host hook fired by the to-start button, with the view already hidden.
     */
    public interface OnBeginFromStartListener {
        public void onToStart();
    }

}
