/*
 * Switches views and resource lookups between a default skin (0) and an alternate skin (1), picked
 * from the app's version code. The skin number is computed lazily by the first public call and
 * then kept in a static field for the process. applySkin chooses its styling from a string key. In
 * skin 1, several keys cut strips from one shared background image scaled to screen width, so the
 * background, toolbar and tab views line up. Each bitmap it creates is handed back through
 * bitmapList.
 */
package com.tencent.hy.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.hy.AppUtils;
import com.tencent.hy.common.widget.SafeBitmapDrawable;
import com.tencent.huayang.R;

import java.util.List;

/**
 * 换肤
 */
public final class SkinUtil {

    /**
     * Integer.MAX_VALUE marks the skin as not yet computed; every public method checks for it and
     * calls initSkinVersion first.
     */
    private static int skinVersion = Integer.MAX_VALUE;

    /**
     * Skin 1 is chosen for version codes 52–58, 71–80 and 91–100, and skin 0 for all others: 75
     * gives 1, 60 gives 0. The ranges do not overlap, so the three checks never conflict.
     */
    private static void initSkinVersion() {
        skinVersion = 0;
        int versionCode = BasicUtils.getVersionCode(AppUtils.getApplication().getApplicationContext());
        if (versionCode >= 52 && versionCode <= 58) {
            skinVersion = 1;
        }
        if (versionCode >= 71 && versionCode <= 80) {
            skinVersion = 1;
        }
        if (versionCode >= 91 && versionCode <= 100) {
            skinVersion = 1;
        }
        Logger2.info("SkinUtil", "initVersion mSkinVersion:" + skinVersion);
    }
    public static int getDefaultHeadRes() {
        if (skinVersion == Integer.MAX_VALUE) {
            initSkinVersion();
        }
        // Any value other than 0 or 1 falls through to the default-skin resource, as in
        // getArrowRes.
        switch (skinVersion) {
            case 0:
                return R.drawable.self_default_head;
            case 1:
                return R.drawable.annual_party_defaul_avatar;
            default:
                break;
        }
        return R.drawable.self_default_head;
    }

    public static int getArrowRes() {
        if (skinVersion == Integer.MAX_VALUE) {
            initSkinVersion();
        }
        switch (skinVersion) {
            case 0:
                return R.drawable.banner_sel_arrow;
            case 1:
                return R.drawable.annual_party_arrow;
            default:
                break;
        }
        return R.drawable.banner_sel_arrow;
    }




    /**
     * res names the part of the screen to style and v is its view. v1 carries extra integers for
     * some keys: a text color for the tab text keys in skin 0, and screen-pixel offsets for the
     * toolbar and tab backgrounds in skin 1. A null view or an empty key returns at once. The
     * casts to TextView or ImageView rely on the key matching the view's type.
     */
    public static void applySkin(String res, View v, List<Bitmap> bitmapList, Integer... v1) {
        if (v == null) {
            return;
        }

        if (TextUtils.isEmpty(res)) {
            return;
        }

        if (skinVersion == Integer.MAX_VALUE) {
            initSkinVersion();
        }
        Context context = AppUtils.getApplication().getApplicationContext();
        switch (skinVersion) {
            case 0:
                // In skin 0 each key sets a color or a resource and returns at once. An unknown
                // key also returns, so case 0 never reaches the break. Both tab text keys take
                // their color from v1[0], so v1 must hold at least one value for them.
                if ("main_bkg".equals(res)) {
                    v.setBackgroundColor(context.getResources().getColor(R.color.main_activity_bkg));
                    return;
                } else if ("main_toolbar_bkg".equals(res)) {
                    v.setBackgroundColor(context.getResources().getColor(R.color.main_activity_bkg));
                    return;
                } else if ("main_tabs_bkg".equals(res)) {
                    v.setBackgroundColor(context.getResources().getColor(R.color.main_activity_bkg));
                    return;
                } else if ("lv_header_txt".equals(res)) {
                    ((TextView)v).setTextColor(0xFFFFFFFF);
                    return;
                } else if ("lv_header_bkg".equals(res)) {
                    v.setBackgroundColor(context.getResources().getColor(R.color.main_activity_bkg));
                    return;
                } else if ("main_title".equals(res)) {
                    ((ImageView)v).setImageResource(R.drawable.hy_huayang_title);
                    return;
                } else if ("main_follow".equals(res)) {
                    ((ImageView)v).setImageResource(R.drawable.icon_followed_anchors_normal);
                    return;
                } else if ("tabs_txt".equals(res) || "tab_txt_selected".equals(res)) {
                    ((TextView)v).setTextColor(v1[0]);
                    return;
                } else if ("search_box_iv".equals(res)) {
                    ((ImageView)v).setImageResource(R.drawable.bkg_search_box);
                    return;
                } else if ("search_box_tv".equals(res)) {
                    ((TextView)v).setTextColor(0x66FFFFFF);
                    Drawable drawable = context.getResources().getDrawable(R.drawable.find);
                    ((TextView)v).setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    return;
                } else if ("main_page_subtitle".equals(res)) {
                    ((TextView)v).setTextColor(0xFF000000);
                    Drawable drawable = context.getResources().getDrawable(R.drawable.title_more_arrow);
                    ((TextView)v).setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    return;
                } else {
                    return;
                }
            case 1:
                // Screen width is the reference for every scale in skin 1: image pixels become
                // screen pixels through screenWidth / image width.
                int screenWidth = DensityUtils.getScreenWidth(context);
                try {

                    if ("main_bkg".equals(res)) {
                        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.annual_party_bkg);
                        int bwidth = bitmap.getWidth();
                        Matrix matrix = new Matrix();
                        // The background is drawn at half size. With a 1080-pixel screen and a
                        // 720-pixel image, scale is 1080 / 720 / 2 = 0.75, so the image spans the
                        // 540-pixel-wide bitmap, and any area below it keeps the solid fill color.
                        float scale = (float)screenWidth / bwidth / 2;
                        matrix.postScale(scale, scale); //长和宽放大缩小的比例
                        // Half width and half height cut the pixel count to a quarter, and RGB_565
                        // stores two bytes per pixel with no alpha.
                        Bitmap resizeBmp = Bitmap.createBitmap(screenWidth / 2, DensityUtils.getScreenHeight(context) / 2, Bitmap.Config.RGB_565);
                        Canvas canvas = new Canvas(resizeBmp);
                        canvas.drawColor(0xFFFA14B8);
                        canvas.drawBitmap(bitmap, matrix, new Paint());
                        // The new bitmap goes into bitmapList when one is given, so the caller
                        // holds every bitmap made for the skin. The decoded source is recycled
                        // once it has been drawn.
                        if (bitmapList != null) {
                            bitmapList.add(resizeBmp);
                        }
                        SafeBitmapDrawable d = new SafeBitmapDrawable(resizeBmp);
                        v.setBackground(d);
                        bitmap.recycle();
                    } else if ("main_toolbar_bkg".equals(res)) {
                        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.annual_party_bkg);
                        int bwidth = bitmap.getWidth();
                        int bheight = bitmap.getHeight();

                        // v1[0] is the toolbar's top offset and v1[1] its height, in screen
                        // pixels. Both are converted to image pixels by multiplying before
                        // dividing, which keeps integer precision. Example: v1 = {200, 150}, a
                        // 720-pixel image and a 1080-pixel screen give y = 133 and cutHeight =
                        // 100, and the 1.5 scale brings the strip back to screen size.
                        int y = v1[0] * bwidth / screenWidth;
                        int cutHeight = v1[1] * bwidth / screenWidth;
                        // The strip is cut only when y lies inside the image; otherwise the view
                        // is left unchanged.
                        if (bheight > y) {
                            Matrix matrix = new Matrix();
                            float scale = (float)screenWidth / bwidth;
                            matrix.postScale(scale, scale); //长和宽放大缩小的比例
                            // createBitmap with the matrix cuts rows y to y + cutHeight and scales
                            // them in one step, so the source can be recycled right after.
                            Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, y, bwidth, cutHeight, matrix, true);
                            bitmap.recycle();
                            ImageView iv = (ImageView)v;
                            // CENTER_CROP fills the view with the strip and crops whichever
                            // dimension overflows.
                            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            iv.setImageDrawable(new SafeBitmapDrawable(resizeBmp));
                            if (bitmapList != null) {
                                bitmapList.add(resizeBmp);
                            }
                        }
                    } else if ("main_tabs_bkg".equals(res)) {
                        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.annual_party_bkg);
                        int bwidth = bitmap.getWidth();
                        int bheight = bitmap.getHeight();

                        // The tab strip starts v1[0] + v1[1] screen pixels down the image, just
                        // below a strip at v1[0] with height v1[1]. Its fixed dp height and its
                        // offset are converted to image pixels the same way as for the toolbar.
                        int y = (v1[1] + v1[0]) * bwidth / screenWidth;
                        if (bheight > y) {
                            Matrix matrix = new Matrix();
                            float scale = (float)screenWidth / bwidth;
                            matrix.postScale(scale, scale); //长和宽放大缩小的比例
                            Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, y, bwidth, DensityUtils.dp2px(context, 39.36f) * bwidth / screenWidth, matrix, true);
                            bitmap.recycle();
                            SafeBitmapDrawable d = new SafeBitmapDrawable(resizeBmp);
                            v.setBackground(d);
                            if (bitmapList != null) {
                                bitmapList.add(resizeBmp);
                            }
                        }
                    } else if ("lv_header_txt".equals(res)) {
                        ((TextView)v).setTextColor(0xFF3FFFC9);
                    } else if ("lv_header_bkg".equals(res)) {
                        // This is the same solid color used as the fill behind the main background
                        // bitmap.
                        v.setBackgroundColor(0xFFFA14B8);
                    } else if ("main_title".equals(res)) {
                        ((ImageView)v).setImageResource(R.drawable.annual_party_hytitle);
                    } else if ("main_follow".equals(res)) {
                        ((ImageView)v).setImageResource(R.drawable.annual_party_follow);
                    } else if ("tabs_txt".equals(res)) {
                        ((TextView)v).setTextColor(0xFFFFFFFF);
                    } else if ("tab_txt_selected".equals(res)) {
                        ((TextView)v).setTextColor(0xFF60FFDE);
                    } else if ("search_box_iv".equals(res)) {
                        ((ImageView)v).setImageResource(R.drawable.bkg_search_box_annual_ceremary);
                    } else if ("search_box_tv".equals(res)) {
                        ((TextView)v).setTextColor(0xFF3FFFC9);
                        Drawable drawable = context.getResources().getDrawable(R.drawable.annual_party_find);
                        ((TextView)v).setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
                    } else if ("main_page_subtitle".equals(res)) {
                        TextView textView = (TextView)v;
                        // measure(0, 0) passes UNSPECIFIED for both sides, which gives the text's
                        // natural size before layout. The gradient then runs diagonally from the
                        // top-left corner to that measured bottom-right corner and is clamped
                        // beyond it.
                        textView.measure(0, 0);
                        LinearGradient lg = new LinearGradient(0,0, textView.getMeasuredWidth(), textView.getMeasuredHeight(),new int[]{Color.parseColor("#ff18b5"), Color.parseColor("#5141ff")}, null, Shader.TileMode.CLAMP);
                        textView.getPaint().setShader(lg);
                        Drawable drawable = context.getResources().getDrawable(R.drawable.annual_party_subtab);
                        ((TextView)v).setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    }
                } catch (Throwable throwable) {
                    // Any Throwable, including OutOfMemoryError from decoding or creating bitmaps,
                    // is printed and swallowed. The view keeps whatever the steps before the
                    // failure set.
                    throwable.printStackTrace();
                    return;
                }

                break;
            default:
                break;
        }
    }
}
