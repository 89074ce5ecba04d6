/*
 * Parcelable holder for test-paper data: the current score, top score, title and pass score as
 * strings, plus the remaining and used attempt counts. writeToParcel and the Parcel constructor
 * must keep the same field order, four strings followed by two ints. Reading goes through CREATOR,
 * which rebuilds an instance of this class but hands it back typed as the base class.
 */
package com.zaldevo.imooc.logic.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zaldevo.base.model.MCAdditionalData;

public class MCTestAdditionalData extends MCAdditionalData implements Parcelable {
    private String currentScore;//获取试卷等当前分数
    private String maxScore;//试卷成绩
    private String title;//试卷标题
    private String passScore;//试卷及格分数
    private int reDo_num;//剩余次数
    private int hasDo_num;//已做次数

    public MCTestAdditionalData() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A changed order would put
     * values into the wrong fields.
     */
    public MCTestAdditionalData(Parcel parcel) {
        this.currentScore = parcel.readString();
        this.maxScore = parcel.readString();
        this.title = parcel.readString();
        this.passScore = parcel.readString();
        this.reDo_num = parcel.readInt();
        this.hasDo_num = parcel.readInt();
    }
    public int getReDo_num() {
        return reDo_num;
    }
    public void setReDo_num(int reDo_num) {
        this.reDo_num = reDo_num;
    }
    public int getHasDo_num() {
        return hasDo_num;
    }
    public void setHasDo_num(int hasDo_num) {
        this.hasDo_num = hasDo_num;
    }
    public String getPassScore() {
        return passScore;
    }
    public void setPassScore(String passScore) {
        this.passScore = passScore;
    }
    public String getCurrentScore() {
        return currentScore;
    }
    public void setCurrentScore(String currentScore) {
        this.currentScore = currentScore;
    }
    public String getMaxScore() {
        return maxScore;
    }
    public void setMaxScore(String maxScore) {
        this.maxScore = maxScore;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Typed on the base class, so callers that need the test-specific getters must cast the
     * result.
     */
    public static final Creator<MCAdditionalData> CREATOR = new Creator<MCAdditionalData>() {
        @Override
        public MCAdditionalData[] newArray(int size) {
            return new MCAdditionalData[size];
        }

        @Override
        public MCAdditionalData createFromParcel(Parcel parcel) {
            return new MCTestAdditionalData(parcel);
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any new field must be added here and in the Parcel constructor at the same position.
        dest.writeString(this.currentScore);
        dest.writeString(this.maxScore);
        dest.writeString(this.title);
        dest.writeString(this.passScore);
        dest.writeInt(this.reDo_num);
        dest.writeInt(this.hasDo_num);
    }
}
