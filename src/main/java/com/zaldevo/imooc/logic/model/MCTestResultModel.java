/*
 * Parses one graded question after submission into a model whose id is the question id, holding
 * its index, a correctness flag and the solution text.
 */
package com.zaldevo.imooc.logic.model;

import android.text.TextUtils;

import com.zaldevo.base.model.MCDataModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交卷后某一题的判分结果：{questionIndex (1-based, page order), questionId, correctness (1 right,
 * 0 wrong), solution}
 */
public class MCTestResultModel extends MCDataModel {
    private String questionId;
    private int questionIndex;
    private int correctness;//正确与否 1：正确 0：错误
    private String solution;//答案解析

    @Override
    public MCDataModel modelWithData(Object data) {
        MCTestResultModel model = null;
        // Null or empty input returns null. Malformed JSON still returns a model whose fields stay
        // at their defaults: null strings, index 0 and correctness 0.
        if (data != null && !TextUtils.isEmpty(data.toString())) {
            model = new MCTestResultModel();
            try {
                JSONObject obj = new JSONObject(data.toString());
                model.questionId = obj.optString("questionId");
                model.questionIndex = obj.optInt("questionIndex");
                // optInt gives 0 for a missing or non-numeric correctness, so such an entry reads
                // as wrong.
                model.correctness = obj.optInt("correctness");
                model.solution = obj.optString("solution");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return model;
    }

    @Override
    public String getId() {
        return questionId;
    }

    public int getQuestionIndex() {
        return questionIndex;
    }

    public int getCorrectness() {
        return correctness;
    }

    public String getSolution() {
        return solution;
    }
}
