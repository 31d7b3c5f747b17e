/*
 * Decodes a bitmap from a resource id, reusing the memory of the bitmap it returned last time when
 * the new image fits. A bounds-only pass reads the image size. That size decides whether the
 * weakly cached bitmap is passed as inBitmap, and a second pass then decodes the image. The result
 * becomes the cache for the next call.
 */
package com.tencent.hydevteam.common_gift.ui.message_view.movie;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Log;

import java.lang.ref.WeakReference;

public final class BitmapDecoder {
    /**
     * Last decoded bitmap, held weakly so it can be reclaimed. When it is reused, the next decode
     * overwrites its pixels, so callers must be finished with the previous frame before decoding
     * another.
     */
    private WeakReference<Bitmap> cachedBitmap = new WeakReference(null);
    private long timestamp = 0;

    public final Bitmap decode(Context context, int i) {
        Bitmap bitmap;
        if (context == null) {
            return null;
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inSampleSize = 1;
            options.inScaled = false;
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(context.getResources(), i, options);
            options.inJustDecodeBounds = false;
            Bitmap bitmap2 = this.cachedBitmap.get();
            if (bitmap2 != null) {
                if (Build.VERSION.SDK_INT >= 19) {
                    // ARGB_8888 takes 4 bytes per pixel, hence the shift by 2. A 100x50 image
                    // needs 20000 bytes, so a cached bitmap with at least that allocation is
                    // reused. Releases before API 19 need exactly matching dimensions instead.
                    if ((options.outHeight * options.outWidth) << 2 <= bitmap2.getAllocationByteCount()) {
                        options.inMutable = true;
                        options.inBitmap = bitmap2;
                    } else {
                        options.inMutable = false;
                        options.inBitmap = null;
                    }
                } else if (bitmap2.getWidth() == options.outWidth && bitmap2.getHeight() == options.outHeight) {
                    options.inMutable = true;
                    options.inBitmap = bitmap2;
                } else {
                    options.inMutable = false;
                    options.inBitmap = null;
                }
            }
            bitmap = BitmapFactory.decodeResource(context.getResources(), i, options);
            if (bitmap != options.inBitmap) {
                Log.e("MovieBitmap", "new bitmap");
            }
            this.cachedBitmap = new WeakReference(bitmap);
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
