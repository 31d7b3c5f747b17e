/*
 * Holds the room id given through onUinChanged; findByName creates one and passes in the room id.
 */
package com.tencent.od.app.fragment.vipseats;

import com.tencent.od.app.gift2.GiftReceiverListener;

public final class RoomIdHolder implements GiftReceiverListener {
    private long roomId;

    @Override // com.tencent.od.app.gift2.UinListener
    public void onUinChanged(long roomId) {
        this.roomId = roomId;
    }
}
