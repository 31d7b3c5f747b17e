/*
 * Plain field holder for a live room's identity and settings. RoomSession creates one and seeds
 * its room id and sub-room id.
 */
package com.tencent.hy.module.room;

/**
 * 直播间相关属性
 */
public final class RoomParams {

    /**
     * 主播Uin
     */
    public long anchorUin;

    /**
     * 房间号
     */
    public long roomId;

    /**
     * 分房间号
     */
    public long subRoomId;

    public int roomType;

    public String logo;

    public String name;

    public int roomSoundType;

    public int roomModel;

    public int parentRoomId;

    public long startTime;

    /**
     * 画质
     */
    public int quality;

    public int flags;

    /**
     * 直播间token
     */
    public String token;
}
