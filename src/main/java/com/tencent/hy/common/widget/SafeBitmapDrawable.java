/*
 * A BitmapDrawable built with the application's resources that draws its bitmap only when the
 * bitmap exists and is not recycled. Otherwise it logs a warning and draws nothing for that frame.
 */
package com.tencent.hy.common.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

import com.tencent.hy.AppUtils;
import com.tencent.hy.common.utils.Logger2;

/**
 * 避免Bitmap被提前释放
 *
 */
public final class SafeBitmapDrawable extends BitmapDrawable {
    public SafeBitmapDrawable(Bitmap bitmap) {
        // Application resources supply display density, so the drawable can be built without a
        // caller-provided Context.
        super(AppUtils.getApplication().getApplicationContext().getResources(), bitmap);
    }

    @Override
    public final void draw(Canvas canvas) {
        if (getBitmap() != null && !getBitmap().isRecycled()) {
            super.draw(canvas);
        } else {
            Logger2.warn("SafeBitmapDrawable", "func draw return. bitmap not usable.");
        }
    }
}
