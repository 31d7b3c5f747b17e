/*
 * Drives paged loading of the user's followed anchors. showLoadingMore builds a request whose
 * start is the number of anchors already held. The model's listener, installed in the constructor,
 * appends each returned page to the presenter's list and pushes the whole list to the view. The
 * per-request handlers reach the presenter only through model.listener, so the constructor's
 * assignment must be in place before any response arrives. Every result or error delivered through
 * that listener first hides the loading state that showLoadingMore turned on.
 */
package com.tencent.hy.module.mainpage.data;

import com.tencent.homepage.homepage;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.UIUtil;
import com.tencent.hy.kernel.cs.wns.WnsRequest;

import java.util.ArrayList;
import java.util.List;

public final class FollowedAnchorsPresenter {
    FollowedAnchorsView view;
    public FollowedAnchorsModel model = new FollowedAnchorsModel();
    public List<homepage.AnchorInfo> anchors = new ArrayList();

    public FollowedAnchorsPresenter(FollowedAnchorsView view) {
        this.view = view;
        // Without this assignment, both handlers find a null listener and drop the outcome.
        this.model.listener = this.modelListener;
    }

    public final void showLoadingMore() {
        // The offset is the count already held, so after two full pages of 8 the next request
        // starts at 16. Anchors dropped as duplicates by the response handler are not counted.
        int size = this.anchors.size();
        if (size == 0) {
            // With nothing loaded yet the view shows a full loading state; otherwise it shows only
            // a load-more indicator.
            this.view.showLoading();
        } else {
            this.view.showLoadingMore();
        }
        FollowedAnchorsModel followedAnchorsModel = this.model;
        homepage.HomePageFollowReq homePageFollowReq = new homepage.HomePageFollowReq();
        homePageFollowReq.start.set(size);
        homePageFollowReq.size.set(8);
        Logger2.verbose("FollowedAnchorsService", "get online followed anchors with start:" + size);
        WnsRequest request = WnsRequest.obtain();
        request.cmd = "huayang.commproxy.noauth.0x1234_0x5";
        // Both handlers receive the model, not the presenter, and report back through
        // model.listener.
        request.wnsReceiver = new FollowedAnchorsErrorHandler(followedAnchorsModel);
        request.receiver = new FollowedAnchorsResponseHandler(followedAnchorsModel, size);
        request.withMessage(homePageFollowReq);
    }

    private FollowedAnchorsListener modelListener = new FollowedAnchorsListener() {
        @Override
        public final void onResult(List<homepage.AnchorInfo> anchors, int retCode){
            Logger2.verbose("FollowedAnchorsPresenter", "ret code:"+retCode);
            FollowedAnchorsPresenter.this.view.hideLoading();
            // Return code 3 shows "no anchors online" and 2 shows "you haven't followed anyone
            // yet", in place of a list. Code 1 switches the view to content first. Any other code
            // only appends.
            if (retCode == 3) {
                FollowedAnchorsPresenter.this.view.showMessage("没有在线主播");
            } else if (retCode == 2) {
                FollowedAnchorsPresenter.this.view.showMessage("你还未关注任何人");
            } else if (retCode == 1) {
                FollowedAnchorsPresenter.this.view.showContent();
                // An empty page leaves the held list and the view unchanged, so the view keeps
                // what it already showed.
                if (anchors.size() == 0) {
                } else {
                    // The list is appended to, not replaced, so it grows page by page and its size
                    // becomes the next request's start offset.
                    FollowedAnchorsPresenter.this.anchors.addAll(anchors);
                    FollowedAnchorsPresenter.this.view.showAnchors(FollowedAnchorsPresenter.this.anchors);
                }
            } else {
                if (anchors.size() == 0) {
                } else {
                    FollowedAnchorsPresenter.this.anchors.addAll(anchors);
                    FollowedAnchorsPresenter.this.view.showAnchors(FollowedAnchorsPresenter.this.anchors);
                }
            }
        }

        @Override
        public final void onError() {
            FollowedAnchorsPresenter.this.view.hideLoading();
            // A failure shows a "network connection error" toast and leaves the held anchors
            // untouched, so the next call resumes from the same offset.
            UIUtil.showToast("网络连接错误", false);
        }
    };
}
