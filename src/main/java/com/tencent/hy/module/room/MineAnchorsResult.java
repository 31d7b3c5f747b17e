/*
 * Result of a subscribed-anchors query, filled and posted by AnchorManager.
 */
package com.tencent.hy.module.room;

import java.util.List;

public final class MineAnchorsResult {

    /**
     * 返回码
     */
    public int result;

    /**
     * 返回的主播列表
     */
    public List<RankInfo> anchors;

    public int total;

    public int count;
}
