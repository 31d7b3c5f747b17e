package com.tencent.hy.module.room;

/**
 * 订阅用户数量的结果
 */
public class ListenNumResult {

    /**
     * 返回码
     */
    public int result;

    /**
     * 主播QQ号
     */
    public long anchorUin;

    /**
     * 订阅数
     */
    public int listenNum;

    /**
     * 是否订阅
     */
    public boolean subscribed;
}
