/*
 * Builds the note row adapter used by both the note list and the note search, binding title,
 * content, course and date into my_note_item.
 */
package com.zaldevo.imooc.ui.note;

import android.content.Context;
import android.widget.TextView;

import cn.com.zaldevo.mooc.R;

import com.zaldevo.base.adaper.BaseAdapterHelper;
import com.zaldevo.base.adaper.QuickAdapter;
import com.zaldevo.imooc.logic.model.MCMyNoteModel;

/**
 * 笔记列表行（我的笔记和笔记搜索共用）
 */
public class MCNoteAdapter {

	public static QuickAdapter<MCMyNoteModel> create(Context context) {
		return new QuickAdapter<MCMyNoteModel>(context, R.layout.my_note_item) {
			@Override
			protected void convert(BaseAdapterHelper helper, MCMyNoteModel note) {
				TextView title = helper.getView(R.id.tv_note_title);
				TextView content = helper.getView(R.id.tv_note_content);
				TextView course = helper.getView(R.id.tv_note_course);
				TextView date = helper.getView(R.id.tv_note_date);
				title.setText(note.getTitle());
				content.setText(note.getContent());
				// The course field shows the note's course id as given, not a course name.
				course.setText(note.getCourseId());
				date.setText(note.getLastPerateDate());
			}
		};
	}
}
