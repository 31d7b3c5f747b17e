/*
 * Holds the process-wide static configuration that the rest of the SDK reads. init sets the web
 * view builder, the image loader and the file executor, while separate setters register the
 * optional animation listener, animation loader, extension view builder and server time provider.
 * The image loader and web view builder getters throw a RuntimeException while their value is
 * null. The other getters return null when nothing has been set. The nested interfaces and value
 * classes describe the callbacks an app supplies, and @Keep keeps them from being removed when the
 * code is minified.
 */
package com.tencent.sealsplatformteam.cppsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Keep;
import android.view.View;
import android.widget.ImageView;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/**
 * 印章系统SDK初始化及其他配置入口类
 */
@Keep
public final class SealsSDK {

    public static final String NEED_INIT_ERROR = "需要先调用init()方法初始化！";

    /**
     * Public and set only by init. It is read directly, with no null check of the kind the two
     * checked getters make.
     */
    public static Executor sFileOperationExecutor;
    private static AnimPlayResultListener sAnimPlayResultListener;

    private static ImageLoader mImageLoader;
    private static SealsWebViewBuilder mSealsWebViewBuilder;

    private static AnimResourceLoader sAnimResourceLoader;
    private static SealsExtViewBuilder sSealsExtViewBuilder;

    /**
     * Package-private with no getter, so only classes in this package read it. It stays null until
     * setServerTimeProvider is called.
     */
    static ServerTimeProvider mServerTimeProvider;

    /**
     * @return 动画播放结果监听器
     */
    public static AnimPlayResultListener getAnimPlayResultListener() {
        return sAnimPlayResultListener;
    }

    /**
     * @return 动画资源加载器
     */
    public static AnimResourceLoader getAnimResourceLoader() {
        return sAnimResourceLoader;
    }

    /**
     * @return 图片加载器
     */
    public static ImageLoader getImageLoader() {
        // Passing null to init leaves this null, so the getter throws even after init has run.
        if (mImageLoader == null) {
            throw new RuntimeException(NEED_INIT_ERROR);
        }
        return mImageLoader;
    }

    /**
     * @return 印章扩展类视图创建器
     */
    public static SealsExtViewBuilder getSealsExtViewBuilder() {
        return sSealsExtViewBuilder;
    }

    /**
     * 获取{@link SealsWebViewBuilder}
     *
     * @return SealsWebViewBuilder
     */
    public static SealsWebViewBuilder getWebViewBuilder() {
        if (mSealsWebViewBuilder == null) {
            throw new RuntimeException(NEED_INIT_ERROR);
        }
        return mSealsWebViewBuilder;
    }

    /**
     * 进行印章SDK初始化
     *
     * @param builder   SealsWebView构造器
     * @param loader    图片加载器
     * @param executor  用于操作文件的Executor
     */
    public static void init(SealsWebViewBuilder builder, ImageLoader loader, Executor executor) {
        // Each call replaces all three values together. A second call overwrites the earlier ones,
        // and a null argument makes the matching getter throw again.
        mSealsWebViewBuilder = builder;
        mImageLoader = loader;
        sFileOperationExecutor = executor;
    }

    /**
     * 设置动画播放结果监听器
     */
    public static void setAnimPlayResultListener(AnimPlayResultListener l) {
        sAnimPlayResultListener = l;
    }

    /**
     * 设置动画资源加载器
     */
    public static void setAnimResourceLoader(AnimResourceLoader l) {
        sAnimResourceLoader = l;
    }

    /**
     * 设置印章扩展类视图创建器
     */
    public static void setSealsExtViewBuilder(SealsExtViewBuilder l) {
        sSealsExtViewBuilder = l;
    }

    /**
     * 设置服务端时间提供者
     */
    public static void setServerTimeProvider(ServerTimeProvider provider) {
        mServerTimeProvider = provider;
    }

    @Keep
    public interface SealsWebView {
        void initWithUrl(String url);

        void addJsBridge(String method, SealAction action);
    }

    @Keep
    public interface SealsWebViewBuilder {
        SealsWebView build(Context context);
    }

    @Keep
    public interface ImageLoader {

        /**
         * 加载图片到控件
         *
         * @param target 目标控件
         * @param url 图片地址
         */
        void loadUrl(ImageView target, String url);

        /**
         * 异步加载bitmap
         *
         * @param loader 图片地址
         * @param targetSize 目标尺寸
         * @param listener 加载监听器
         */
        void loadBitmap(String loader, TargetSize targetSize, BitmapLoadListener listener);

        /**
         * 同步获取bitmap
         *
         * @param url 图片地址
         * @param size 目标尺寸
         * @return bitmap
         */
        Bitmap loadBitmap(String url, TargetSize size);
    }

    /**
     * Plain width and height pair passed to ImageLoader.loadBitmap. It does no validation, so zero
     * or negative sizes pass through unchanged.
     */
    @Keep
    public static class TargetSize {
        public final int width;
        public final int height;

        public TargetSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Extending Callable means the time is obtained through call(), which returns a Long and may
     * throw any Exception.
     */
    @Keep
    public interface ServerTimeProvider extends Callable<Long> {
    }

    @Keep
    public interface BitmapLoadListener {

        void onLoadingComplete(String loader, Bitmap bitmap);

        void onLoadingFailed(String loader);

    }

    @Keep
    public interface AnimResourceLoader {
        void loadAnimResource(String id, AnimResourceLoadListener listener);
    }

    @Keep
    public interface AnimResourceLoadListener {
        void onLoadComplete(AnimRes animRes);
    }

    /**
     * Groups the file and directory paths an AnimResourceLoader returns through
     * AnimResourceLoadListener. Each field is a plain string passed through as given.
     */
    @Keep
    public static class AnimRes {
        public final String videoFilePath;
        public final String lottieFilePath;
        public final String configFilePath;
        public final String imageDirPath;
        public final String fontDirPath;

        public AnimRes(String videoFilePath, String lottieFilePath, String configFilePath,
                String imageDirPath, String fontDirPath) {
            this.videoFilePath = videoFilePath;
            this.lottieFilePath = lottieFilePath;
            this.configFilePath = configFilePath;
            this.imageDirPath = imageDirPath;
            this.fontDirPath = fontDirPath;
        }
    }

    @Keep
    public interface AnimPlayResultListener {
        void onAnimPlayResult(long id, boolean finished, int playCount);
    }

    @Keep
    public interface SealsExtViewBuilder {
        View buildExtView(Context context, String container, String extArgs, int sealID);
    }

    @Keep
    public interface SealAction {
        /**
         * Receives the parameters of a call that was registered by name through
         * SealsWebView.addJsBridge.
         */
        void act(Map<String, String> param);
    }
}
