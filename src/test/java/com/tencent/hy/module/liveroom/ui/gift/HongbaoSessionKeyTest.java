/*
 * Funds the account with 100 beans, drags the red packet up and waits for the stub server to
 * receive the packet command. The captured body is decoded in two layers, the forwarding wrapper
 * and then the red-packet request in its business buffer, and the request's session key bytes are
 * compared with the signed-in account's.
 */
package com.tencent.hy.module.liveroom.ui.gift;

import static org.junit.Assert.assertArrayEquals;


import com.tencent.hongbao.pbhongbao;
import com.tencent.huayang.R;
import com.tencent.hy.kernel.account.Account;
import com.tencent.wns.ProtocolProxyWns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.GiftPart;
import stubserver.StubServer;

/** Sending a red packet (dragging it up in the sheet's red-packet tab): the request carries the signed-in session key's bytes. */
@RunWith(RobolectricTestRunner.class)
public class HongbaoSessionKeyTest extends GiftRoom {
    @Test
    public void aRedPacketSentCarriesTheSessionKeyBytes() throws Exception {
        GiftPart.balances.put(3500001502L, 100); // enough for the seed's 100-bean packet
        openSheet(3500001502L);
        dragRedPacketUp();
        String cmd = "huayang.commproxy.noauth.0x440_0x2";
        await(() -> StubServer.get().received.stream().anyMatch(c -> cmd.equals(c.cmd)));

        // The first matching call is used, so an earlier send of the same command in the process
        // would be the one checked.
        StubServer.Call sent = StubServer.get().received.stream().filter(c -> cmd.equals(c.cmd)).findFirst().get();
        ProtocolProxyWns.ForwardReq forward = new ProtocolProxyWns.ForwardReq();
        forward.mergeFrom(sent.body);
        pbhongbao.GiveHongbaoGiftReq req = new pbhongbao.GiveHongbaoGiftReq();
        req.mergeFrom(forward.busi_buf.get().toByteArray());
        assertArrayEquals(Account.getSessionKey(), req.session_key.get().toByteArray());
    }
}
