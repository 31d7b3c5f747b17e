package com.tencent.hy.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.IBinder;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.hy.AppUtils;
import com.tencent.hy.common.widget.StatusBarHelper;
import com.tencent.huayang.R;

/**
 * Shared UI helpers: one reusable toast, keyboard hiding, grayscale filtering, action bar and
 * status bar sizing, and translucent status bar setup. The toast methods keep a single Toast in a
 * static field. Once it has a view, they only update its text and duration and show it again, so a
 * new message replaces the one on screen instead of queueing. The toastEnabled flag silences every
 * toast method. The status bar height is computed once and cached for the whole process.
 */
public final class UIUtil {

    /**
     * The one toast reused by both showToast variants; cancelToast hides it but keeps the
     * reference.
     */
    private static android.widget.Toast currentToast;

    public static void hideKeyboard(Context context, IBinder windowToken) {
        ((InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(windowToken, 0);
    }

    /**
     * Inflated with no parent, so the XML root's layout parameters are not applied.
     */
    private static View inflateView(Context context, int resource) {
        return ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(resource, null);
    }

    /**
     * 状态栏高度的缓存
     */
    private static int cachedStatusBarHeight = Integer.MAX_VALUE;

    /**
     * 是否启用 Toast <em>默认true</em>
     */
    public static boolean toastEnabled = true;

    /**
     * 显示 Toast
     *
     * @param text     内容
     * @param duration 是否长时间显示
     */
    public static void showToast(CharSequence text, boolean duration, int gravity) {
        // When toasts are disabled the call does nothing, and any toast already on screen stays.
        if (!toastEnabled) {
            return;
        }

        // A reused toast takes the requested gravity; with -1 it keeps its earlier position.
        if (currentToast != null && currentToast.getView() != null) {
            // Only text, gravity and duration are updated; the view is the one inflated the first
            // time.
            TextView tv = (TextView)currentToast.getView().findViewById(R.id.toast_message);
            tv.setText(text);
            if (gravity != -1) {
                currentToast.setGravity(gravity, 0, 0);
            }
            currentToast.setDuration(duration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            currentToast.show();
            return;
        }

        // Reaching here means there is no toast or it has no view, so a fresh one is built from
        // the transient_toast layout.
        currentToast = null;

        // The toast and its view are created with the application object, not an activity.
        Toast newToast = new Toast(AppUtils.getApplication());
        View view = inflateView(AppUtils.getApplication(), R.layout.transient_toast);
        TextView tv = (TextView)view.findViewById(R.id.toast_message);
        tv.setText(text);
        tv.setVisibility(View.VISIBLE);
        newToast.setView(view);
        // A gravity of -1 leaves the system's default toast position.
        if (gravity != -1) {
            newToast.setGravity(gravity, 0, 0);
        }
        newToast.setDuration(duration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        currentToast = newToast;
        newToast.show();

    }

    public static void showToast(CharSequence text, boolean duration) {
        if (!toastEnabled) {
            return;
        }

        if (currentToast != null && currentToast.getView() != null) {
            TextView tv = (TextView) currentToast.getView().findViewById(R.id.toast_message);
            // Unlike the gravity variant, this one turns a null text into an empty string before
            // reuse. It never changes gravity, so a reused toast keeps any gravity set earlier.
            tv.setText(text == null ? "" : text);
            currentToast.setDuration(duration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            currentToast.show();
            return;
        }

        currentToast = null;
        Log.i("UIUtil","showToast context = " + AppUtils.getApplication().getApplicationContext());
        android.widget.Toast newToast = new android.widget.Toast(AppUtils.getApplication().getApplicationContext());
        View view = inflateView(AppUtils.getApplication().getApplicationContext(), R.layout.transient_toast);
        TextView tv = (TextView) view.findViewById(R.id.toast_message);
        tv.setText(text);
        tv.setVisibility(View.VISIBLE);
        newToast.setView(view);
        newToast.setDuration(duration ? android.widget.Toast.LENGTH_LONG : android.widget.Toast.LENGTH_SHORT);
        currentToast = newToast;
        newToast.show();
        Log.i("UIUtil","toast.show() context = " + AppUtils.getApplication().getApplicationContext());
    }

    public static void showToastById(int resourceId) {
        if (!toastEnabled) {
            return;
        }
        // Loads the text from resources and shows it with the short duration through the reusing
        // showToast.
        showToast(AppUtils.getApplication().getResources().getText(resourceId), false);
    }

    /**
     * 取消当前显示的 Toast
     */
    public static void cancelToast() {
        // The toast is only cancelled, not cleared, so the next showToast reuses it.
        if (currentToast != null) {
            currentToast.cancel();
        }
    }

    /**
     * 灰度变换的颜色过滤器
     */
    private static final ColorMatrixColorFilter grayFilter;

    static {
        ColorMatrix colorMatrix = new ColorMatrix();
        // Saturation 0 makes the matrix a grayscale conversion. It is built once and shared by
        // every setGrayscale call.
        colorMatrix.setSaturation(0);
        grayFilter = new ColorMatrixColorFilter(colorMatrix);
    }

    /**
     * 设置灰度变换
     *
     * @param enabled   是否启用
     * @see ColorMatrix#setSaturation(float)
     */
    public static void setGrayscale(ImageView imageView, boolean enabled) {
        if (enabled) {
            imageView.setColorFilter(grayFilter);
        } else {
            // A null filter removes any color filter on the view, not only the grayscale one.
            imageView.setColorFilter(null);
        }
    }

    private static final int[] actionBarSizeAttr = new int[]{R.attr.actionBarSize};

    public static int getActionBarSize(Context context) {
        if (context == null) {
            return 0;
        }

        Resources.Theme theme = context.getTheme();
        if (theme == null) {
            return 0;
        } else {
            // The size is read from the theme's actionBarSize attribute, and the styled array is
            // recycled after reading. Returns 0 when the context, theme or array is missing. The
            // cast to int drops the fraction, so 56.7 px gives 56.
            TypedArray actionBarHeight = theme.obtainStyledAttributes(actionBarSizeAttr);
            if(actionBarHeight == null) {
                return 0;
            } else {
                float actionBarHeightValue = actionBarHeight.getDimension(0, 0f);
                actionBarHeight.recycle();
                return (int) actionBarHeightValue;
            }
        }
    }

    /**
     * 设置状态栏颜色
     */
    public static void setStatusBarColor(Activity activity, int color) {
        // Below API 19 nothing changes. From 19 on, the status bar is made translucent, and
        // StatusBarHelper's tint view, when the status bar is available, is shown with color as
        // its background resource. color must therefore be a resource id, not an ARGB value.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            // 状态栏透明
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            StatusBarHelper statusBarHelper = new StatusBarHelper(activity);

            statusBarHelper.tintEnabled = true;

            if (statusBarHelper.statusBarAvailable) {
                statusBarHelper.tintView.setVisibility(View.VISIBLE);
            }
            if (statusBarHelper.statusBarAvailable) {
                statusBarHelper.tintView.setBackgroundResource(color);
            }
        }
    }


    /**
     * 设置DrawerLayout整体沉浸状态栏
     */
    public static void setDrawerTranslucent(Activity activity, DrawerLayout drawerLayout) {
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            // 状态栏透明
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Child 0 is taken as the content and child 1 as the drawer. The content fits system
            // windows, so it is padded clear of the translucent status bar, while the drawer and
            // the layout itself draw under it.
            ViewGroup contentView = (ViewGroup)drawerLayout.getChildAt(0);
            contentView.setFitsSystemWindows(true);
            contentView.setClipToPadding(true);
            ViewGroup drawer = (ViewGroup)drawerLayout.getChildAt(1);
            drawer.setFitsSystemWindows(false);
            drawerLayout.setFitsSystemWindows(false);
        }
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Activity activity) {
        // After the first call the cached value is returned for every activity. Below API 19 the
        // height is 0.
        if (cachedStatusBarHeight != Integer.MAX_VALUE) {
            return cachedStatusBarHeight;
        }

        if (android.os.Build.VERSION.SDK_INT >= 19) {
            StatusBarHelper statusBarHelper = new StatusBarHelper(activity);
            cachedStatusBarHeight = statusBarHelper.config.statusBarHeight;
        } else {
            cachedStatusBarHeight = 0;
        }
        return cachedStatusBarHeight;
    }
}
