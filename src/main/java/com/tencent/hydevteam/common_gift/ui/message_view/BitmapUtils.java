/*
 * Builds a copy of a bitmap with a soft shadow behind it. It extracts the alpha mask through a
 * blurred, tinted paint and copies the mask into a mutable ARGB_8888 bitmap. It then draws the
 * original on top, shifted by the negated mask origin minus the blur size so the image lines up
 * with its shadow.
 */
package com.tencent.hydevteam.common_gift.ui.message_view;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;

public final class BitmapUtils {
    public static Bitmap createShadow(Bitmap sourceImg) {
        if (sourceImg == null) {
            return null;
        }
        int shadowSize = 1;
        BlurMaskFilter blurFilter = new BlurMaskFilter(shadowSize, BlurMaskFilter.Blur.SOLID);

        Paint shadowPaint = new Paint();
        shadowPaint.setAntiAlias(true);
        shadowPaint.setStyle(Paint.Style.FILL);
        shadowPaint.setColor(Color.parseColor("#19000000"));
        shadowPaint.setMaskFilter(blurFilter);
        shadowPaint.setAlpha(160);

        int[] offsetXY = new int[2];
        Bitmap shadowImg = sourceImg.extractAlpha(shadowPaint, offsetXY);

        Bitmap dstImg;

        // isPremultiplied and setPremultiplied exist only from API level 19, so older devices skip
        // this step.
        if (Build.VERSION.SDK_INT >= 19) {
            if (!shadowImg.isPremultiplied()) {
                shadowImg.setPremultiplied(true);
            }
        }
        dstImg = shadowImg.copy(Bitmap.Config.ARGB_8888, true);

        try {
            Canvas canvas = new Canvas(dstImg);
            canvas.drawBitmap(sourceImg, -offsetXY[0] - shadowSize, -offsetXY[1] - shadowSize, null);
        } catch (Exception e) {
            // If drawing fails, the caller gets the unchanged source bitmap instead of a
            // half-built shadow.
            return sourceImg;
        }
        return dstImg;
    }
}
