/*
 * Adds a second listener for the push setting on top of ZQSlideSwitch, called each time a tap
 * flips the switch.
 */
package cn.com.jalnorio.xlzx.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 推送开关: the same switch as ZQSlideSwitch, with the listener the push setting uses.
 */
public class ZQPushSwitch extends ZQSlideSwitch {

	private OnChangedPushListener pushListener;

	public ZQPushSwitch(Context context) {
		super(context);
	}

	public ZQPushSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void SetOnChangedPushListener(OnChangedPushListener listener) {
		this.pushListener = listener;
	}

	@Override
	protected void onChanged(boolean checkState) {
		// super tells the plain listener first, then the push listener. Both get the same new
		// state, and either may be unset.
		super.onChanged(checkState);
		if (pushListener != null) {
			pushListener.OnChangedPush(checkState);
		}
	}

	public interface OnChangedPushListener {
		void OnChangedPush(boolean checkState);
	}
}
