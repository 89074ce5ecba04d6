/*
 * Models one self-test paper, built from server JSON by modelWithData and passed between screens
 * as a Parcelable. Parsing fills the id, title, course id, question count, time limit and an
 * optional map of per-type statistics whose keys are uppercased. answer is never parsed and is
 * only set later through setAnswer. The parcel constructor must read values in the order
 * writeToParcel writes them, with the statistics map encoded as a count followed by key, count and
 * score for each entry.
 */
package com.zaldevo.imooc.logic.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zaldevo.base.model.MCDataModel;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一份自测试卷。txtLimitTime is the time limit in milliseconds; 0 or less means no limit.
 * Parcelable only (not Serializable), so putExtra("MCTestModel", model) is not ambiguous.
 */
public class MCTestModel extends MCDataModel implements Parcelable {
    private String id;
    private String title;
    private String openCourseID;
    private int questionCount;
    private long txtLimitTime;//限时(毫秒)
    private MCTestInfo testInfo;
    private String answer;//最近一次提交的答案

    public MCTestModel() {
    }

    /**
     * Mirrors writeToParcel field for field. Any change to one order must also be made in the
     * other, or every later field reads the wrong bytes.
     */
    protected MCTestModel(Parcel in) {
        id = in.readString();
        title = in.readString();
        openCourseID = in.readString();
        questionCount = in.readInt();
        txtLimitTime = in.readLong();
        answer = in.readString();
        // A negative size brings testInfo back as null, while zero gives an empty MCTestInfo. This
        // keeps "no statistics" distinct from "empty statistics".
        int size = in.readInt();
        // -1: no testInfo
        if (size >= 0) {
            testInfo = new MCTestInfo();
            for (int i = 0; i < size; i++) {
                String key = in.readString();
                MCTestStatisticInfo info = new MCTestStatisticInfo();
                info.count = in.readInt();
                info.score = in.readString();
                testInfo.statisticInfo.put(key, info);
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(openCourseID);
        dest.writeInt(questionCount);
        dest.writeLong(txtLimitTime);
        dest.writeString(answer);
        // A testInfo whose map is null is written the same way as no testInfo, so it comes back as
        // null rather than as an MCTestInfo.
        if (testInfo == null || testInfo.statisticInfo == null) {
            dest.writeInt(-1);
        } else {
            dest.writeInt(testInfo.statisticInfo.size());
            // Entries are written in LinkedHashMap order and reinserted in that order on reading,
            // so the order of the statistics survives the parcel.
            for (Map.Entry<String, MCTestStatisticInfo> entry : testInfo.statisticInfo.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeInt(entry.getValue().count);
                dest.writeString(entry.getValue().score);
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MCTestModel> CREATOR = new Creator<MCTestModel>() {
        @Override
        public MCTestModel createFromParcel(Parcel in) {
            return new MCTestModel(in);
        }

        @Override
        public MCTestModel[] newArray(int size) {
            return new MCTestModel[size];
        }
    };

    /**
     * {id, title, openCourseId, questionCount, txtLimitTime (ms), testInfo: {statisticInfo:
     * {DANXUAN: {count, score}, …}}}
     */
    @Override
    public MCDataModel modelWithData(Object data) {
        MCTestModel model = null;
        // Null or empty input gives null. Any other input gives a model even when the JSON fails,
        // with fields filled up to the point of failure.
        if (data != null && !TextUtils.isEmpty(data.toString())) {
            model = new MCTestModel();
            try {
                JSONObject obj = new JSONObject(data.toString());
                model.id = obj.optString("id");
                model.title = obj.optString("title");
                model.openCourseID = obj.optString("openCourseId");
                model.questionCount = obj.optInt("questionCount");
                // A missing txtLimitTime reads as 0, the no-limit value.
                model.txtLimitTime = obj.optLong("txtLimitTime");
                JSONObject info = obj.optJSONObject("testInfo");
                if (info != null) {
                    model.testInfo = new MCTestInfo();
                    JSONObject stat = info.optJSONObject("statisticInfo");
                    if (stat != null) {
                        Iterator<String> keys = stat.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            // getJSONObject throws when a value is not an object. That ends the
                            // loop but keeps the statistics gathered so far.
                            JSONObject one = stat.getJSONObject(key);
                            MCTestStatisticInfo statisticInfo = new MCTestStatisticInfo();
                            statisticInfo.count = one.optInt("count");
                            statisticInfo.score = one.optString("score");
                            // Keys are uppercased, so "danxuan" and "DANXUAN" land on the same
                            // entry and the later one replaces the earlier.
                            model.testInfo.statisticInfo.put(key.toUpperCase(), statisticInfo);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return model;
    }

    @Override
    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getOpenCourseID() {
        return openCourseID;
    }

    public int getQuestionCount() {
        return questionCount;
    }

    public long getTxtLimitTime() {
        return txtLimitTime;
    }

    public MCTestInfo getTestInfo() {
        return testInfo;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
