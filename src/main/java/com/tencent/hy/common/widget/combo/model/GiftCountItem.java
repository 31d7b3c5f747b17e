/*
 * Immutable pair of a gift count and its caption. Both strings are set once in the constructor.
 */
package com.tencent.hy.common.widget.combo.model;

/**
 * 送礼数量选项：数量和它的寓意，如 "520" / "我爱你"。
 */
public class GiftCountItem {
    public final String count;
    public final String desc;

    public GiftCountItem(String count, String desc) {
        this.count = count;
        this.desc = desc;
    }
}
