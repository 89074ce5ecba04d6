/*
 * Scales each ViewPager page by its distance from the centre. Position is clamped to [-1, 1], and
 * the scale falls linearly from 1.1 at the centre to 0.9 one page away. For example, position 0.5
 * gives 0.9 + 0.5 × 0.2 = 1.0. Below KitKat the parent is asked to lay out again.
 */
package cn.com.jalnorio.xlzx.ui.view.ThirdViews.cycleview;

import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;

public class ScalePageTransformer implements ViewPager.PageTransformer {

	public static final float MIN_SCALE = 0.9f;
	public static final float MAX_SCALE = 1.1f;

	@Override
	public void transformPage(View page, float position) {
		if (position < -1) {
			position = -1;
		} else if (position > 1) {
			position = 1;
		}

		// 当view不在中心位置时position值非0
		float tempScale = position < 0 ? 1 + position : 1 - position;

		float slope = (MAX_SCALE - MIN_SCALE) / 1;
		float scaleValue = MIN_SCALE + tempScale * slope;
		page.setScaleX(scaleValue);
		page.setScaleY(scaleValue);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT){
			page.getParent().requestLayout();
		}
	}
}
