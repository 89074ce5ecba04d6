/*
 * A RelativeLayout that inflates the search title bar into itself and keeps its search field. When
 * built from XML attributes it also reads the optional rightimgicon drawable and shows it on the
 * right image view. The context-only constructor skips that step.
 */
package cn.com.jalnorio.xlzx.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.jalnorio.zqxh.R;

public class DZSBaseTitleView extends RelativeLayout {

    private Drawable drawable;
    private IconCenterEditText editText;

    public DZSBaseTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initItem(context, attrs);
    }

    public DZSBaseTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initItem(context, attrs);
    }

    public DZSBaseTitleView(Context context) {
        super(context);
        initView(context);
    }

    public void initView(Context context) {
        inflate(context, R.layout.dzs_base_titlebar, this);
        editText = (IconCenterEditText) findViewById(R.id.dzs_edit_search);
    }

    public void initItem(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BaseTitleView);
        drawable = typedArray.getDrawable(R.styleable.BaseTitleView_rightimgicon);
        // With no rightimgicon attribute set, the right image keeps whatever the layout gives it.
        if(drawable!=null) {
            ImageView imageView = (ImageView) findViewById(R.id.right_img);
            imageView.setImageDrawable(drawable);
        }
        // The TypedArray is recycled after use, even when no drawable was found.
        typedArray.recycle();
    }
}
