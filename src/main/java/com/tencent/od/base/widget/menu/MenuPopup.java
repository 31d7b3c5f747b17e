/*
 * Wraps a PopupWindow that is built lazily on the first show, from the public settings and a
 * content view that must be inflated or assigned beforehand. show notifies an optional listener
 * each time, blanks the window's scroll-following listener through reflection, and then drops the
 * popup below an anchor. Settings changed after the first show do not reach the existing window.
 */
package com.tencent.od.base.widget.menu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import com.tencent.od.core.report.ExceptionReporter;

import java.lang.reflect.Field;

public class MenuPopup {
    public View contentView;
    protected final Context context;
    /**
     * Color of the window background; 0 gives a fully transparent drawable.
     */
    public int backgroundColor = 0;
    public boolean focusable = false;
    public OnPopupShowListener listener;
    public PopupWindow popupWindow;
    private boolean touchable = true;

    public interface OnPopupShowListener {
        void onShow(MenuPopup menuPopup);
    }

    public MenuPopup(Context context, int contentId) {
        this.context = context;
        // Inflated without a parent, so the layout params of the XML root are not applied.
        this.contentView = LayoutInflater.from(context).inflate(contentId, null);
    }

    public MenuPopup(Context context) {
        this.context = context;
    }

    public final boolean isShowing() {
        return this.popupWindow != null && this.popupWindow.isShowing();
    }

    public final void dismiss() {
        if (this.popupWindow != null) {
            this.popupWindow.dismiss();
        }
    }

    public final void show(View anchor, int xoff, int yoff) {
        if (this.contentView == null) {
            throw new IllegalStateException("call setContentView first");
        }
        if (this.popupWindow == null) {
            // Configured once here; later calls reuse this window as it is.
            this.popupWindow = new PopupWindow();
            this.popupWindow.setFocusable(this.focusable);
            this.popupWindow.setTouchable(this.touchable);
            this.popupWindow.setBackgroundDrawable(new ColorDrawable(this.backgroundColor));
            this.popupWindow.setHeight(-2);
            this.popupWindow.setWidth(getPopupWidth());
            if (Build.VERSION.SDK_INT >= 21) {
                // 20 dp converted to pixels, e.g. density 3 gives 60.5. The float is passed on
                // without rounding.
                this.popupWindow.setElevation(((this.context.getResources().getDisplayMetrics().density * 20.0f) + 0.5f));
            }
            this.popupWindow.setContentView(this.contentView);
        }
        if (this.listener != null) {
            // Called on every show, before the window appears, so the listener can still change
            // the content.
            this.listener.onShow(this);
        }
        try {
            // Replace the popup's internal scroll listener with a no-op
            Field f = this.popupWindow.getClass().getDeclaredField("mOnScrollChangedListener");
            f.setAccessible(true);
            f.set(this.popupWindow, new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public final void onScrollChanged() {
                }
            });
        } catch (Exception e) {
            ExceptionReporter.reportCaught(e);
        }
        if (Build.VERSION.SDK_INT >= 19) {
            this.popupWindow.showAsDropDown(anchor, xoff, yoff, 5);
        } else {
            this.popupWindow.showAsDropDown(anchor);
        }
    }

    /**
     * Subclasses override this to set another width; -2 is wrap content, the same as the height.
     */
    protected int getPopupWidth() {
        return -2;
    }
}
