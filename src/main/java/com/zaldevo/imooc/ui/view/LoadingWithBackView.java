/*
 * Loading view with a back button: on top of the no-title base it inflates the with-back layout,
 * fades the loading image in over 600 ms, and makes the back image close the hosting activity.
 * Both constructors perform the same steps in the same order, with the parent's layout and fade
 * coming first.
 */
package com.zaldevo.imooc.ui.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.zaldevo.mooc.R;

public class LoadingWithBackView extends LoadingNoTitleView {
        private ImageView iv_loading_img;
        private TextView tv_loading_info;
        private ImageView iv_loading_back;

        public LoadingWithBackView(Context context) {
                super(context);
                LayoutInflater.from(context).inflate(R.layout.view_loading_with_back, this, true);
                iv_loading_img = (ImageView) findViewById(R.id.iv_loading_img);
                tv_loading_info = (TextView) findViewById(R.id.tv_loading_info);
                iv_loading_back = (ImageView)findViewById(R.id.iv_loading_back);
                // The click casts the construction context to Activity and finishes it, so the
                // view must be created with an Activity context; any other context type throws
                // ClassCastException on tap.
                iv_loading_back.setOnClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        ((Activity) context).finish();
                    }
                });
                // Started during construction, before the view is attached, so the fade runs as
                // soon as the view is built.
                ObjectAnimator anim = ObjectAnimator.ofFloat(iv_loading_img,
                                "alpha", 0, 1);
                anim.setDuration(600);
                anim.start();
        }

        public LoadingWithBackView(Context context, AttributeSet attrs) {
                super(context, attrs);
                LayoutInflater.from(context).inflate(R.layout.view_loading_with_back, this, true);
                iv_loading_img = (ImageView) findViewById(R.id.iv_loading_img);
                tv_loading_info = (TextView) findViewById(R.id.tv_loading_info);
                iv_loading_back = (ImageView)findViewById(R.id.iv_loading_back);
                iv_loading_back.setOnClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        ((Activity) context).finish();
                    }
                });
                ObjectAnimator anim = ObjectAnimator.ofFloat(iv_loading_img,
                                "alpha", 0, 1);
                anim.setDuration(600);
                anim.start();
        }

}
