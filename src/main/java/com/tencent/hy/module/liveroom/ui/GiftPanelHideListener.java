/*
 * Handles collapse of the chat input panel: hides the fragment's input bar, closes the soft
 * keyboard when some view in the activity has focus, then shows the chat panel again. Nothing
 * happens once the fragment is gone.
 */
package com.tencent.hy.module.liveroom.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.tencent.hy.module.liveroom.ui.gift.ChatControlFragment;

final class GiftPanelHideListener implements ChatControlFragment.OnCollapseCallback {
    LiveRoomGiftAndChatController holder;

    GiftPanelHideListener(LiveRoomGiftAndChatController holder) {
        this.holder = holder;
    }

    @Override
    public void onCollapsed() {
        VideoLiveRoomFragment fragment = holder.getFragment();
        if (fragment == null) {
            return;
        }

        fragment.hideInputBar();
        // Closing the keyboard needs the focused view's window token, so without a focused view
        // that step is skipped.
        if (fragment.getActivity() != null && fragment
                .getActivity().getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(fragment.getActivity()
                    .getCurrentFocus().getWindowToken(), 0);
        }
        fragment.showChatPanel();
    }
}
