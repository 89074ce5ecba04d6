/*
 * Shows a list of image addresses full screen in a swipeable pager, starting at a chosen image,
 * with a position counter. onCreate reads the extras, falls back to an empty list and wires up the
 * pager. The page listener plus one direct call keep the counter in step. PicAdapter creates one
 * Glide-loaded image view per page, and tapping it closes the screen.
 */
package com.zaldevo.imooc.ui.showimage;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.zaldevo.mooc.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 全屏查看网页中的图片：extras imgPath（图片地址列表）、startIndex（从第几张开始）
 */
public class PicFullScreenShowActivity extends Activity {

	private List<String> imgPath;
	private TextView tvIndex;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_full_screen_layout);
		Bundle extras = getIntent().getExtras();
		imgPath = extras == null ? null : (List<String>) extras.getSerializable("imgPath");
		// A missing extras bundle or list becomes an empty list, so the adapter and the counter
		// always have a list to read.
		if (imgPath == null) {
			imgPath = new ArrayList<String>();
		}
		int startIndex = extras == null ? 0 : extras.getInt("startIndex");
		ViewPager pager = (ViewPager) findViewById(R.id.vp_pic);
		tvIndex = (TextView) findViewById(R.id.tv_pic_index);
		pager.setAdapter(new PicAdapter());
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		// An out-of-range start index is ignored, and the pager stays on the first image.
		if (startIndex >= 0 && startIndex < imgPath.size()) {
			pager.setCurrentItem(startIndex);
		}
		// Called directly because the counter must be filled before any page change. E.g.
		// startIndex 2 of 5 images shows 3/5.
		showIndex(pager.getCurrentItem());
	}

	private void showIndex(int position) {
		tvIndex.setText((position + 1) + "/" + imgPath.size());
	}

	private class PicAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imgPath.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The key that instantiateItem returns is the ImageView itself, so an identity check
			// matches a page to its view.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(PicFullScreenShowActivity.this);
			// Tapping any image closes the viewer.
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			Glide.with(PicFullScreenShowActivity.this).load(imgPath.get(position)).into(imageView);
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages are created fresh in instantiateItem, so a destroyed page is simply removed
			// from the container.
			container.removeView((View) object);
		}
	}
}
