/*
 * Toggles the anchor subscription when the follow button is clicked, through the anchor_service
 * AnchorManager. The fragment's roomListener is registered before each request and receives the
 * ListenResult that updates followed and the button.
 */
package com.tencent.hy.module.anchor;

import android.view.View;

import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.module.room.AnchorManager;
import com.tencent.hy.module.room.ListenResult;

final class FollowClickListener implements View.OnClickListener {
    final AnchorInfoDialogFragment fragment;

    FollowClickListener(AnchorInfoDialogFragment f) {
        fragment = f;
    }

    @Override
    public final void onClick(View v) {
        // followed changes only when a reply arrives, so repeated clicks before then send the same
        // request again.
        if (!fragment.followed) {
            AnchorManager service = (AnchorManager) ServiceLocator
                    .getInstance().get("anchor_service");
            if (null != service) {
                NotificationCenter.getInstance()
                        .addObserver(ListenResult.class, fragment.roomListener);
                // When the request returns false the observer is removed at once and followed
                // stays unchanged; without the service the click does nothing.
                boolean result = service.subscribeAnchor(fragment.anchorAccount);
                if (!result) {
                    NotificationCenter.getInstance()
                       .removeObserver(ListenResult.class, fragment.roomListener);
                }
            }
        } else {
            AnchorManager service = (AnchorManager) ServiceLocator
                    .getInstance().get("anchor_service");
            if (null != service) {
                NotificationCenter.getInstance()
                        .addObserver(ListenResult.class, fragment.roomListener);
                // Same flow as the subscribe branch, but with unsubscribeAnchor.
                boolean result = service.unsubscribeAnchor(fragment.anchorAccount);
                if (!result) {
                    NotificationCenter.getInstance()
                       .removeObserver(ListenResult.class, fragment.roomListener);
                }
            }
        }
    }
}
