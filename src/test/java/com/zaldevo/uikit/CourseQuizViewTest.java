/*
 * Tests the in-course quiz view inside a bare Robolectric activity, using one three-option
 * question parsed from JSON whose answer string lists the key letters. show attaches the view and
 * sets the question. option reaches the n-th choice in the group at the top of ll_content. The
 * tests grade single-choice, empty-answer and multiple-choice questions through the commit, retry
 * and to-study buttons.
 */
package com.zaldevo.uikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.com.zaldevo.mooc.R;

import com.alibaba.fastjson.JSON;
import com.zaldevo.imooc.logic.model.QuizModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CourseQuizViewTest {

    /**
     * An option is marked isAnswer when its letter appears in answer: "AC" marks A and C, and ""
     * marks none. The JSON nests the question under data.itemQuestionBeanList[0].questionInfo to
     * match QuizModel's shape.
     */
    private static QuizModel.DataBean.ItemQuestionBeanListBean.QuestionInfoBean question(String answer) {
        String json = "{\"data\":{\"itemQuestionBeanList\":[{\"questionInfo\":{\"body\":\"下列属于有价证券的是?\",\"answer\":\"" + answer + "\","
                + "\"itemList\":[{\"index\":\"A\",\"content\":\"股票\",\"isAnswer\":" + answer.contains("A") + "},"
                + "{\"index\":\"B\",\"content\":\"借据\",\"isAnswer\":" + answer.contains("B") + "},"
                + "{\"index\":\"C\",\"content\":\"债券\",\"isAnswer\":" + answer.contains("C") + "}]}}]}}";
        return JSON.parseObject(json, QuizModel.class).getData().getItemQuestionBeanList().get(0).getQuestionInfo();
    }

    private CourseQuizView show(String answer) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CourseQuizView view = new CourseQuizView(activity);
        // The view is attached as the content view so lookups and clicks work as they do on a real
        // screen.
        activity.setContentView(view);
        view.setQuiz(question(answer));
        return view;
    }

    private static CompoundButton option(CourseQuizView view, int i) {
        // The choices are expected as children of the first child of ll_content, a RadioGroup.
        // They are cast to CompoundButton so one helper serves both single- and multiple-choice
        // options.
        RadioGroup group = (RadioGroup) ((LinearLayout) view.findViewById(R.id.ll_content)).getChildAt(0);
        return (CompoundButton) group.getChildAt(i);
    }

    @Test
    public void singleChoiceGradesTheChosenOptionAndRetryClearsIt() {
        CourseQuizView view = show("A");
        // A one-element array lets the lambda record that the begin callback ran.
        boolean[] began = new boolean[1];
        view.setOnBeginListener(() -> began[0] = true);
        assertEquals("A 股票", option(view, 0).getText().toString());

        // Choosing B, which is not the key, should show the error panel and the "wrong" result
        // icon.
        option(view, 1).setChecked(true);
        view.findViewById(R.id.bt_quiz_commit).performClick();
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_quiz_error).getVisibility());
        assertEquals(R.drawable.int_lab_wrong, shadowOf(((android.widget.ImageView) view.findViewById(R.id.iv_quiz_result)).getDrawable()).getCreatedFromResId());

        // Retry must clear the previous choice before the next attempt.
        view.findViewById(R.id.bt_quiz_again).performClick();
        assertTrue(!option(view, 1).isChecked());
        option(view, 0).setChecked(true);
        view.findViewById(R.id.bt_quiz_commit).performClick();
        assertEquals(View.VISIBLE, view.findViewById(R.id.bt_quiz_to_study).getVisibility());

        view.findViewById(R.id.bt_quiz_to_study).performClick();
        assertTrue(began[0]);
        // Going to study both fires the begin listener and hides the whole quiz view.
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void aQuestionWithNoAnswerTextShowsAsSingleChoice() {
        // With an empty answer no option is a key, so the options still show as radio buttons, and
        // choosing A is graded wrong.
        CourseQuizView view = show("");
        assertTrue(option(view, 0) instanceof RadioButton);
        option(view, 0).setChecked(true);
        view.findViewById(R.id.bt_quiz_commit).performClick();
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_quiz_error).getVisibility());
    }

    @Test
    public void multipleChoiceNeedsEveryKey() {
        CourseQuizView view = show("AC");
        // Only A of the key "AC" is chosen, so the answer is graded wrong: every key letter must
        // be chosen.
        option(view, 0).setChecked(true);
        view.findViewById(R.id.bt_quiz_commit).performClick();
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_quiz_error).getVisibility());

        view.findViewById(R.id.bt_quiz_again).performClick();
        option(view, 0).setChecked(true);
        option(view, 2).setChecked(true);
        view.findViewById(R.id.bt_quiz_commit).performClick();
        assertEquals(View.VISIBLE, view.findViewById(R.id.bt_quiz_to_study).getVisibility());
    }
}
