package com.tencent.hy.module.events;

/**
 * Posted once the room is entered.
 */
public class EnterRoomEvent {
    public long roomId;
}
