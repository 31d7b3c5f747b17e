/*
 * Carries the sub-room id of the room that was left, and nothing else.
 */
package com.tencent.hy.module.events;

/**
 * 退出房间后发出的通知
 */
public final class ExitRoomEvent {
    public long subRoomId;
}
