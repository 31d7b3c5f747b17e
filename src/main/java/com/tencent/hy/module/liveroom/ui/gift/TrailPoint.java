/*
 * Plain x/y pair stored per stamp; the no-arg form is the origin.
 */
package com.tencent.hy.module.liveroom.ui.gift;

public final class TrailPoint {

    float x;
    float y;

    public TrailPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public TrailPoint() {
        this(0, 0);
    }
}
