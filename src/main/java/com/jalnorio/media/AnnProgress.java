/*
 * Draws a thin progress-style view that paints one horizontal stroke per segment along its top
 * edge, in the theme colour. Callers add segment models to the four public lists, then call
 * update() so onDraw maps each start and end fraction onto the measured width. clearLines()
 * empties all four lists, and hide() and show() toggle painting without touching the lists. The
 * stroke thickness comes from the strokeWidth attribute and falls back to 40 pixels.
 */
package com.jalnorio.media;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.jalnorio.media.model.MediaLineModel;
import com.jalnorio.media.model.SFPMediaLineModel;
import com.jalnorio.mooc.mediaplayer.R;

import java.util.ArrayList;
import java.util.List;

public class AnnProgress extends View {

    private static final String TAG = "AnnProgress";
    private float customRadius = 20.0f;
    private float customStrokeWidth = 40.0f;
    private Paint customProgressPaint;
    /**
     * Callers change these lists directly, and nothing is redrawn until update() or another
     * invalidation.
     */
    public List<MediaLineModel> showInfoList = new ArrayList<>();
    public List<MediaLineModel> drawRecordList = new ArrayList<>();
    public List<SFPMediaLineModel> sfpShowInfoList = new ArrayList<>();
    public List<SFPMediaLineModel> sfpDrawRecordList = new ArrayList<>();
    private float barWidth;
    int width;
    int height;
    private AnnProgress progressView;

    private boolean show = true;

    public AnnProgress(Context context) {
        super(context);
        initView(context, null, 0);
    }

    public AnnProgress(Context context, AttributeSet attrs){
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public AnnProgress(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
    }

    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Any other mode, including AT_MOST, uses the computed size instead. With no padding that
        // is 2*20 + 2*40, giving 120 pixels.
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            width = (int) (getPaddingLeft() + 2 * customRadius + 2 * customStrokeWidth + getPaddingRight());
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            height = (int) (getPaddingTop() + 2 * customRadius + 2 * customStrokeWidth + getPaddingBottom());
        }
        // The width stored here is the scale that onDraw applies to every segment.
        setMeasuredDimension(width, height);
    }

    public void update() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // While hidden, nothing is painted, but the view still takes up its measured space.
        if (!show) {
            return;
        }
        customProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        customProgressPaint.setAntiAlias(true);
        customProgressPaint.setStyle(Paint.Style.STROKE);
        customProgressPaint.setStrokeWidth(customStrokeWidth);
        customProgressPaint.setColor(getResources().getColor(R.color.theme_color));
        Log.e(TAG, "onDraw: " + barWidth);

        // Progress values are fractions of the width. For example, start 0.25 and end 0.5 on a
        // 400-pixel view give a stroke from x 100 to x 200. The four lists are painted in turn
        // with the same paint, so overlapping segments look the same.
        for (MediaLineModel modelLine: showInfoList) {
            canvas.drawLine(modelLine.getStartProgress() * width, 0, modelLine.getEndProgress() * width, 0, customProgressPaint);
        }
        for (MediaLineModel modelLine: drawRecordList) {
            canvas.drawLine(modelLine.getStartProgress() * width, 0, modelLine.getEndProgress() * width, 0, customProgressPaint);
        }
        for (SFPMediaLineModel modelLine: sfpShowInfoList) {
            canvas.drawLine(modelLine.getStartProgress() * width, 0, modelLine.getEndProgress() * width, 0, customProgressPaint);
        }
        for (SFPMediaLineModel modelLine: sfpDrawRecordList) {
            canvas.drawLine(modelLine.getStartProgress() * width, 0, modelLine.getEndProgress() * width, 0, customProgressPaint);
        }
    }

    private void initView(Context context, AttributeSet attrs, int defStyle) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AnnProgress, defStyle, 0);

        // This is resolved at construction, before measuring, because onMeasure adds twice this
        // width to its fallback size.
        customStrokeWidth = typedArray.getDimension(R.styleable.AnnProgress_strokeWidth, (int) customStrokeWidth);
        typedArray.recycle();
        progressView = (AnnProgress) findViewById(R.id.progress);
    }

    /**
     * Invalidates once, after all four lists are cleared.
     */
    public void clearLines() {
        showInfoList.clear();
        drawRecordList.clear();
        sfpShowInfoList.clear();
        sfpDrawRecordList.clear();
        invalidate();
    }

    public void hide() {
        this.show = false;
        invalidate();
    }

    public void show() {
        this.show = true;
        invalidate();
    }
}
