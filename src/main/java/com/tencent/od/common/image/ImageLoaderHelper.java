/*
 * Configures the image loader and wraps it for showing images in ImageViews. initImageLoader runs
 * once before any display call and sets up the disk cache, thread pool and download timeouts. The
 * static block builds display presets by key. Each display method clones preset 0, sets
 * placeholders for loading, empty URI and failure, and hands the request to the loader.
 */
package com.tencent.od.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.tencent.od.base.image.OdImageLoader;
import com.tencent.od.common.file.OdFileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class ImageLoaderHelper {
    /**
     * Presets keyed by int. Only the static block fills this map, and the methods here read only
     * key 0.
     */
    private static Map<Integer, DisplayImageOptions> displayOptions = new HashMap<Integer, DisplayImageOptions>();

    static {
        displayOptions.clear();
        DisplayImageOptions.Builder options = new DisplayImageOptions.Builder()
               
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565);
        // Preset 0 decodes to RGB_565, two bytes per pixel with no alpha; preset 1 below uses
        // four-byte ARGB_8888.
        displayOptions.put(0, options.build());

        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.ARGB_8888);
        displayOptions.put(1, options.build());
    }
    
    public static void initImageLoader(Context context) {
        File cacheDir;
        
        // If external storage is mounted, the cache lives in image_loader_cache/ under the temp
        // directory, created if absent; otherwise no folder is created.
        if (OdFileUtils.isSdCardMounted()) {
            cacheDir = new File(OdFileUtils.getTempDir() + "image_loader_cache/");
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
        } else {
        	cacheDir = new File("");
        }
        
        try {
        	// In memory, bitmaps are held at most 480x800 and only one size per image is kept.
        	// Decoding runs on 3 threads at priority NORM_PRIORITY - 2 = 3, and LIFO order serves
        	// the newest request first. Disk files expire after 7 * 24 * 3600 = 604800 seconds and
        	// are capped at 100. Connect and read timeouts are 30 * 1000 = 30000 ms each.
        	ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
        			.memoryCacheExtraOptions(480, 800)
        			.threadPoolSize(3)
        			.threadPriority(Thread.NORM_PRIORITY - 2)
        			.denyCacheImageMultipleSizesInMemory()
        			.diskCacheFileNameGenerator(new Md5FileNameGenerator())
        			.tasksProcessingOrder(QueueProcessingType.LIFO)
        			.diskCache(new LimitedAgeDiskCache(cacheDir, 7 * 24 * 3600))
                    .diskCacheFileCount(100)
        			.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                    .imageDownloader(new BaseImageDownloader(context, 30 * 1000, 30 * 1000))
        			.build();
            OdImageLoader.getInstance().init(config);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void displayImage(String uri, ImageView imageView) {
        // Passes null placeholders for loading, empty URI and failure.
        displayImageWithDrawables(uri, imageView, null, null);
    }

    public static void displayImageWithResId(String uri, ImageView imageView, int imageResForEmptyUriAndOnLoading) {
        // One resource id serves as the placeholder for loading, empty URI and failure alike.
        displayWithResOptions(uri, imageView, imageResForEmptyUriAndOnLoading, imageResForEmptyUriAndOnLoading);
    }

    public static void displayImageWithResIds(String uri, ImageView imageView, int imageResOnLoading, int imageResForEmptyUriAndOnFail) {
        displayWithResOptions(uri, imageView, imageResOnLoading, imageResForEmptyUriAndOnFail);
    }

    public static void cancelDisplay(ImageView imageView){
        ImageLoader imageLoader = OdImageLoader.getInstance();
        imageLoader.cancelDisplayTask(imageView);
    }

    public static void displayImageWithDrawables(String uri, ImageView imageView, Drawable imageOnLoading, Drawable imageForEmptyUriAndOnFail) {
        ImageLoader imageLoader = OdImageLoader.getInstance();
        /* Only support config 0 */
        DisplayImageOptions config = ImageLoaderHelper.displayOptions.get(0);
        // Only the static block writes key 0, so it is always present and the clone branch runs;
        // the clone leaves the shared preset unchanged.
        if (config != null) {
            config = new DisplayImageOptions.Builder().cloneFrom(config)
                    .showImageOnLoading(imageOnLoading)
                    .showImageOnFail(imageForEmptyUriAndOnFail)
                    .showImageForEmptyUri(imageForEmptyUriAndOnFail)
                    .build();
        }
        imageLoader.displayImage(uri, imageView, config, null);
    }

    private static void displayWithResOptions(String uri, ImageView imageView, int imageResOnLoading, int imageResForEmptyUriAndOnFail) {
        ImageLoader imageLoader = OdImageLoader.getInstance();
        /* Only support config 0 */
        DisplayImageOptions config = ImageLoaderHelper.displayOptions.get(0);
        // Same as the drawable version, using resource ids; the empty-URI and failure images share
        // one id.
        if (config != null) {
            config = new DisplayImageOptions.Builder().cloneFrom(config)
                    .showImageOnLoading(imageResOnLoading)
                    .showImageForEmptyUri(imageResForEmptyUriAndOnFail)
                    .showImageOnFail(imageResForEmptyUriAndOnFail)
                    .build();
        }
        imageLoader.displayImage(uri, imageView, config, null);
    }
}
