/*
 * Parses the response to a followed-anchors request and hands the new anchors to the model's
 * listener. It ignores responses for any other command and decodes the protobuf body. It keeps
 * only anchors whose uin is not yet in the model's shared uin set, then reports them with the
 * server's return code. A parse failure is only logged.
 */
package com.tencent.hy.module.mainpage.data;

import com.tencent.homepage.homepage;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.cs.wns.WnsResponseCallback;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;

import java.util.ArrayList;
import java.util.List;

final class FollowedAnchorsResponseHandler implements WnsResponseCallback {
    final FollowedAnchorsModel model;
    final int size;

    FollowedAnchorsResponseHandler(FollowedAnchorsModel followedAnchorsModel, int size) {
        this.model = followedAnchorsModel;
        this.size = size;
    }

    @Override
    public final void onResponse(String cmd, byte[] data) {
        // A response for another command is logged and dropped without notifying anyone.
        if (!cmd.equals("huayang.commproxy.noauth.0x1234_0x5")) {
            Logger2.warn("FollowedAnchorsService", "wrong cmd:" + cmd);
        } else if (this.model.listener != null) {
            FollowedAnchorsModel followedAnchorsModel = this.model;
            try {
                homepage.HomePageFollowRsp homePageFollowRsp = new homepage.HomePageFollowRsp();
                homePageFollowRsp.mergeFrom(data);
                if (homePageFollowRsp.ret_info.has()) {
                    homepage.RetInfo retInfo = homePageFollowRsp.ret_info.get();
                    int errCode = retInfo.err_code.get();
                    String errInfo = retInfo.err_info.get();
                }
                List anchors = new ArrayList();
                if (homePageFollowRsp.anchorInfo.has()) {
                    for (homepage.AnchorInfo anchorInfo : homePageFollowRsp.anchorInfo.get()) {
                        // HashSet.add returns false for a uin already in the model's set, so an
                        // anchor repeated within this page or from an earlier page is skipped. For
                        // example, a page with uins 5, 7, 5 that arrives after a page containing 7
                        // yields only 5.
                        if (followedAnchorsModel.uniqueUins.add(Long.valueOf(anchorInfo.uint64_anchor_uin.get()))) {
                            anchors.add(anchorInfo.get());
                        } else {
                            Logger2.verbose("FollowedAnchorsService", "duplicated anchor ");
                        }
                    }
                }
                // The listener interprets this code; the presenter treats 1, 2 and 3 specially.
                int retCode = homePageFollowRsp.ret_code.get();
                Logger2.warn("FollowedAnchorsService", "followed info size:" + anchors.size());
                // The set keeps growing across requests because the same model instance is shared
                // by every handler.
                Logger2.warn("FollowedAnchorsService", "uni set size:" + followedAnchorsModel.uniqueUins.size());
                if (followedAnchorsModel.listener != null) {
                    followedAnchorsModel.listener.onResult(anchors, retCode);
                }
            } catch (InvalidProtocolBufferMicroException e) {
                // On a parse failure neither onResult nor onError is called, so the view stays in
                // its loading state.
                Logger2.warn("FollowedAnchorsService", "parser protocol failed:huayang.commproxy.noauth.0x1234_0x5");
            }
        }
    }
}
