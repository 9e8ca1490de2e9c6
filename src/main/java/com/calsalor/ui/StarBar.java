/*
 * Draws five display-only stars whose lit amount follows a mark clamped to 0–5. Measuring fixes
 * the height (15 dp unless given exactly) and a width of 1.2 heights per star. onSizeChanged
 * builds one star path for that height, and onDraw stamps it at each slot, grey and then clipped
 * orange.
 */
package com.calsalor.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 评分星星条（0~5分，只显示）
 */
public class StarBar extends View {
    protected static final int STAR_COUNT = 5;
    protected float starMark = 0;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path star = new Path();

    public StarBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStarMark(float mark) {
        // Clamps the mark, e.g. 7 becomes 5 and -1 becomes 0, then redraws.
        starMark = Math.max(0, Math.min(STAR_COUNT, mark));
        invalidate();
    }

    //一颗星加间隔的宽度
    protected float getStarWidth() {
        // Must match the 1.2 factor used in onMeasure, or stars and touch slots drift apart.
        return getHeight() * 1.2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec)
                : (int) (15 * getResources().getDisplayMetrics().density);
        setMeasuredDimension((int) (size * 1.2f * STAR_COUNT), size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        //五角星路径
        star.reset();
        for (int i = 0; i < 10; i++) {
            // Ten points alternate between outer radius h/2 and inner radius h/5, 36 degrees
            // apart, starting straight up at -90 degrees.
            double r = (i % 2 == 0 ? h / 2f : h / 5f);
            double a = Math.PI * i / 5 - Math.PI / 2;
            float x = (float) (h / 2f + r * Math.cos(a));
            float y = (float) (h / 2f + r * Math.sin(a));
            if (i == 0) {
                star.moveTo(x, y);
            } else {
                star.lineTo(x, y);
            }
        }
        star.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getStarWidth();
        for (int i = 0; i < STAR_COUNT; i++) {
            canvas.save();
            canvas.translate(i * w, 0);
            paint.setColor(Color.parseColor("#DDDDDD"));
            canvas.drawPath(star, paint);
            //点亮的部分（可以是半颗）
            float fill = Math.min(1, starMark - i);
            if (fill > 0) {
                canvas.clipRect(0, 0, getHeight() * fill, getHeight());
                paint.setColor(Color.parseColor("#FF9000"));
                canvas.drawPath(star, paint);
            }
            canvas.restore();
        }
    }
}
