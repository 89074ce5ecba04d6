/*
 * A DialogFragment for confirm/cancel prompts and upgrade notices. Constructors and setters store
 * texts and listeners in fields. onCreateView copies them onto whichever of the four views the
 * given layout holds, so a layout may leave out any of them. Setters called after the view exists
 * also update the view directly. The upgrade constructor adds a type and a Handler and makes a
 * mandatory upgrade non-cancelable. The type, the Handler and the upgrade listener are only stored
 * here and read back through getters.
 */
package com.zaldevo.uikit.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cn.com.zaldevo.mooc.R;

import com.zaldevo.base.define.MCBaseDefine;
import com.zaldevo.imooc.ui.view.UpgradeDailogView;

/**
 * 通用对话框：标题、内容、确定/取消按钮（布局中的 dialog_title、dialog_content、dialog_commit、dialog_cancel）。
 * 没有设置监听时，两个按钮都关闭对话框。
 */
public class MCCommonDialog extends DialogFragment {

	private String title;
	private String content;
	private int layoutRes;
	private String commitText;
	private String cancelText;
	private boolean showCancel = true;
	private MCBaseDefine.MCUpgradeType type;
	private Handler handler;
	private INetworkListener listener;
	private View.OnClickListener commitListener;
	private View.OnClickListener cancelListener;

	private TextView tvCommit;
	private TextView tvCancel;

	/**
	 * Public no-argument constructor, which the framework needs in order to re-create the
	 * fragment.
	 */
	public MCCommonDialog() {
	}

	public MCCommonDialog(String title, String content, int layoutRes) {
		this.title = title;
		this.content = content;
		this.layoutRes = layoutRes;
	}

	public MCCommonDialog(String title, String commitText, String content, int layoutRes,
			MCBaseDefine.MCUpgradeType type, Handler handler) {
		this(title, content, layoutRes);
		this.commitText = commitText;
		this.type = type;
		this.handler = handler;
		// Only a mandatory upgrade blocks back-key dismissal. Any other type, or a null type,
		// leaves the dialog cancelable.
		setCancelable(type != MCBaseDefine.MCUpgradeType.MC_UPGRADE_TYPE_MUST_UPGRADE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (getDialog() != null) {
			// This runs before inflation, because a window feature must be requested before
			// content is added. getDialog is null when the fragment is shown embedded rather than
			// as a dialog.
			getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		View view = inflater.inflate(layoutRes, container, false);
		TextView tvTitle = (TextView) view.findViewById(R.id.dialog_title);
		TextView tvContent = (TextView) view.findViewById(R.id.dialog_content);
		tvCommit = (TextView) view.findViewById(R.id.dialog_commit);
		tvCancel = (TextView) view.findViewById(R.id.dialog_cancel);
		if (tvTitle != null) {
			tvTitle.setText(title);
		}
		if (tvContent != null) {
			tvContent.setText(content);
		}
		if (tvCommit != null) {
			if (commitText != null) {
				tvCommit.setText(commitText);
			}
			tvCommit.setOnClickListener(commitListener != null ? commitListener : dismissListener);
		}
		if (tvCancel != null) {
			if (cancelText != null) {
				tvCancel.setText(cancelText);
			}
			// hideCancel is read only here, so it must be called before the view is created.
			tvCancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
			tvCancel.setOnClickListener(cancelListener != null ? cancelListener : dismissListener);
		}
		return view;
	}

	/**
	 * Field initializers run before any constructor body, so this listener exists before
	 * onCreateView can read it.
	 */
	private final View.OnClickListener dismissListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	public void setCommitListener(View.OnClickListener commitListener) {
		this.commitListener = commitListener;
		// tvCommit is null until onCreateView runs. Until then, only the field carries the
		// listener into the view.
		if (tvCommit != null) {
			tvCommit.setOnClickListener(commitListener);
		}
	}

	public void setCancelListener(View.OnClickListener cancelListener) {
		this.cancelListener = cancelListener;
		if (tvCancel != null) {
			tvCancel.setOnClickListener(cancelListener);
		}
	}

	public void setCommitText(String text) {
		commitText = text;
		if (tvCommit != null) {
			tvCommit.setText(text);
		}
	}

	public void setCancelText(String text) {
		cancelText = text;
		if (tvCancel != null) {
			tvCancel.setText(text);
		}
	}

	/**
	 * 只留确定按钮
	 */
	public void hideCancel() {
		showCancel = false;
	}

	public void setNetworkListener(INetworkListener listener) {
		this.listener = listener;
	}

	public INetworkListener getListener() {
		return listener;
	}

	public MCBaseDefine.MCUpgradeType getType() {
		return type;
	}

	public Handler getHandler() {
		return handler;
	}

	/**
	 * 升级对话框的按钮回调: the download dialog's cancel and backgrounder, and update.
	 */
	public interface INetworkListener extends UpgradeDailogView.INetworkListener {
		void update(MCBaseDefine.MCUpgradeType upgradeType);
	}
}
