/* Stand-in for the video SDK's YUV renderer view: turns I420 frames into a bitmap and draws it fitted and
 * centred on black (plain software drawing, no OpenGL). */
package com.qualerex.cloudroomvideosdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.qualerex.cloudroomvideosdk.model.ScreenShareImg;

public abstract class YUVView extends View {
    private Bitmap mFrame;

    protected Runnable mClearRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (YUVView.this) {
                mFrame = null;
            }
            postInvalidate();
        }
    };

    public YUVView(Context context) {
        super(context);
    }

    public YUVView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The current picture in ARGB, or null. */
    protected abstract ScreenShareImg getDrawingImg();

    public void clear() {
        mClearRunnable.run();
    }

    /** A new I420 frame (any thread). */
    protected void update(byte[] dat, int w, int h) {
        int[] argb = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = (y / 2) * (w / 2) + x / 2;
                int yy = (dat[y * w + x] & 0xFF) - 16, u = (dat[w * h + c] & 0xFF) - 128, v = (dat[w * h * 5 / 4 + c] & 0xFF) - 128;
                int r = (298 * yy + 409 * v + 128) >> 8, g = (298 * yy - 100 * u - 208 * v + 128) >> 8, b = (298 * yy + 516 * u + 128) >> 8;
                argb[y * w + x] = Color.rgb(Math.max(0, Math.min(255, r)), Math.max(0, Math.min(255, g)), Math.max(0, Math.min(255, b)));
            }
        }
        show(argb, w, h);
    }

    private void show(int[] argb, int w, int h) {
        Bitmap bmp = Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
        synchronized (this) {
            mFrame = bmp;
        }
        postInvalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ScreenShareImg img = getDrawingImg();
        if (img != null)
            show(img.rgbDat, img.rgbWidth, img.rgbHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        Bitmap bmp;
        synchronized (this) {
            bmp = mFrame;
        }
        if (bmp == null || getWidth() == 0 || getHeight() == 0)
            return;
        float s = Math.min((float) getWidth() / bmp.getWidth(), (float) getHeight() / bmp.getHeight());
        int w = (int) (bmp.getWidth() * s), h = (int) (bmp.getHeight() * s);
        canvas.drawBitmap(bmp, null, new Rect((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2), null);
    }
}
