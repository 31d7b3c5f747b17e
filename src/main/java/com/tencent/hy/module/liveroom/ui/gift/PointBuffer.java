/*
 * Fixed store of 100 trail points; size counts filled slots.
 */
package com.tencent.hy.module.liveroom.ui.gift;

public final class PointBuffer {
    int size = 0;
    TrailPoint[] points = new TrailPoint[100];
}
