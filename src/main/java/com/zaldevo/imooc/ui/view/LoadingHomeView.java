/*
 * Loading placeholder for the home screen that builds on the no-title loading view, adds the home
 * loading layout and fades its image in over 600 ms when constructed.
 */
package com.zaldevo.imooc.ui.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.zaldevo.mooc.R;

public class LoadingHomeView extends LoadingNoTitleView {
        private ImageView iv_loading_img;
        private TextView tv_loading_info;

        /**
         * The parent constructor runs first, so the no-title layout is already inflated and its
         * own fade started before the home layout is appended to the same RelativeLayout.
         */
        public LoadingHomeView(Context context) {
                super(context);
                LayoutInflater.from(context).inflate(R.layout.view_home_loading, this, true);
                iv_loading_img = (ImageView) findViewById(R.id.iv_loading_img);
                tv_loading_info = (TextView) findViewById(R.id.tv_loading_info);
                // Alpha goes from 0 to 1 once; with no repeat set, the image stays opaque after
                // 600 ms.
                ObjectAnimator anim = ObjectAnimator.ofFloat(iv_loading_img,
                                "alpha", 0, 1);
                anim.setDuration(600);
                anim.start();
        }

        public LoadingHomeView(Context context, AttributeSet attrs) {
                super(context, attrs);
                LayoutInflater.from(context).inflate(R.layout.view_home_loading, this, true);
                iv_loading_img = (ImageView) findViewById(R.id.iv_loading_img);
                tv_loading_info = (TextView) findViewById(R.id.tv_loading_info);
                ObjectAnimator anim = ObjectAnimator.ofFloat(iv_loading_img,
                                "alpha", 0, 1);
                anim.setDuration(600);
                anim.start();
        }

}
