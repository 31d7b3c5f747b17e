/*
 * Adds no members to GiftStateProvider; it only gives implementers a distinct type.
 */
package com.tencent.od.app.fragment.vipseats;

import com.tencent.od.app.gift2.GiftStateProvider;

public interface VipSeatHandler extends GiftStateProvider {
}
