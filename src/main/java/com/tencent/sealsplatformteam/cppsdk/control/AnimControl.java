/*
 * Drives an animation control. The constructor asks the SDK resource loader for the package at the
 * native control's URL. A background task then parses the package config into replacement entries,
 * and createView builds the animation view. Playback needs both the parsed resources and the view,
 * and it is started by whichever of the two becomes ready second, decided under the shared lock.
 * While the animation plays, AnimImageDelegate supplies each image asset in one of three ways: it
 * draws replacement text, returns a replacement image, or decodes the file from the package's
 * image directory.
 */
package com.tencent.sealsplatformteam.cppsdk.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.tencent.hydevteam.colorfulanimlib.ColorfulAnimView;
import com.tencent.hydevteam.colorfulanimlib.ImageAssetDelegate;
import com.tencent.hydevteam.colorfulanimlib.ImageAssetInfo;
import com.tencent.sealsplatformteam.cppsdk.SealsJNI;
import com.tencent.sealsplatformteam.cppsdk.SealsSDK;
import com.tencent.sealsplatformteam.cppsdk.StreamUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnimControl extends BaseControl {
    static final Logger log = LoggerFactory.getLogger(AnimControl.class);
    /**
     * The background parse task posts its playback start through this handler so the view is
     * driven on the main looper.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static boolean initialized;
    /**
     * Rebuilt by parseConfig from the merged replace list; its keys are matched against each image
     * asset's fileName in AnimImageDelegate.loadBitmap.
     */
    Map<String, ReplaceEntry> replaceMap = new HashMap<>();
    /**
     * imageDir and fontDir come from the loaded resource after parsing and are joined to file
     * names by plain string concatenation, so each needs a trailing separator.
     */
    String imageDir;
    String fontDir;
    private String animUrl;
    private String customJson;
    /**
     * Taken from the config file, overridden by customJson when that has its own videoOnTop, and
     * applied to the view just before playAnimation on both playback paths.
     */
    private boolean videoOnTop;
    /**
     * Set once parsing has finished, under lock, even when parseConfig caught an error and left
     * replaceMap empty.
     */
    private boolean resourceReady;
    /**
     * Guards the handoff between resourceReady and mAnimView, so playback starts once both are
     * present, from whichever side comes second.
     */
    private final Object lock = new Object();
    /**
     * Values of image entries whose background load is in flight; checked before starting another
     * load for the same value and removed when that load completes or fails.
     */
    List<String> loadingKeys = new ArrayList<>(3);
    /**
     * Holds bitmaps finished by asynchronous loads. loadBitmap removes the entry when it reads
     * it, so each cached bitmap is handed out once.
     */
    Map<String, Bitmap> bitmapCache = new HashMap<>(3);

    public AnimControl(SealsJNI jni, long pNativeControl, int sealID) {
        super(jni, pNativeControl, sealID);

        // exInfo carries the URL so toJson on the base class reports it.
        animUrl = jni.getColorfulAnimUrl(pNativeControl);
        exInfo = animUrl;

        customJson = jni.getColorfulAnimCustomJson(pNativeControl);

        // The listener runs later. animRes must be assigned before the parse task is queued,
        // because that task reads it straight away.
        SealsSDK.getAnimResourceLoader().loadAnimResource(animUrl, new SealsSDK.AnimResourceLoadListener() {
            @Override
            public void onLoadComplete(SealsSDK.AnimRes resource) {
                animRes = resource;

                if (animRes != null) {
                    SealsSDK.sFileOperationExecutor.execute(parseConfigTask);
                } else {
                    // On load failure the seal is closed and, if a play-result listener is set,
                    // failure is reported with code -17000; resourceReady stays false, so
                    // createView never starts playback.
                    if (log.isErrorEnabled()) {
                        log.error("AnimResourceLoader加载动效资源包失败！serialNumber={}, url={}", serialNumber, animUrl);
                    }

                    // 关闭海豹
                    jni.onSealAction(sealId, "closeseal", null);

                    // 回调播放结果
                    if (SealsSDK.getAnimPlayResultListener() != null) {
                        SealsSDK.getAnimPlayResultListener().onAnimPlayResult(serialNumber, false, -17000);
                    }
                }
            }
        });
    }

    /**
     * Runs on the file-operation executor. The directory paths are assigned before resourceReady
     * is set under the lock, so they are in place before any playback started by either side.
     */
    private Runnable parseConfigTask = new Runnable() {
        @Override
        public void run() {
            if (log.isDebugEnabled()) {
                log.debug("parseConfig {}", animRes.configFilePath);
            }

            parseConfig(animRes.configFilePath);
            imageDir = animRes.imageDirPath;
            fontDir = animRes.fontDirPath;

            synchronized (lock) {
                resourceReady = true;

                // The view already exists, so createView saw resourceReady as false and did not
                // play; playback is started here instead, posted to the main thread.
                if (mAnimView != null) {
                    // 回到主线程，开始播放
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mAnimView != null) {
                                if (log.isInfoEnabled()) {
                                    log.info("动效资源加载完成，此时动画view也存在了，开始播放动画 serialNumber={}", serialNumber);
                                }

                                mAnimView.setVideoOnTop(videoOnTop);
                                mAnimView.playAnimation(animRes.lottieFilePath, animRes.videoFilePath);
                            } else {
                                if (log.isErrorEnabled()) {
                                    log.error("mAnimView == null");
                                }
                            }
                        }
                    });
                } else {
                    if (log.isDebugEnabled()) {
                        log.debug("动效资源加载完成，此时动画view还不存在 serialNumber={}", serialNumber);
                    }
                }
            }
        }
    };

    /**
     * Builds the final config in steps. First it reads the file, then merges the replace items by
     * key, with customJson items winning. Next it applies customJson text_replace as plain
     * substring replacement over the serialized JSON and parses the entries into replaceMap. An
     * IOException or JSONException is logged and stops the parse, leaving replaceMap empty because
     * the map is only filled at the end.
     */
    private void parseConfig(String configFilePath) {
        // Cleared first so a failed parse leaves no stale entries from an earlier one.
        replaceMap.clear();

        try {
            JSONObject configJson = null;
            if (!TextUtils.isEmpty(configFilePath)) {
                FileInputStream fileInputStream = new FileInputStream(configFilePath);
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                StreamUtils.copy(fileInputStream, byteArrayOutputStream);
                fileInputStream.close();
                byteArrayOutputStream.close();
                String textJson = byteArrayOutputStream.toString("UTF-8");
                if (!TextUtils.isEmpty(textJson)) {
                    configJson = new JSONObject(textJson);
                }
            }

            // A missing or empty path, or an empty file, falls through to an empty config object,
            // so only customJson items remain.
            if (configJson == null) {
                configJson = new JSONObject();
            }

            // 开始解析replace项

            // 先找出文件中定义的 replace 项
            JSONArray replaceArray = configJson.optJSONArray("replace");
            if (replaceArray == null) {
                replaceArray = new JSONArray();
            }
            // LinkedHashMap keeps each key at its first position while a later put replaces the
            // value; file items a, b plus custom items b, c give the order a, b (custom), c.
            Map<String, JSONObject> replaceItem = new LinkedHashMap<>(replaceArray.length());

            for (int i = 0; i < replaceArray.length(); i++) {
                JSONObject replaceObj = replaceArray.getJSONObject(i);
                // Every item needs a string key or the whole parse aborts with a JSONException; a
                // later file item with a duplicate key replaces the earlier one.
                replaceItem.put(replaceObj.getString("key"), replaceObj);
            }

            Map<String, String> textReplaceItem = new HashMap<>(3);

            // 再找出 customJson 中的补充项，使用覆盖模式
            JSONObject customJsonObject = null;
            // customJson is optional, but when it is present it must be valid JSON, or the parse
            // stops here.
            if (!TextUtils.isEmpty(customJson)) {
                customJsonObject = new JSONObject(customJson);
                // 文本类替换，在配置的json字符串中做文本替换
                JSONArray textReplaceArray = customJsonObject.optJSONArray("text_replace");
                if (textReplaceArray != null && textReplaceArray.length() > 0) {
                    for (int i = 0; i < textReplaceArray.length(); i++) {
                        JSONObject replaceObj = textReplaceArray.getJSONObject(i);
                        // Each text_replace item needs both a key and a value string.
                        textReplaceItem.put(replaceObj.getString("key"), replaceObj.getString("value"));
                    }
                }

                // 元素类替换，按key覆盖replace中的项
                JSONArray customReplaceArray = customJsonObject.optJSONArray("replace");
                if (customReplaceArray != null && customReplaceArray.length() > 0) {
                    for (int i = 0; i < customReplaceArray.length(); i++) {
                        JSONObject replaceObj = customReplaceArray.getJSONObject(i);
                        replaceItem.put(replaceObj.getString("key"), replaceObj);
                    }
                }
            }

            // 在configJson中替换合并后的元素
            JSONArray concatReplaceArray = new JSONArray();
            // Rebuilds the replace array in merged order and puts it back into the config.
            for (Map.Entry<String, JSONObject> itemEntry : replaceItem.entrySet()) {
                concatReplaceArray.put(itemEntry.getValue());
            }
            configJson.put("replace", concatReplaceArray);

            // 这里，我们假设文字替换项不能是个复合结构的json对象，否则下面json涉及的子项自动化替换将失效。
            // 因为后面要统一转成字符串，然后在字符串中做文本替换操作。
            String configJsonString = configJson.toString();
            // Each key is replaced everywhere in the serialized config, in field names as well as
            // values, one entry after another in HashMap iteration order.
            if (textReplaceItem.size() > 0) {
                for (Map.Entry<String, String> textEntry : textReplaceItem.entrySet()) {
                    configJsonString = configJsonString.replace(textEntry.getKey(), textEntry.getValue());
                }
            }
            // Parsed again so the replace entries below see the substituted text; the result must
            // still be valid JSON, or a JSONException ends the parse.
            JSONObject replacedConfigJson = new JSONObject(configJsonString);

            // Read from configJson, the object from before text replacement.
            videoOnTop = configJson.optBoolean("videoOnTop", false);
            if (customJsonObject != null && customJsonObject.has("videoOnTop")) {
                videoOnTop = customJsonObject.optBoolean("videoOnTop", false);
            }

            List<ReplaceEntry> replaceList = parseReplaceItems(replacedConfigJson.optJSONArray("replace"));
            for (ReplaceEntry replaceEntry : replaceList) {
                if (replaceEntry != null) {
                    replaceMap.put(replaceEntry.key, replaceEntry);
                }
            }
        } catch (IOException e) {
            if (log.isErrorEnabled()) {
                log.error("读取配置config.json文件出错", e);
            }
        } catch (JSONException e) {
            if (log.isErrorEnabled()) {
                log.error("进行json出错", e);
            }
        }
    }

    /**
     * Turns each item into an ImageElement or TextElement according to its required type field and
     * drops items of any other type. A missing type, key or value throws a JSONException to the
     * caller; a null array gives an empty list.
     */
    private static List<ReplaceEntry> parseReplaceItems(JSONArray replaceArray) throws JSONException {
        List<ReplaceEntry> list = new LinkedList<>();
        if (replaceArray == null) {
            return list;
        }

        for (int i=0; i<replaceArray.length(); i++) {
            JSONObject replaceItem = replaceArray.getJSONObject(i);

            ReplaceEntry replaceEntry = null;

            String type = replaceItem.getString("type");
            switch (type) {
                case "image":
                    ImageElement imageElement = new ImageElement();
                    replaceEntry = imageElement;
                    replaceEntry.key = replaceItem.getString("key");
                    replaceEntry.value = replaceItem.getString("value");
                    // Without imageStyle the element keeps round false and radius 0; a radius of 0
                    // or less makes drawBitmap derive the radius from the output size.
                    if (replaceItem.has("imageStyle")) {
                        JSONObject imageStyle = replaceItem.getJSONObject("imageStyle");
                        imageElement.round = imageStyle.optBoolean("round", false);
                        imageElement.radius = imageStyle.optInt("radius");
                    }
                    break;
                case "text":
                    TextElement textElement = new TextElement();
                    replaceEntry = textElement;
                    replaceEntry.key = replaceItem.getString("key");
                    replaceEntry.value = replaceItem.getString("value");
                    // Without textStyle the fields keep their Java defaults: color 0, size 0, null
                    // align and no typeface.
                    if (replaceItem.has("textStyle")) {
                        JSONObject textStyle = replaceItem.getJSONObject("textStyle");
                        try {
                            // A missing textColor becomes black, and a string that
                            // Color.parseColor rejects is logged and also becomes black.
                            textElement.textColor = Color.parseColor(textStyle.optString("textColor", "#000000"));
                        } catch (IllegalArgumentException e) {
                            if (log.isErrorEnabled()) {
                                log.error("textColor解析出错", e);
                            }
                            textElement.textColor = Color.BLACK;
                        }
                        // The size goes to Paint.setTextSize in drawText, so it is in pixels.
                        textElement.textSize = textStyle.optInt("textSize", 20);
                        // Only center and right change the horizontal placement in drawText; any
                        // other value draws from the left.
                        textElement.align = textStyle.optString("align");
                        if (textStyle.has("typeface")) {
                            JSONObject typeface = textStyle.getJSONObject("typeface");
                            FontSpec fontSpec = new FontSpec();
                            fontSpec.fontFamily = typeface.optString("fontFamily");
                            fontSpec.fontStyle = typeface.optString("fontStyle");
                            textElement.typeface = fontSpec;
                        }
                    }
                    break;
            }

            if (replaceEntry != null) {
                list.add(replaceEntry);
            }
        }

        return list;
    }

    private ImageAssetDelegate imageDelegate = new AnimImageDelegate(this);
    private SealsSDK.AnimRes animRes;

    /**
     * Creates the view only on the first call and returns the same instance afterwards. If the
     * resources are already parsed, checking resourceReady under the lock starts playback right
     * here on the calling thread; otherwise the parse task will post it.
     */
    @Override
    public final View createView(Context context) {
        synchronized (lock) {
            if (mAnimView == null) {
                mAnimView = new ColorfulAnimView(context);
                mAnimView.setImageAssetDelegate(imageDelegate);
                // onFinish and onError both close the seal and, if a play-result listener is set,
                // report success with code 0 or failure with the view's error code.
                mAnimView.setAnimationListener(new ColorfulAnimView.AnimationListener() {
                    @Override
                    public void onStart() {
                        if (log.isInfoEnabled()) {
                            log.info("动画开始播放 serialNumber={}", serialNumber);
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (log.isInfoEnabled()) {
                            log.info("动画播放结束，移除该海豹, serialNumber={}", serialNumber);
                        }

                        // 关闭海豹
                        jni.onSealAction(sealId, "closeseal", null);

                        // 回调播放结果
                        if (SealsSDK.getAnimPlayResultListener() != null) {
                            SealsSDK.getAnimPlayResultListener().onAnimPlayResult(serialNumber, true, 0);
                        }
                    }

                    @Override
                    public void onError(int errCode) {
                        if (log.isInfoEnabled()) {
                            log.info("动画播放出错，移除该海豹。 errCode={}, serialNumber={}", errCode, serialNumber);
                        }

                        // 关闭海豹
                        jni.onSealAction(sealId, "closeseal", null);

                        // 回调播放结果
                        if (SealsSDK.getAnimPlayResultListener() != null) {
                            SealsSDK.getAnimPlayResultListener().onAnimPlayResult(serialNumber, false, errCode);
                        }
                    }
                });

                if (resourceReady) {
                    if (log.isInfoEnabled()) {
                        log.info("构建完动效view，此时动画资源也已经就绪，开始播放动画 serialNumber={}", serialNumber);
                    }

                    mAnimView.setVideoOnTop(videoOnTop);
                    mAnimView.playAnimation(animRes.lottieFilePath, animRes.videoFilePath);
                } else {
                    if (log.isDebugEnabled()) {
                        log.debug("构建完动效view.但动画资源没有就绪. serialNumber={}", serialNumber);
                    }
                }
            }

            return mAnimView;
        }
    }

    @Override
    protected final View peekView() {
        return mAnimView;
    }

    private ColorfulAnimView mAnimView;

    /**
     * Common fields of a parsed replacement. loadBitmap chooses its path by the subclass, not by
     * the type string.
     */
    static class ReplaceEntry {
        String key;
        String value;   // text, or local file name or remote url of an image
        String type;

        ReplaceEntry(String type) {
            this.type = type;
        }
    }

    /**
     * Text drawn onto a blank bitmap of the asset's size, in place of that image asset.
     */
    static final class TextElement extends ReplaceEntry {
        int textColor;
        int textSize;
        String align;
        FontSpec typeface;

        TextElement() {
            super("text");
        }
    }

    /**
     * Image shown in place of the asset. It is scaled to the asset size and can be clipped to a
     * rounded shape.
     */
    static final class ImageElement extends ReplaceEntry {
        boolean round;
        int radius;

        ImageElement() {
            super("image");
        }
    }

    /**
     * A fontFamily ending in .ttf names a file in fontDir, and any other family goes to
     * Typeface.create; fontStyle is searched for bold and italic.
     */
    static final class FontSpec {
        String fontFamily;
        String fontStyle;
    }

    /**
     * Supplies bitmaps to the animation view for each image asset, working from the control's
     * replaceMap, bitmapCache and loadingKeys.
     */
    final static class AnimImageDelegate implements ImageAssetDelegate {
        final AnimControl mAnimControl;

        AnimImageDelegate(AnimControl animControl) {
            mAnimControl = animControl;
        }

        @Override
        public Bitmap loadBitmap(ImageAssetInfo imageAssetInfo) {
            if (mAnimControl.replaceMap.containsKey(imageAssetInfo.fileName)) {
                ReplaceEntry replaceEntry = mAnimControl.replaceMap.get(imageAssetInfo.fileName);
                if (replaceEntry instanceof TextElement) {
                    // 找到一个本地文本替换，这里做文字绘制
                    return drawText(Bitmap.createBitmap(imageAssetInfo.width, imageAssetInfo.height, Bitmap.Config.ARGB_8888), (TextElement) replaceEntry);
                } else if (replaceEntry instanceof ImageElement) {
                    // 找到一个本地或远程的图片
                    Bitmap bitmap = mAnimControl.bitmapCache.remove(replaceEntry.value);
                    if (bitmap == null) {
                        bitmap = SealsSDK.getImageLoader().loadBitmap(replaceEntry.value, new SealsSDK.TargetSize(imageAssetInfo.width, imageAssetInfo.height));
                    }

                    if (bitmap != null) {
                        return drawBitmap(bitmap, imageAssetInfo, (ImageElement) replaceEntry);
                    } else {
                        // 异步下载解码图片，完成后放入缓存
                        if (!mAnimControl.loadingKeys.contains(replaceEntry.value)) {
                            // The value is marked before the request, so a repeated call during
                            // the load does not start a second request.
                            mAnimControl.loadingKeys.add(replaceEntry.value);
                            SealsSDK.getImageLoader().loadBitmap(replaceEntry.value, new SealsSDK.TargetSize(imageAssetInfo.width, imageAssetInfo.height), new ImageLoadListener(this, replaceEntry));
                        }

                        // 那就先返回空好了
                        return null;
                    }
                } else {
                    return null;
                }
            }

            if (mAnimControl.imageDir != null) {
                // Fallback for assets without a replace entry: the file is decoded straight from
                // the image directory at full size, and decodeFile gives null if it cannot be
                // decoded.
                return BitmapFactory.decodeFile(mAnimControl.imageDir + imageAssetInfo.fileName);
            }

            return null;
        }

        /**
         * Background load callback. It clears the in-flight mark for the entry's value on both
         * outcomes, and on success stores the bitmap in bitmapCache under the loaded URI for the
         * next loadBitmap call.
         */
        final class ImageLoadListener implements SealsSDK.BitmapLoadListener {

            final AnimImageDelegate delegate;
            final ReplaceEntry replaceEntry;

            ImageLoadListener(final AnimImageDelegate delegate, ReplaceEntry replaceEntry) {
                this.delegate = delegate;
                this.replaceEntry = replaceEntry;
            }

            @Override
            public void onLoadingComplete(String imageUri, Bitmap bitmap) {
                delegate.mAnimControl.loadingKeys.remove(replaceEntry.value);
                if (imageUri != null && bitmap != null) {
                    delegate.mAnimControl.bitmapCache.put(imageUri, bitmap);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri) {
                delegate.mAnimControl.loadingKeys.remove(replaceEntry.value);
            }
        }

        /**
         * Draws the element's text onto the given bitmap, with an optional typeface, and returns
         * that same bitmap.
         */
        private Bitmap drawText(final Bitmap bitmap, final TextElement textElement) {
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextSize(textElement.textSize);
            paint.setColor(textElement.textColor);

            // 看看是否需要设置特定字体
            if (textElement.typeface != null) {
                // The style flags come from substrings of the lowercased fontStyle: "Bold Italic"
                // gives BOLD_ITALIC, and text with neither word gives NORMAL.
                int sdkStyle = Typeface.NORMAL;
                if (textElement.typeface.fontStyle != null) {
                    String style = textElement.typeface.fontStyle.toLowerCase();
                    boolean bolded = style.contains("bold");
                    boolean itlic = style.contains("italic");
                    if (itlic && bolded) {
                        sdkStyle = Typeface.BOLD_ITALIC;
                    } else if (itlic) {
                        sdkStyle = Typeface.ITALIC;
                    } else if (bolded) {
                        sdkStyle = Typeface.BOLD;
                    }
                }

                Typeface typeface = null;
                if (textElement.typeface.fontFamily == null) {
                    typeface = Typeface.defaultFromStyle(sdkStyle);
                } else {
                    try {
                        // A .ttf family loads that file from fontDir without applying the computed
                        // style; failures are logged and the paint keeps its default typeface.
                        if (textElement.typeface.fontFamily.toLowerCase().endsWith(".ttf")) {
                            // 用动效资源包中的字体文件
                            typeface = Typeface.createFromFile(mAnimControl.fontDir + textElement.typeface.fontFamily);
                        } else {
                            typeface = Typeface.create(textElement.typeface.fontFamily, sdkStyle);
                        }
                    } catch (Exception e) {
                        if (log.isErrorEnabled()) {
                            log.error("设置文字字体样式时出错, family=" + textElement.typeface.fontFamily + ", style=" + textElement.typeface.fontStyle, e);
                        }
                    }

                }

                if (typeface != null) {
                    paint.setTypeface(typeface);
                }
            }

            // measure 绘制文字显示区域
            Rect bounds = new Rect();
            paint.getTextBounds(textElement.value, 0, textElement.value.length(), bounds);
            float x = 5;
            // Centers the measured text box vertically around the baseline. With height 100,
            // bounds.top -15 and bounds.bottom 5, y = (100 + 15 - 5) / 2 = 55 in integer division,
            // so the glyphs span 40 to 60.
            float y = (bitmap.getHeight() - bounds.top - bounds.bottom) / 2 ;

            // Left alignment starts at x = 5; for a width of 200 and a text width of 80, center
            // gives 60 and right gives 120.
            if ("center".equals(textElement.align)) {
                x = (bitmap.getWidth() - bounds.width()) / 2.0f;
            } else if ("right".equals(textElement.align)) {
                x = bitmap.getWidth() - bounds.width();
            }
            canvas.drawText(textElement.value, x, y, paint);
            return bitmap;
        }

        /**
         * Returns a new bitmap of the asset size with the source stretched to fill it; the
         * source's aspect ratio is not kept.
         */
        private Bitmap drawBitmap(Bitmap bitmap, ImageAssetInfo imageAssetInfo, ImageElement imageElement) {

            Bitmap output = Bitmap.createBitmap(imageAssetInfo.width, imageAssetInfo.height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            if (bitmap != null) {
                if (!imageElement.round) {
                    // 矩形
                    canvas.drawBitmap(bitmap, null, new Rect(0, 0, output.getWidth(), output.getHeight()), null);
                } else {
                    // 圆角
                    final int color = 0xffffffff;
                    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    float radius = imageElement.radius;
                    // 按输出图片大小来
                    final RectF rectF = new RectF(0, 0, output.getWidth(), output.getHeight());

                    // With a radius of 0 or less, the radius becomes half the shorter side and the
                    // shape shifts along the longer side. For a 200x100 output the radius is 50
                    // and the offset is 50, so the shape spans x from -50 to 150.
                    if (imageElement.radius <= 0) {
                        boolean yRemain = output.getWidth() <= output.getHeight();  // 长/宽取最小值（即最大化圆角）
                        // px,取最小的那边的中点为半径
                        radius = (yRemain ? output.getWidth() : output.getHeight()) / 2;
                        // 偏移：取最短的那边计算偏移值，正常1：1长宽比的偏移量为0
                        int offset = Math.abs((output.getWidth() - output.getHeight()) / 2);
                        rectF.offset(yRemain ? 0 : -offset, yRemain ? -offset : 0);
                    }

                    // 先画圆角区域，再用SRC_IN裁切出图片
                    paint.setColor(color);
                    // An opaque white rounded shape is painted first; SRC_IN then keeps the image
                    // only where that shape was drawn and leaves the rest transparent.
                    canvas.drawRoundRect(rectF, radius, radius, paint);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    // The image itself is drawn over the full output, whatever offset the shape
                    // got.
                    rectF.set(0, 0, output.getWidth(), output.getHeight());
                    canvas.drawBitmap(bitmap, null, rectF, paint);
                }
            }

            return output;
        }
    }
}
