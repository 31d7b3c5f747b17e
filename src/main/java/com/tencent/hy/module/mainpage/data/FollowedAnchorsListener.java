/*
 * A callback pair through which the followed-anchors request handlers report a page of results or
 * a failure.
 */
package com.tencent.hy.module.mainpage.data;

import com.tencent.homepage.homepage;

import java.util.List;

public interface FollowedAnchorsListener {
    public void onError();

    public void onResult(List<homepage.AnchorInfo> anchorInfos, int retCode);

}
