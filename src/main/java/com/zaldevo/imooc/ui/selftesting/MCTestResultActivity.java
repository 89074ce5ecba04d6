/*
 * Displays the score summary of a submitted self-test and reports the user's choice back to the
 * caller as the activity result. onCreate reads the test model and its additional data from the
 * intent, then fills in the title, the scores and the attempt counts. onClick turns the pressed
 * button into a result code and finishes.
 */
package com.zaldevo.imooc.ui.selftesting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.zaldevo.mooc.R;

import com.zaldevo.imooc.logic.model.MCTestAdditionalData;
import com.zaldevo.imooc.logic.model.MCTestModel;
import com.zaldevo.imooc.ui.base.MCBaseActivity;

/**
 * 自测成绩：shows the score of the paper just submitted and answers MCTestDoActivity with 200
 * (完成), 202 (查看答案, with "scoreFromResult") or 205 (重做, only while tries remain).
 */
public class MCTestResultActivity extends MCBaseActivity implements View.OnClickListener {
    private MCTestModel mcTestModel;
    private MCTestAdditionalData additionalData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selftest_result);
        mcTestModel = getIntent().getParcelableExtra("MCTestModel");
        additionalData = getIntent().getParcelableExtra("MCAdditionalData");
        // Without the additional-data extra, a default object is used so the getters below still
        // have an instance to read.
        if (additionalData == null) {
            additionalData = new MCTestAdditionalData();
        }

        String title = additionalData.getTitle();
        // The test model's title is the fallback when the extra's title is null or empty.
        if ((title == null || title.length() == 0) && mcTestModel != null) {
            title = mcTestModel.getTitle();
        }
        ((TextView) findViewById(R.id.tv_test_title)).setText(title);
        ((TextView) findViewById(R.id.tv_current_score)).setText(additionalData.getCurrentScore() + "分");
        ((TextView) findViewById(R.id.tv_max_score)).setText("总分: " + additionalData.getMaxScore() + "分");
        ((TextView) findViewById(R.id.tv_pass_score)).setText("及格分: " + additionalData.getPassScore() + "分");
        ((TextView) findViewById(R.id.tv_do_num)).setText("已做" + additionalData.getHasDo_num() + "次,还可重做" + additionalData.getReDo_num() + "次");

        findViewById(R.id.bt_look_answer).setOnClickListener(this);
        findViewById(R.id.bt_finish).setOnClickListener(this);
        Button bt_redo = (Button) findViewById(R.id.bt_redo);
        bt_redo.setOnClickListener(this);
        // Redo is offered only while the remaining try count is above zero; e.g. 已做2次,还可重做0次 hides
        // it.
        bt_redo.setVisibility(additionalData.getReDo_num() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Intent data = new Intent();
        // Every result carries the current score, whichever button was pressed.
        data.putExtra("scoreFromResult", additionalData.getCurrentScore());
        if (id == R.id.bt_look_answer) {
            setResult(202, data);
        } else if (id == R.id.bt_redo) {
            setResult(205, data);
        } else {
            // Any id other than look-answer and redo ends with 200; this includes the finish
            // button and, through onBackPressed, the back key.
            setResult(200, data);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // 返回与"完成"相同
        findViewById(R.id.bt_finish).performClick();
    }
}
