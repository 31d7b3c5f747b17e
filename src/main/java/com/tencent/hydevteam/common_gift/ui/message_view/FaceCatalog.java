/*
 * Receives finish notices; true marks a self finish, false marks all events finished.
 */
package com.tencent.hydevteam.common_gift.ui.message_view;

public interface FaceCatalog {
    void onFinish(boolean isSelf);
}
