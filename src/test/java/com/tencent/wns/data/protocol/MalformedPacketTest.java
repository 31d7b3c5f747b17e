/*
 * Encodes a transfer request through RequestManager, then passes onReceive a reply whose header
 * names that request's seqNo but whose 13-byte body cannot be decrypted. The reply must be
 * rejected, the callback's onError must receive 601, and the request must no longer be in
 * requestMap.
 */
package com.tencent.wns.data.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.tencent.base.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;

@RunWith(RobolectricTestRunner.class)
public class MalformedPacketTest {
    /**
     * A one-slot array lets the anonymous callback record the error code; it stays 0 if onError
     * never runs.
     */
    private final int[] error = new int[1];

    @Test
    public void undecodableReplyFailsItsRequestWith601() {
        Global.init(RuntimeEnvironment.getApplication(), null);
        TransferRequest request = new TransferRequest(10001L, new byte[]{1, 2}, "huayang.test", false, false, 2, 60000, null,
                new RequestCallback() {
                    @Override
                    public void onResult(long uin, int resultCode, Object result, boolean hasNext) {
                    }

                    @Override
                    public void onPush(long uin, boolean hasNext, byte[] pushData) {
                    }

                    @Override
                    public void onError(long uin, int errCode, String errMsg) {
                        error[0] = errCode;
                    }
                });
        RequestManager manager = new RequestManager(null);
        // Encoding comes before the reply is built, so the reply can carry request.seqNo and
        // onReceive has a pending request to fail.
        assertNotNull(manager.encodeRequest(request));

        // version 3 header (zero-key cipher) for the request's seq, then a body that cannot be decrypted
        ByteBuffer reply = ByteBuffer.allocate(49);
        // The header fields add up to 36 bytes: magic, length 49, version 3, 2, two ints, uin
        // 10001, a short, an int, and seq. With the 13 body bytes that makes exactly the declared
        // 49.
        reply.putInt(0x776e7300).putInt(49).put((byte) 3).put((byte) 2).putInt(0).putInt(0).putLong(10001L)
                .putShort((short) 0).putInt(0).putInt(request.seqNo).put(new byte[]{9, 8, 7, 6, 5, 4, 3, 2, 1, 0, 1, 2, 3});

        assertFalse(manager.onReceive(reply.array()));
        assertEquals(601, error[0]);
        assertFalse(manager.requestMap.containsKey(request.seqNo));
    }
}
