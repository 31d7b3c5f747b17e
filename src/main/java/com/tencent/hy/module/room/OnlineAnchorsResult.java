/*
 * Online-status result keyed by anchor uin, posted by AnchorManager.
 */
package com.tencent.hy.module.room;

import java.util.Map;

public final class OnlineAnchorsResult {

    /**
     * 返回码
     */
    public int result;

    /**
     * 返回的主播信息
     */
    public Map<Long, RankInfo> anchors;
}
