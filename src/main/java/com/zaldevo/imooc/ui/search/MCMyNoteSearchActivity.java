/*
 * Searches the user's notes by a typed keyword and lists the matches, using the same row layout as
 * the note list. onClick runs for the search button: it trims the input, refuses an empty keyword,
 * and sends the keyword to the course service. The service's callback then replaces the results or
 * reports a network error.
 */
package com.zaldevo.imooc.ui.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.zaldevo.mooc.R;

import com.zaldevo.base.adaper.QuickAdapter;
import com.zaldevo.base.model.MCCommonResult.MCResultCode;
import com.zaldevo.imooc.logic.model.MCMyNoteModel;
import com.zaldevo.imooc.logic.model.MCServiceResult;
import com.zaldevo.imooc.logic.service_.MCAnalyzeBackBlock;
import com.zaldevo.imooc.logic.service_.MCCourseService;
import com.zaldevo.imooc.ui.base.MCBaseActivity;
import com.zaldevo.imooc.ui.note.MCNoteAdapter;
import com.zaldevo.imooc.ui.view.BaseTitleView;
import com.zaldevo.uikit.toast.MCToast;

import java.util.List;

/**
 * 搜索我的笔记：按输入的关键字查找，列出匹配的笔记
 */
public class MCMyNoteSearchActivity extends MCBaseActivity implements View.OnClickListener {

	private EditText et_note_search;
	private TextView tv_note_search_none;
	private QuickAdapter<MCMyNoteModel> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_note_search);
		((BaseTitleView) findViewById(R.id.note_search_title)).setTitle("搜索笔记");
		et_note_search = (EditText) findViewById(R.id.et_note_search);
		tv_note_search_none = (TextView) findViewById(R.id.tv_note_search_none);
		findViewById(R.id.bt_note_search).setOnClickListener(this);
		// Sharing MCNoteAdapter keeps search results laid out exactly like the note list.
		adapter = MCNoteAdapter.create(this);
		((ListView) findViewById(R.id.lv_note_search)).setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		String keyword = et_note_search.getText().toString().trim();
		// Input that is only whitespace trims to empty and gets a prompt instead of a request.
		if (TextUtils.isEmpty(keyword)) {
			MCToast.show(this, "请输入搜索内容");
			return;
		}
		new MCCourseService().searchMyNote(keyword, new MCAnalyzeBackBlock() {
			@Override
			@SuppressWarnings({ "rawtypes", "unchecked" })
			public void OnAnalyzeBackBlock(MCServiceResult result, List resultList) {
				// EMPTY is treated like success, so a search with no matches clears the old
				// results and shows the none hint. Other codes keep the previous results on
				// screen.
				if (result.getResultCode() == MCResultCode.MC_RESULT_CODE_SUCCESS
						|| result.getResultCode() == MCResultCode.MC_RESULT_CODE_EMPTY) {
					adapter.clear();
					adapter.addAll(resultList);
					tv_note_search_none.setVisibility(resultList.isEmpty() ? View.VISIBLE : View.GONE);
				} else {
					MCToast.show(MCMyNoteSearchActivity.this, "网络错误");
				}
			}
		}, this);
	}
}
