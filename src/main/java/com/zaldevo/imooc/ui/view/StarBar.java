/*
 * A five-star rating view. Each star is drawn whole with the empty paint, then the filled fraction
 * is painted over it through a clip, so a mark of 3.5 shows three full stars and half of the
 * fourth. A touch sets the mark from the finger's x position, passes it through setStarMark to
 * clamp it, and reports the clamped value to the listener. setCanTouch(false) makes the view
 * display-only.
 */
package com.zaldevo.imooc.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 五星评分条：按分数画实心星，可触摸打分（setCanTouch）。
 */
public class StarBar extends View {

	private static final int STAR_COUNT = 5;

	private float starMark = 0;
	private boolean integerMark = false;
	private boolean canTouch = true;
	private OnStarChangeListener onStarChangeListener;
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public StarBar(Context context) {
		this(context, null);
	}

	public StarBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		fillPaint.setColor(Color.parseColor("#FFB400"));
		emptyPaint.setColor(Color.parseColor("#DDDDDD"));
	}

	public interface OnStarChangeListener {
		void onStarChange(float mark);
	}

	public void setOnStarChangeListener(OnStarChangeListener onStarChangeListener) {
		this.onStarChangeListener = onStarChangeListener;
	}

	public void setCanTouch(boolean canTouch) {
		this.canTouch = canTouch;
	}

	/** 整数打分：触摸的分数向上取整 */
	public void setIntegerMark(boolean integerMark) {
		this.integerMark = integerMark;
	}

	/** 分数限定在0到5之间 */
	public void setStarMark(float mark) {
		starMark = Math.max(0, Math.min(STAR_COUNT, mark));
		invalidate();
	}

	public float getStarMark() {
		return starMark;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The preferred star cell is 18 dp square. At density 2 that is 36 px, so the view asks
		// for 180 x 36 before the parent's spec limits it.
		int size = (int) (18 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size * STAR_COUNT, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The cell side fits both the height and one fifth of the width, so the stars stay square
		// when the view is stretched.
		float size = Math.min(getHeight(), getWidth() / (float) STAR_COUNT);
		for (int i = 0; i < STAR_COUNT; i++) {
			Path star = starPath(i * size + size / 2, size / 2, size / 2);
			canvas.drawPath(star, emptyPaint);
			// This is the fraction of star i to fill. With a mark of 3.5, stars 0 to 2 get 1, star
			// 3 gets 0.5 and star 4 gets 0.
			float filled = Math.max(0, Math.min(1, starMark - i));
			if (filled > 0) {
				canvas.save();
				canvas.clipRect(i * size, 0, i * size + size * filled, size);
				canvas.drawPath(star, fillPaint);
				canvas.restore();
			}
		}
	}

	private Path starPath(float cx, float cy, float r) {
		Path path = new Path();
		for (int k = 0; k < 10; k++) {
			// Ten points, 36 degrees apart and starting straight up, alternate between the outer
			// radius and 0.4 of it. y is subtracted because the screen's y axis points down.
			double angle = Math.PI / 2 + k * Math.PI / 5;
			float radius = k % 2 == 0 ? r : r * 0.4f;
			float x = cx + (float) (radius * Math.cos(angle));
			float y = cy - (float) (radius * Math.sin(angle));
			if (k == 0) {
				path.moveTo(x, y);
			} else {
				path.lineTo(x, y);
			}
		}
		path.close();
		return path;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!canTouch) {
			return false;
		}
		float size = getWidth() / (float) STAR_COUNT;
		if (size <= 0) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
				// The mark is the finger's x measured in star widths, so x at 2.3 widths becomes 3
				// with integer marks. A drag past either edge is clamped to 0..5.
				float mark = event.getX() / size;
				setStarMark(integerMark ? (float) Math.ceil(mark) : mark);
				if (onStarChangeListener != null) {
					onStarChangeListener.onStarChange(starMark);
				}
				return true;
			default:
				return super.onTouchEvent(event);
		}
	}
}
