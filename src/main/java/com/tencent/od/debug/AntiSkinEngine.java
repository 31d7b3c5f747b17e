/*
 * Empties the framework's preloaded drawable and color caches through reflection, saving the
 * original objects in static fields so they can be written back later. From API 24 the cache
 * fields are looked up on the runtime class of the Resources implementation object; on earlier
 * levels they are static fields of Resources itself. The preloaded flag pairs the two calls:
 * preload() does nothing while it is set and restore() does nothing while it is clear. Each call
 * changes the flag only after all of its reflection has succeeded.
 */
package com.tencent.od.debug;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.util.LongSparseArray;
import android.util.SparseArray;

import com.tencent.od.kernel.KernelUtil;

import java.lang.reflect.Field;

// Swaps the framework's preloaded drawable and color caches for empty ones; restore() puts them back.
public final class AntiSkinEngine {

    // simple anti-reentrance
    private static boolean preloaded;
    /**
     * Holds whatever the drawable cache held before preload(), either one sparse array or an array
     * of them; restore() writes this object back as it is.
     */
    private static Object cachedDrawables;
    /**
     * Holds the saved sPreloadedComplexColors value on API 24+, or the saved
     * sPreloadedColorStateLists value on earlier levels.
     */
    private static Object cachedColorStateLists;
    /**
     * Set only before API 24, and only when sPreloadedColorStateLists cannot be found or read.
     */
    private static Object cachedLegacyColorStateLists;

    /**
     * Computed once at class load; both preload() and restore() use it to pick the same branch.
     */
    static boolean isApi24 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    

    public static void preload(Context context) {
        if (preloaded) {
            return;
        }

        try {
            if (isApi24) {
                Resources resources = context.getResources();
                Field resImplField = Resources.class.getDeclaredField("mResourcesImpl");
                resImplField.setAccessible(true);
                // Reads the implementation object held by the app's Resources; the cache fields
                // below are looked up on its runtime class.
                Object mResImpl = resImplField.get(resources);

                Field sPreloadedDrawablesField = mResImpl.getClass().getDeclaredField("sPreloadedDrawables");
                sPreloadedDrawablesField.setAccessible(true);
                // The current cache is saved before it is replaced, so restore() can put the exact
                // same object back.
                cachedDrawables = sPreloadedDrawablesField.get(mResImpl);
                // The replacement must match the field's declared type for set() to accept it: a
                // two-slot array of empty sparse arrays, or one empty sparse array.
                if (sPreloadedDrawablesField.getType().isArray()) {
                    final LongSparseArray<Drawable.ConstantState>[] tmpDrawables = new LongSparseArray[2];
                    // LongSparseArray exists only from API 16, hence these guards; inside the API
                    // 24 branch they always pass.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                        tmpDrawables[0] = new LongSparseArray<>();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                        tmpDrawables[1] = new LongSparseArray<>();
                    sPreloadedDrawablesField.set(mResImpl, tmpDrawables);
                }
                else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    sPreloadedDrawablesField.set(mResImpl, new LongSparseArray<Drawable.ConstantState>());

                Field sPreloadedComplexColorsField = mResImpl.getClass().getDeclaredField("sPreloadedComplexColors");
                sPreloadedComplexColorsField.setAccessible(true);
                cachedColorStateLists = sPreloadedComplexColorsField.get(mResImpl);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    sPreloadedComplexColorsField.set(mResImpl, new LongSparseArray<ColorStateList>());
                // Reached only when every swap above succeeded.
                preloaded = true;
            }
            else {
                // Before API 24 the caches are static, so get and set pass null as the instance.
                Field sPreloadedDrawablesField = Resources.class.getDeclaredField("sPreloadedDrawables");
                sPreloadedDrawablesField.setAccessible(true);
                cachedDrawables = sPreloadedDrawablesField.get(null);
                if (sPreloadedDrawablesField.getType().isArray()) {
                    final LongSparseArray<Drawable.ConstantState>[] tmpDrawables = new LongSparseArray[2];
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                        tmpDrawables[0] = new LongSparseArray<>();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                        tmpDrawables[1] = new LongSparseArray<>();
                    sPreloadedDrawablesField.set(null, tmpDrawables);
                }
                else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    sPreloadedDrawablesField.set(null, new LongSparseArray<Drawable.ConstantState>());

                // 降级处理
                try {
                    // If this field name is absent or unreadable, the catch below tries
                    // mPreloadedColorStateLists instead.
                    Field sPreloadedColorStateListsField = Resources.class.getDeclaredField("sPreloadedColorStateLists");
                    sPreloadedColorStateListsField.setAccessible(true);
                    cachedColorStateLists = sPreloadedColorStateListsField.get(null);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                        sPreloadedColorStateListsField.set(null, new LongSparseArray<ColorStateList>());
                }
                catch (Exception e) {
                    // An exception thrown here reaches the outer catch, so preloaded stays false.
                    Field mPreloadedColorStateListsField = Resources.class.getDeclaredField("mPreloadedColorStateLists");
                    mPreloadedColorStateListsField.setAccessible(true);
                    cachedLegacyColorStateLists = mPreloadedColorStateListsField.get(null);
                    // Reads the field again through the app's Resources only to learn its runtime
                    // type, so that the empty replacement has that same type; if the value is
                    // neither kind of sparse array, nothing is replaced.
                    Object sPreloadedColorStateListsField = mPreloadedColorStateListsField.get(context.getResources());
                    if (sPreloadedColorStateListsField instanceof SparseArray)
                        mPreloadedColorStateListsField.set(null, new SparseArray<ColorStateList>());
                    else if (sPreloadedColorStateListsField instanceof LongSparseArray) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                            mPreloadedColorStateListsField.set(null, new LongSparseArray<ColorStateList>());
                    }
                }
                preloaded = true;
            }
        }
        catch (Exception e) {
            // Any reflection failure is logged and reported as an event. The flag is left false,
            // so a later preload() tries again.
            Log.e("AntiSkinEngine", "异常", e);
            KernelUtil.reportEvent("AntiSkinEngineFailed", -1L, 0, 0, e.toString(), "");
        }
    }

    public static void restore(Context context) {
        if (!preloaded) {
            return;
        }
        try {
            if (isApi24) {
                Resources resources = context.getResources();
                Field resImplField = Resources.class.getDeclaredField("mResourcesImpl");
                resImplField.setAccessible(true);
                Object mResImpl = resImplField.get(resources);

                Field sPreloadedDrawablesField = mResImpl.getClass().getDeclaredField("sPreloadedDrawables");
                sPreloadedDrawablesField.setAccessible(true);
                // Writes back the saved object, which may be an array or a single sparse array.
                sPreloadedDrawablesField.set(mResImpl, cachedDrawables);

                Field sPreloadedComplexColorsField = mResImpl.getClass().getDeclaredField("sPreloadedComplexColors");
                sPreloadedComplexColorsField.setAccessible(true);
                sPreloadedComplexColorsField.set(mResImpl, cachedColorStateLists);
                preloaded = false;
            }
            else {
                Field sPreloadedDrawablesField = Resources.class.getDeclaredField("sPreloadedDrawables");
                sPreloadedDrawablesField.setAccessible(true);
                sPreloadedDrawablesField.set(null, cachedDrawables);
                // Follows the same field order as preload(): sPreloadedColorStateLists first, then
                // mPreloadedColorStateLists with the legacy saved value.
                try {
                    Field sPreloadedColorStateListsField = Resources.class.getDeclaredField("sPreloadedColorStateLists");
                    sPreloadedColorStateListsField.setAccessible(true);
                    sPreloadedColorStateListsField.set(null, cachedColorStateLists);
                }
                catch (Exception e) {
                    Field mPreloadedColorStateListsField = Resources.class.getDeclaredField("mPreloadedColorStateLists");
                    mPreloadedColorStateListsField.setAccessible(true);
                    mPreloadedColorStateListsField.set(null, cachedLegacyColorStateLists);
                }
                preloaded = false;
            }
        }
        catch (Exception e) {
            // On failure the flag stays true, so restore() can be called again.
            Log.e("AntiSkinEngine", "异常", e);
            KernelUtil.reportEvent("restoreSkinEngine Failed", -1L, 0, 0, e.toString(), "");
        }
    }
}
