/*
 * Result of a subscribe or unsubscribe reply, posted by AnchorManager.
 */
package com.tencent.hy.module.room;

public class ListenResult {

    /**
     * 返回码
     */
    public int result;

    /**
     * 订阅数
     */
    public int listenerNum;

    /**
     * 是否为订阅操作（false 为取消订阅）
     */
    public boolean subscribed;
}
