/*
 * Draws an on/off pill that flips on each click. performClick toggles nowChoose, redraws and calls
 * onChanged, which subclasses override to add listeners. setNowChoose changes the state without
 * calling any listener.
 */
package cn.com.jalnorio.xlzx.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关按钮: a tap turns it over and tells the listener the new state.
 */
public class ZQSlideSwitch extends View {

	private static final int COLOR_ON = 0xFF2DB84C;
	private static final int COLOR_OFF = 0xFFBDBDBD;

	/**
	 * True means on: green track with the knob on the right.
	 */
	private boolean nowChoose;
	private OnChangedListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public ZQSlideSwitch(Context context) {
		this(context, null);
	}

	public ZQSlideSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Being clickable lets a tap reach performClick, which is where the state flips.
		setClickable(true);
	}

	/** 设置开关状态(不通知监听) */
	public void setNowChoose(boolean nowChoose) {
		this.nowChoose = nowChoose;
		invalidate();
	}

	public void SetOnChangedListener(OnChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean performClick() {
		// The state flips before super.performClick, so any OnClickListener already sees the new
		// value.
		nowChoose = !nowChoose;
		invalidate();
		onChanged(nowChoose);
		return super.performClick();
	}

	protected void onChanged(boolean checkState) {
		if (listener != null) {
			listener.OnChanged(checkState);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Default size is 52 × 30 dp, e.g. 156 × 90 px at density 3, unless the parent's spec
		// fixes or limits it.
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		paint.setColor(nowChoose ? COLOR_ON : COLOR_OFF);
		rect.set(0, 0, w, h);
		// A corner radius of h/2 makes both ends fully round.
		canvas.drawRoundRect(rect, h / 2, h / 2, paint);
		paint.setColor(0xFFFFFFFF);
		// The knob is 3 px smaller than half the height, and its centre sits h/2 from the left
		// when off or from the right when on. For a 156 × 90 view that is radius 42 at x 45 or x
		// 111.
		float r = h / 2 - 3;
		canvas.drawCircle(nowChoose ? w - h / 2 : h / 2, h / 2, r, paint);
	}

	public interface OnChangedListener {
		void OnChanged(boolean checkState);
	}
}
