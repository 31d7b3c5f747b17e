/*
 * Plain data holder for a live room's details, with no behavior of its own.
 */
package com.tencent.hy.module.room;

import android.graphics.PointF;

public final class RoomInfo {

    public long beginTime;
    public long duration;
    public long viewerCount;

    public String title;
    public String notice;
    public String ownerName;
    public long ownerUin;

    public String coverUrl;
    public String pushUrl;

    public long startTime;
    public long roomId;
    public int roomType;
    public int liveState;

    public int levelCode;

    public long fansCount;
    public long giftCount;

    public long ticketCount;

    public PointF location;
    public int quality;

    /**
     * Paging starts at index 1 with a page size of 0 until a caller sets them.
     */
    public int pageIndex = 1;
    public int pageSize = 0;
}
