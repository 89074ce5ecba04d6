/*
 * Test-question model parsed from JSON in one of two layouts and passed between components as a
 * Parcelable. modelWithData(data) reads the standard layout with index, questionId, title and an
 * "options" array. modelWithData(data, true) reads the "itemList" layout, builds the correct
 * answer from the items marked as answers and grades the user's answer against it. The Parcel
 * constructor and writeToParcel must keep one shared field order, with the option list last.
 */
package com.zaldevo.imooc.logic.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zaldevo.base.model.MCDataModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MCTestQuesModel extends MCDataModel implements Parcelable {
    public int index;
    public String title;
    public String type;//题目类型
    public String questionId;
    public int correctness;//正确与否 1：正确 0：错误
    public String solution;//正确选项说明
    public String correctOption;//正确选项 A B
    private String id;
    private String userAnswer;

    /**
     * Created here so that readTypedList in the Parcel constructor and add() while parsing always
     * have a list to fill.
     */
    public ArrayList<AnsOption> options = new ArrayList<AnsOption>();

    public MCTestQuesModel() {
    }

    /**
     * The order is index, title, type, questionId, correctOption, solution, correctness,
     * userAnswer, then the options. It must match writeToParcel exactly.
     */
    public MCTestQuesModel(Parcel parcel) {
        this.index = parcel.readInt();
        this.title = parcel.readString();
        this.type = parcel.readString();
        this.questionId = parcel.readString();
        this.correctOption = parcel.readString();
        this.solution = parcel.readString();
        this.correctness = parcel.readInt();
        this.userAnswer=parcel.readString();
        parcel.readTypedList(this.options, AnsOption.CREATOR);
    }
    public static final Creator<MCTestQuesModel> CREATOR = new Creator<MCTestQuesModel>() {
        @Override
        public MCTestQuesModel[] newArray(int size) {
            return new MCTestQuesModel[size];
        }

        @Override
        public MCTestQuesModel createFromParcel(Parcel parcel) {
            return new MCTestQuesModel(parcel);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.index);
        dest.writeString(this.title);
        dest.writeString(this.type);
        dest.writeString(this.questionId);
        dest.writeString(this.correctOption);
        dest.writeString(this.solution);
        dest.writeInt(this.correctness);
        dest.writeString(this.userAnswer);
        dest.writeTypedList(this.options);
    }


    @Override
    public MCDataModel modelWithData(Object data) {
        // The one-argument form always uses the standard layout.
        return modelWithData(data, false);
    }

    /**
     * isDIY 为 true 时按 itemList 格式解析，并根据用户答案计算正误
     */
    public MCDataModel modelWithData(Object data, boolean isDIY) {
        // Stays null when the text of data is empty, so callers must handle a null result. data
        // itself must not be null, because toString() is called on it.
        MCTestQuesModel question = null;
        if (isDIY) {
            if (!TextUtils.isEmpty(data.toString())) {
                question = new MCTestQuesModel();

                try {
                    JSONObject quesobj = new JSONObject(data.toString());
                    question.title = quesobj.optString("body");
                    question.type = quesobj.optString("type");
                    question.solution=quesobj.optString("note");
                    String uanswer=quesobj.optString("uanswer");
                    // The correct answer is the ids of the items marked isAnswer, joined in list
                    // order. Example: A marked, B not, C marked gives "AC".
                    StringBuilder ans = new StringBuilder();
                    // If "itemList" is missing, the catch below returns a question that has title,
                    // type and solution but no options, correctness 0 and no correct option.
                    JSONArray options = quesobj.getJSONArray("itemList");

                    for (int i = 0; i < options.length(); i++) {
                        // Each list entry must be a JSON object. The cast is not inside the
                        // JSONException handler.
                        JSONObject itemopt = (JSONObject) options.get(i);
                        AnsOption opt = new AnsOption();
                        opt.content = itemopt.getString("content");
                        opt.id = itemopt.getString("index");
                        opt.isCheck = itemopt.getBoolean("isAnswer");
                        if (opt.isCheck) {
                            ans.append(opt.id);
                        }
                        question.options.add(opt);
                    }

                    // This is an exact text match, so with the answer "AC" the input "AC" scores
                    // 1, while "CA" or "ac" score 0.
                    question.correctness=uanswer.equals(ans.toString())?1:0;//1表示正确，0表示错误
                    question.correctOption=ans.toString();
                    question.setUserAnswer(uanswer);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (!TextUtils.isEmpty(data.toString())) {
                question = new MCTestQuesModel();

                try {
                    JSONObject quesobj = new JSONObject(data.toString());
                    // optInt and optString give 0 and "" for missing keys, so these fields never
                    // throw.
                    question.index = quesobj.optInt("index");
                    question.questionId = quesobj.optString("questionId");
                    question.title = quesobj.optString("title");
                    question.type = quesobj.optString("type");
                    // If "options" is missing, the question comes back with only the fields read
                    // above.
                    JSONArray options = quesobj.getJSONArray("options");

                    for (int i = 0; i < options.length(); i++) {
                        JSONObject itemopt = (JSONObject) options.get(i);
                        AnsOption opt = new AnsOption();
                        opt.content = itemopt.getString("content");
                        // This layout sets only content and id. isCheck, correctness,
                        // correctOption and the user's answer keep their defaults.
                        opt.id = itemopt.getString("id");
                        question.options.add(opt);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return question;
    }

    @Override
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }
}
