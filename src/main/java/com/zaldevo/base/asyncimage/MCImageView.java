/*
 * ImageView whose setImageUrl hands the address to Glide, which loads the image in the background
 * and sets it on this view. The three constructors only pass through to ImageView.
 */
package com.zaldevo.base.asyncimage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * An ImageView that loads its picture from an address in the background.
 */
public class MCImageView extends ImageView {

    public MCImageView(Context context) {
        super(context);
    }

    public MCImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MCImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 异步加载图片
     */
    public void setImageUrl(String url) {
        Glide.with(getContext()).load(url).into(this);
    }
}
