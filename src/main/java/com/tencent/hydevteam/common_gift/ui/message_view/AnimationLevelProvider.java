/*
 * Supplies animation levels by index, together with how many exist.
 */
package com.tencent.hydevteam.common_gift.ui.message_view;

public interface AnimationLevelProvider {
    public int levelCount();

    public AnimationLevel levelAt(int index);
}
