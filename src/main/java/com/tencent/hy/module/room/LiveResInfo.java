package com.tencent.hy.module.room;

/**
 * 直播间资源提示: a text the room shows as a top toast.
 */
public class LiveResInfo {
    public String message;
}
