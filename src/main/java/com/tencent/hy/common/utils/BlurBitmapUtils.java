/*
 * Builds a shadowed copy of a bitmap: the blurred alpha mask is drawn as translucent black
 * slightly below the original, which is then drawn on top.
 */
package com.tencent.hy.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;

public final class BlurBitmapUtils {

    /** 在图片下方加一圈模糊阴影，返回四边各扩出阴影半径的新图。 */
    public static Bitmap createBlurShadow(Context context, Bitmap src) {
        // 3 dp in pixels; at density 2.0 this is (int)(3*2+0.5) = 6.
        int radius = DensityUtils.dp2px(context, 3);
        Paint blurPaint = new Paint();
        blurPaint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));
        int[] offset = new int[2];
        // offset receives where the blurred mask sits relative to src, and it is negative when the
        // blur grows the mask outward.
        Bitmap shadow = src.extractAlpha(blurPaint, offset);
        Bitmap out = Bitmap.createBitmap(src.getWidth() + radius * 2, src.getHeight() + radius * 2,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint shadowPaint = new Paint();
        // Alpha 0x66 is 102/255, about 40% black.
        shadowPaint.setColor(0x66000000);
        // The shadow sits half a radius lower than the source, e.g. 3 px lower when the radius is
        // 6.
        canvas.drawBitmap(shadow, radius + offset[0], radius + offset[1] + radius / 2, shadowPaint);
        canvas.drawBitmap(src, radius, radius, null);
        // The mask is needed only for drawing, so it is freed before returning.
        shadow.recycle();
        return out;
    }
}
