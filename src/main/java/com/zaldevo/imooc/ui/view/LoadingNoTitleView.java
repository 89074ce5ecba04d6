/*
 * A RelativeLayout that inflates the no-title loading layout into itself, fades the loading image
 * in when constructed, and reports whether it is visible; the home and with-back variants extend
 * it and add their own layouts after it.
 */
package com.zaldevo.imooc.ui.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.zaldevo.mooc.R;

public class LoadingNoTitleView extends RelativeLayout {
        private ImageView iv_loading_img;

        public LoadingNoTitleView(Context context) {
                super(context);
                // Passing this with attachToRoot true makes the layout's views children of this
                // view, which is why findViewById on this can then find the image.
                LayoutInflater.from(context).inflate(
                                R.layout.view_loading_no_title, this, true);
                iv_loading_img = (ImageView) findViewById(R.id.iv_loading_img);
                ObjectAnimator anim = ObjectAnimator.ofFloat(iv_loading_img,
                                "alpha", 0, 1);
                anim.setDuration(600);
                anim.start();
        }

        public LoadingNoTitleView(Context context, AttributeSet attrs) {
                super(context, attrs);
                LayoutInflater.from(context).inflate(
                                R.layout.view_loading_no_title, this, true);
                iv_loading_img = (ImageView) findViewById(R.id.iv_loading_img);
                ObjectAnimator anim = ObjectAnimator.ofFloat(iv_loading_img,
                                "alpha", 0, 1);
                anim.setDuration(600);
                anim.start();
        }
        /**
         * 判断loading是否正在显示
         */
        public boolean isShowing(){
            // Only VISIBLE counts; INVISIBLE and GONE both return false, and a hidden ancestor is
            // not checked.
            return this.getVisibility() == View.VISIBLE;
        }

}
