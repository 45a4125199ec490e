/*
 * A view drawn entirely in onDraw: setStar clamps and stores the score and asks for a redraw,
 * onMeasure asks for five star cells with gaps plus padding, and onDraw builds each star path,
 * paints it grey, then paints the filled share in amber on top through a clip. Sizes come from the
 * density at construction, so a star is 14 dp across.
 */
package com.gallevia.cloudplatform.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of five stars showing a score from 0 to 5: the first star count stars are filled, a
 * fractional part fills that share of the next star, the rest are shown empty.
 */
public class RatingBar extends View {
    private static final int STARS = 5;
    private final Paint mEmptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFullPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStar = new Path();
    private final int mStarSize;
    private final int mGap;
    private float mStarCount;

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mStarSize = (int) (14 * density);
        mGap = (int) (3 * density);
        mEmptyPaint.setColor(0xFFDDDDDD);
        mFullPaint.setColor(0xFFFFB400);
    }

    /** Shows star (kept within 0..5) filled stars. */
    public void setStar(float star) {
        // Clamps, e.g. 7 becomes 5 and -1 becomes 0.
        mStarCount = Math.max(0, Math.min(STARS, star));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At density 2 a star is 28 px and a gap 6 px, so 5·28 + 4·6 = 164 px plus padding;
        // resolveSize keeps it within the parent's limit.
        int width = STARS * mStarSize + (STARS - 1) * mGap + getPaddingLeft() + getPaddingRight();
        int height = mStarSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = mStarSize / 2f;
        for (int i = 0; i < STARS; i++) {
            float cx = getPaddingLeft() + i * (mStarSize + mGap) + r;
            float cy = getPaddingTop() + r;
            mStar.reset();
            for (int p = 0; p < 10; p++) {
                // Ten points step 36° from the top, alternating the outer radius and 0.4 of it, so
                // even points are tips and odd ones inner corners.
                double angle = Math.PI / 5 * p - Math.PI / 2;
                float radius = p % 2 == 0 ? r : r * 0.4f;
                float x = cx + (float) (radius * Math.cos(angle));
                float y = cy + (float) (radius * Math.sin(angle));
                if (p == 0) {
                    mStar.moveTo(x, y);
                } else {
                    mStar.lineTo(x, y);
                }
            }
            mStar.close();
            canvas.drawPath(mStar, mEmptyPaint);
            // Share of star i to fill: for a score of 3.5, star 3 gets 0.5 and so is clipped to
            // its left half.
            float fill = Math.max(0, Math.min(1, mStarCount - i));
            if (fill > 0) {
                canvas.save();
                canvas.clipRect(cx - r, cy - r, cx - r + fill * mStarSize, cy + r);
                canvas.drawPath(mStar, mFullPaint);
                canvas.restore();
            }
        }
    }
}
