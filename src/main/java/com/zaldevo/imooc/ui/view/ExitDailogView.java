/*
 * A prompt dialog with no title bar, built from a layout the caller gives, which must hold the
 * dialog_title, dialog_content, dialog_commit, dialog_cancel and dialog_line views. The
 * constructor wires the buttons and shows the dialog at once, so setters called afterwards change
 * a dialog that is already visible. Each button dismisses the dialog first and then reports to the
 * listener, if one has been set.
 */
package com.zaldevo.imooc.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.com.zaldevo.mooc.R;

/**
 * 提示对话框（标题、内容、确定/取消），创建时即显示。
 * 确定 -> exit()，取消 -> cancel()，返回键 -> runback()
 */
public class ExitDailogView extends Dialog {

	private TextView tvTitle, tvContent, tvSubmit, tvCancel;
	private View divideLine;
	private IExitListener listener;

	public ExitDailogView(Context context, int layoutRes) {
		super(context);
		// Must come before setContentView, because Android refuses window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layoutRes);
		tvTitle = (TextView) findViewById(R.id.dialog_title);
		tvContent = (TextView) findViewById(R.id.dialog_content);
		tvSubmit = (TextView) findViewById(R.id.dialog_commit);
		tvCancel = (TextView) findViewById(R.id.dialog_cancel);
		divideLine = findViewById(R.id.dialog_line);
		tvSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.exit();
				}
			}
		});
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.cancel();
				}
			}
		});
		// Fires only when the dialog is cancelled, such as by the back key. The buttons call
		// dismiss, which does not trigger it, so runback never follows exit or cancel.
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (listener != null) {
					listener.runback();
				}
			}
		});
		show();
	}

	public void setIExitListener(IExitListener listener) {
		this.listener = listener;
	}

	public void setTitle(String title) {
		tvTitle.setText(title);
	}

	public void setContent(String content) {
		tvContent.setText(content);
	}

	public void setSubmmitButtonName(String name) {
		tvSubmit.setText(name);
	}

	public void showCancelButton(boolean show) {
		tvCancel.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void showDivieLine(boolean show) {
		divideLine.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public interface IExitListener {
		void exit();

		void cancel();

		void runback();
	}
}
