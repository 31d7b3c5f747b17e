/*
 * Carries one decoded mood push; EmotionManager posts it under STORE_KEY.
 */
package com.tencent.od.app.fragment.vipseats.emotion;

/**
 * 心情推送消息体
 */
public class EmotionMessage {
    public static final String STORE_KEY = "com.tencent.od.app.fragment.vipseats.a.a";

    /**
     * Holds the push's room id, as assigned by EmotionManager.
     */
    public int seatIndex;

    //心情类型
    public int emotionType;

    //谁的心情
    public long userId;

    //留言
    public String text;
}
