/*
 * Shrinks a bitmap by blurRadius and lets the ImageView scale it back up, so a blur is shown. A
 * radius at or below 1 shows the image unchanged. Resource images are decoded and sent through the
 * same bitmap path.
 */
package com.tencent.hy.common.widget.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 显示模糊后的图片：先按 blurRadius 缩小，再由 ImageView 拉伸回原尺寸（双线性过滤）。
 */
public class BlurImageView extends ImageView {
    /**
     * Divisor for both sides. The default of 0, or any value up to 1, turns shrinking off.
     */
    private float blurRadius;

    public BlurImageView(Context context) {
        super(context);
    }

    public BlurImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBlurRadius(float radius) {
        this.blurRadius = radius;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        if (bm == null || blurRadius <= 1) {
            super.setImageBitmap(bm);
            return;
        }
        // A 1000x600 bitmap with radius 4 becomes 250x150. Math.max keeps each side at least 1
        // pixel.
        int w = Math.max(1, (int) (bm.getWidth() / blurRadius));
        int h = Math.max(1, (int) (bm.getHeight() / blurRadius));
        super.setImageBitmap(Bitmap.createScaledBitmap(bm, w, h, true));
    }

    @Override
    public void setImageResource(int resId) {
        if (blurRadius <= 1) {
            super.setImageResource(resId);
            return;
        }
        // The decoded bitmap goes through setImageBitmap above, which does the shrinking.
        setImageBitmap(BitmapFactory.decodeResource(getResources(), resId));
    }
}
