/*
 * A ListView that, below API 21, catches IllegalStateException thrown during layout. It then
 * clears the message list of a ChatListAdapter if one is attached, and resets the list through
 * ListView's private resetList() by reflection. From API 21 on, layout runs with no handling.
 */
package com.tencent.od.debug;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.tencent.od.app.fragment.chat.ChatListAdapter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ODListView extends ListView {

    public ODListView(Context context) {
        super(context);
    }

    public ODListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ODListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void layoutChildren() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                super.layoutChildren();
            }
            catch (IllegalStateException e) {
                ListAdapter adapter = this.getAdapter();
                if (adapter instanceof ChatListAdapter) {
                    ChatListAdapter chatListAdapter = (ChatListAdapter)adapter;
                    // Only a ChatListAdapter has its messages cleared; any other adapter keeps its
                    // data.
                    chatListAdapter.messages.clear();
                }
                try {
                    // resetList is declared on ListView, so it is looked up there rather than on
                    // this subclass, and made accessible before it is invoked.
                    Method resetList = ListView.class.getDeclaredMethod("resetList");
                    resetList.setAccessible(true);
                    resetList.invoke(this);
                }
                catch (NoSuchMethodException noSuchMethodException) {
                    // Reflection failures are only printed, and the original IllegalStateException
                    // is never rethrown, so layout returns normally.
                    noSuchMethodException.printStackTrace();
                }
                catch (InvocationTargetException invocationTargetException) {
                    invocationTargetException.printStackTrace();
                }
                catch (IllegalAccessException illegalAccessException) {
                    illegalAccessException.printStackTrace();
                }
            }
        }
        else {
            super.layoutChildren();
        }
    }
}
