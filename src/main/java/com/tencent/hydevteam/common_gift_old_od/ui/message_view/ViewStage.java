/*
 * Mutable pair of an inclusive upper amount threshold and a clip duration for one stage.
 */
package com.tencent.hydevteam.common_gift_old_od.ui.message_view;

public final class ViewStage {

    public int threshold;

    public int duration;

    public ViewStage(int threshold, int duration) {
        this.threshold = threshold;
        this.duration = duration;
    }

}
