/*
 * Supplies images to the seals SDK through Universal Image Loader. loadUrl displays straight into
 * an ImageView. The listener form of loadBitmap decodes into a bitmap without a view and reports
 * it through the SDK callback. The synchronous loadBitmap serves two bundled default avatars or
 * bitmaps held in a reference-counted in-memory map.
 */
package com.tencent.hy.module.seals;

import com.tencent.huayang.R;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.hy.AppUtils;
import com.tencent.sealsplatformteam.cppsdk.SealsSDK;

import java.util.HashMap;
import java.util.Map;

/**
 * 海豹图片Loader.
 *
 * @see SealsSDK.ImageLoader
 */

public final class SealsImageLoader implements SealsSDK.ImageLoader {

    /**
     * Used only by the listener-based loadBitmap. loadUrl calls displayImage without options, so
     * it uses the loader's defaults.
     */
    private final DisplayImageOptions displayOptions;
    private Map<String, Bitmap> bitmapCache = new HashMap();
    /**
     * Remaining handouts per URL in bitmapCache, read and decremented by the synchronous
     * loadBitmap.
     */
    private Map<String, Integer> refCounts = new HashMap();

    public SealsImageLoader() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        // RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4 and has no alpha, halving
        // bitmap memory. Results are cached both in memory and on disk.
        this.displayOptions = builder.bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public void loadUrl(ImageView imageView, String url) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, imageView);
    }

    @Override
    public Bitmap loadBitmap(String url, SealsSDK.TargetSize targetSize) {
        // The two sentinel strings map to bundled drawables. These are decoded fresh on each call
        // and never touch the cache.
        if (url.equals("DEFAULT_MALE_AVATAR_URL")) {
            return BitmapFactory.decodeResource(AppUtils.getApplication().getResources(),
                    R.drawable.od_default_thumb_male);
        } else if (url.equals("DEFAULT_FEMALE_AVATAR_URL")) {
            return BitmapFactory.decodeResource(AppUtils.getApplication().getResources(),
                    R.drawable.od_default_thumb_female);
        }
        // A URL with no count returns null. With a count of 1, the bitmap is removed from the
        // cache and returned. With a count of 3, the count drops to 2 and the same cached bitmap
        // is returned.
        Integer num = refCounts.get(url);
        if (num != null) {
            if (num == 1) {
                return bitmapCache.remove(url);
            } else {
                refCounts.put(url, num - 1);
                return bitmapCache.get(url);
            }
        }
        return null;
    }

    @Override
    public void loadBitmap(String url, SealsSDK.TargetSize size, SealsSDK.BitmapLoadListener listener) {
        // A null target size becomes a 0 by 0 ImageSize.
        ImageSize imageSize = size == null ? new ImageSize(0, 0)
                : new ImageSize(size.width, size.height);
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url,
                new NonViewAware(imageSize, ViewScaleType.CROP), this.displayOptions,
                new ImageLoadingListener() {
                    // A cancelled load is reported to the SDK listener as a failure.
                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        if (listener != null) {
                            listener.onLoadingFailed(imageUri);
                        }
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        if (listener != null) {
                            listener.onLoadingFailed(imageUri);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (listener != null) {
                            listener.onLoadingComplete(imageUri, loadedImage);
                        }
                    }

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {}
                });
    }
}
