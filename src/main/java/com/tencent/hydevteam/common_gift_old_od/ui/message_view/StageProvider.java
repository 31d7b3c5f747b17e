/*
 * Supplies the numbered threshold-and-duration stages that MessageViewFactory matches gift amounts
 * against.
 */
package com.tencent.hydevteam.common_gift_old_od.ui.message_view;

public interface StageProvider {
    ViewStage getStage(int stage);

    int getStageCount();
}
