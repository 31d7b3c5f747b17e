/*
 * Feeds a list of ViewLayoutData entries to an Android list as rows. getItemViewType maps each
 * entry's paramsSetterClass to one of three row types, and getView builds or reuses the matching
 * widget, then passes the entry to it through ViewParamsSetter. Callers fill the public layouts
 * list directly, and its size is what getCount reports.
 */
package com.tencent.hy.module.mainpage.logic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tencent.hy.module.mainpage.widget.AdsView;
import com.tencent.hy.module.mainpage.widget.AnchorView;
import com.tencent.hy.module.mainpage.widget.DatingView;
import com.tencent.hy.module.mainpage.widget.GeneralLayout.ViewLayoutData;
import com.tencent.hy.module.mainpage.widget.GeneralLayout.ViewParamsSetter;

import java.util.ArrayList;

/**
 * Adapter 保存推荐图片的文字属性和掌上直播的信息
 * */
public final class HomepageAdapter extends BaseAdapter {
    /**
     * Returned by getItemViewType for layouts that are not AdsView, AnchorView or DatingView.
     */
    private final int viewTypeNone = -1;
    /**
     * These are compile-time constants, which lets getView use them as switch case labels.
     */
    private final int viewTypeAds = 0;
    private final int viewTypeAnchor = 1;
    private final int viewTypeDating = 2;

    public Context context;
    public ArrayList<ViewLayoutData> layouts;
    public int viewTypeCount;

    public HomepageAdapter(Context context) {
        super();

        this.layouts = new ArrayList<ViewLayoutData>();
        // Three matches the typed rows: ads, anchor and dating.
        this.viewTypeCount = 3;
        this.context = context;
    }

    @Override
    public int getCount() {
        return this.layouts.size();
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = viewTypeNone;
        // Matched by exact class, so subclasses of these views fall through to
        // viewTypeNone.
        if (layouts.get(position).paramsSetterClass == AdsView.class) {
            viewType = viewTypeAds;
        } else if (layouts.get(position).paramsSetterClass == AnchorView.class) {
            viewType = viewTypeAnchor;
        } else if (layouts.get(position).paramsSetterClass == DatingView.class) {
            viewType = viewTypeDating;
        }

        return viewType;
    }

    @Override
    public Object getItem(int location) {
        return layouts.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow the list order rather than the items
        // themselves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewLayoutData layoutData = this.layouts.get(position);
        // Each bind stores the row's current position on its entry before the widget receives it.
        layoutData.order = position;

        View view = null;
        switch (getItemViewType(position)) {
        case viewTypeAds:
            View adsView = null;
            if (convertView == null) {
                adsView = new AdsView(context);
            } else {
                // A recycled view is reused as is, which relies on the list handing back only
                // views of the same row type.
                adsView = convertView;
            }

            view = adsView;
            break;
        case viewTypeAnchor:
            AnchorView anchorView = null;
            if (convertView == null) {
                anchorView = new AnchorView(context, null);
            } else {
                // The cast holds because the list recycles views only within the same row type.
                anchorView = (AnchorView) convertView;
            }

            // Only the final row gets the bottom gap, and every other row passes false, so a
            // reused view loses the gap when bound to a middle row.
            anchorView.setNeedBottomGap(position == layouts.size() - 1);
            view = anchorView;
            break;
        case viewTypeDating:
            view = convertView == null ? new DatingView(context) : convertView;
            break;
        default:
            view = convertView != null ? convertView : new View(context);
            break;
        }

        // Views that do not implement ViewParamsSetter are returned without parameters being
        // set.
        ViewParamsSetter paramsSetter = view instanceof ViewParamsSetter ? (ViewParamsSetter) view : null;
        if (paramsSetter != null) {
            paramsSetter.setViewParams(layoutData);
        }

        return view;
    }
}
