/*
 * Scales a bitmap to a given size through a Matrix; width and height scale on their own, so the
 * aspect ratio can change.
 */
package com.tencent.qt.framework.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public final class BitmapUtils {

    /** 把图缩放到 width x height（宽高各自按比例缩放）。 */
    public static Bitmap zoomImage(Bitmap source, int width, int height) {
        Matrix matrix = new Matrix();
        // E.g. a 200x100 source zoomed to 100x100 scales x by 0.5 and y by 1.0.
        matrix.postScale((float) width / source.getWidth(), (float) height / source.getHeight());
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
}
