package com.tencent.hy.module.mainpage.widget;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A registry of layout classes, keyed by layout name.
 */
public final class LayoutRegistry {
    private static Map<String, List<GeneralLayout.ViewParamsSetter>> cache = new HashMap<String, List<GeneralLayout.ViewParamsSetter>>();
    /**
     * 所有layout的定义，按名称注册
     */
    private static HashMap<String, Class<? extends GeneralLayout.ViewParamsSetter>> layoutClasses;

    static {
        layoutClasses = new HashMap<String, Class<? extends GeneralLayout.ViewParamsSetter>>();
        layoutClasses.put("AdsView", AdsView.class);
        layoutClasses.put("AnchorView", AnchorView.class);
        layoutClasses.put("DatingView", DatingView.class);
    }

    /**
     * The map is filled once at class load with three names. Any other name returns null, so callers
     * must check.
     */
    public static Class<? extends GeneralLayout.ViewParamsSetter> getLayoutClass(String key) {
        return layoutClasses.get(key);
    }
}
