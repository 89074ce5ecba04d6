/*
 * A parcelable answer option: its text, its letter id and a checked flag, written to a Parcel and
 * read back field by field.
 */
package com.zaldevo.imooc.logic.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One answer option of a test question.
 */
public class AnsOption implements Parcelable {
	public String content;// 选项内容
	public String id;// 选项标识，例如 A
	public boolean isCheck;// 是否选中(或是否为正确答案)

	public AnsOption() {
	}

	/**
	 * Reads the fields in exactly the order writeToParcel writes them. If one order changes
	 * without the other, content and id come back swapped or corrupted.
	 */
	protected AnsOption(Parcel in) {
		content = in.readString();
		id = in.readString();
		isCheck = in.readByte() != 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(content);
		dest.writeString(id);
		dest.writeByte((byte) (isCheck ? 1 : 0));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<AnsOption> CREATOR = new Creator<AnsOption>() {
		@Override
		public AnsOption createFromParcel(Parcel in) {
			return new AnsOption(in);
		}

		@Override
		public AnsOption[] newArray(int size) {
			return new AnsOption[size];
		}
	};
}
