/*
 * Draws each loaded bitmap through a shader into a new square bitmap and sets that result on the
 * image target; the source bitmap itself is never drawn on.
 */
package com.gallevia.cloudplatform.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Matrix;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Image-loader displayer that shows a loaded picture as a circle: the centred square of the bitmap,
 * with the corners outside the inscribed circle left transparent.
 */
public class CircleBitmapDisplayer implements BitmapDisplayer {

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // ARGB_8888 has an alpha channel, so the pixels outside the drawn circle stay transparent.
        Bitmap circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix shift = new Matrix();
        // Shifts the shader so that the centred square lands at the origin. For example, a 300x200
        // bitmap gives a size of 200 and a shift of -50 on x and 0 on y.
        shift.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
        shader.setLocalMatrix(shift);
        paint.setShader(shader);
        new Canvas(circle).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        imageAware.setImageBitmap(circle);
    }
}
