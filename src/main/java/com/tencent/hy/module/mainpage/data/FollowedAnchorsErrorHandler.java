/*
 * Handles a failed followed-anchors request by logging the error code and passing a plain onError
 * to the listener on the model, which FollowedAnchorsPresenter sets in its constructor.
 */
package com.tencent.hy.module.mainpage.data;

import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.cs.wns.WnsErrorCallback;

final class FollowedAnchorsErrorHandler implements WnsErrorCallback {
    final FollowedAnchorsModel model;

    FollowedAnchorsErrorHandler(FollowedAnchorsModel followedAnchorsModel) {
        this.model = followedAnchorsModel;
    }

    @Override
    public final void onError(int errorCode) {
        Logger2.warn("FollowedAnchorsService", "get followed anchors failed:" + errorCode);
        // The listener is read when the callback runs, so if none is set the failure is only
        // logged.
        if (this.model.listener != null) {
            this.model.listener.onError();
        }
    }
}
