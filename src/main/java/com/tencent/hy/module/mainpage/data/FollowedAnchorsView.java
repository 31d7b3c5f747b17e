/*
 * The display operations that the followed-anchors presenter calls: loading indicators, content, a
 * text message, and the accumulated anchor list.
 */
package com.tencent.hy.module.mainpage.data;

import com.tencent.homepage.homepage;

import java.util.List;

public interface FollowedAnchorsView {
    void showLoadingMore();

    void hideLoading();

    void showLoading();

    void showContent();

    public void showAnchors(List<homepage.AnchorInfo> anchors);

    void showMessage(String message);


}
