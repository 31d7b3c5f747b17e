/*
 * Launches PopupListFragment as a dialog through DialogLauncher, carrying the page index to
 * highlight and the listener that handles a pick, under the fixed tag "RelationPopupFragment".
 */
package com.tencent.od.app.profilecard;

import android.app.Activity;
import android.app.DialogFragment;

import com.tencent.od.app.fragment.gift.DialogLauncher;
import com.tencent.od.base.widget.menu.MenuItemFilter;

public class RelationPopup extends DialogLauncher
{
    private int selectedIndex;
    private MenuItemFilter listener;

    public RelationPopup(Activity activity, int selectedIndex, MenuItemFilter listener) {
        super(activity);
        this.selectedIndex = selectedIndex;
        this.listener = listener;
    }

    @Override
    public final DialogFragment createDialog() {
        PopupListFragment fragment = PopupListFragment.newInstance(selectedIndex);
        MenuItemFilter listener = this.listener;
        // A fresh fragment has no adapter until its view is built, so the listener then goes to
        // selectListener, which the dismissing filter consults. An existing adapter would instead
        // take it as its own filter, and the dialog would no longer close on a pick.
        if (fragment.adapter != null) {
            fragment.adapter.setItemFilter(listener);
        } else {
            fragment.selectListener = listener;
        }
        return fragment;
    }

    @Override
    public final String getDialogTag() {
        return "RelationPopupFragment";
    }
}
