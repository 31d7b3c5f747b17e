package com.tencent.hy.module.events;

/**
 * 房间配置: what the join reply and the room option broadcast set for the current room.
 */
public final class RoomConfig {
    public boolean roomOptionUnset = true;
    public int roomOption;
    public boolean forbidAllWordChat;
    public int speakInterval;
    public int speakTimeAfterEnter;
    public int maxUserNum;
    public int textLimit;
    public boolean forbidGuestWord;
    public boolean forbidLink;
    public int speakMode;
    public int interval;
    public int codecAbility;
    public int flag;
    public boolean voiceBan;
    public boolean touristBan;
    public boolean touristVoiceBan;
    public boolean touristTicketBan;
    public long lastSendTime;
}
