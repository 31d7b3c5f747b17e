/*
 * Checks both directions of the request path. An EchoRequestPacket packed for the wire must carry
 * a zero-key-encrypted QmfUpstream with its seq, command and 16-byte body. ResponseManager must
 * unzip a compressed reply into a WnsCmdGetTokenRsp for onResult, and route a nonzero WNS code to
 * onError. The shared callback stores the result in got[0] and the error code in got[1].
 */
package com.tencent.wns.data.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.qq.jce.wup.UniAttribute;
import com.tencent.base.Global;
import com.tencent.wns.jce.LANRITIX.TokenInfo;
import com.tencent.wns.jce.LANRITIX.WnsCmdGetTokenRsp;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfUpstream;
import com.tencent.wns.util.WupTool;
import com.tencent.wns.util.cipher.ZeroKeyCipher;
import com.tencent.wns.util.compress.CompressionFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

import QMF_PROTOCAL.QmfBusiControl;

@RunWith(RobolectricTestRunner.class)
public class RequestPathTest {
    /**
     * Slot 0 holds the last onResult object and slot 1 the last onError code; both tests read them
     * right after dispatching.
     */
    private final Object[] got = new Object[2];
    private final RequestCallback callback = new RequestCallback() {
        @Override
        public void onResult(long uin, int resultCode, Object result, boolean hasNext) {
            got[0] = result;
        }

        @Override
        public void onPush(long uin, boolean hasNext, byte[] pushData) {
        }

        @Override
        public void onError(long uin, int errCode, String errMsg) {
            got[1] = errCode;
        }
    };

    @Test
    public void packedRequestCarriesUpstreamWithCommandSeqAndBody() {
        Global.init(RuntimeEnvironment.getApplication(), null);
        EchoRequestPacket request = new EchoRequestPacket(10001L, 16);
        byte[] wire = request.pack(0L, true);

        // Walks the header: magic, a total length equal to the packed size, one unchecked byte, 2,
        // an unchecked long, uin 10001 and a zero short.
        ByteBuffer head = ByteBuffer.wrap(wire);
        assertEquals(0x776e7300, head.getInt());
        assertEquals(wire.length, head.getInt());
        head.get();
        assertEquals(2, head.get());
        head.getLong();
        assertEquals(10001L, head.getLong());
        assertEquals(0, head.getShort());
        // The header is 4+4+1+1+8+8+2 = 28 bytes; everything from head.position() on is the sealed
        // upstream, opened with the zero-key cipher and then JCE-decoded.
        byte[] sealed = Arrays.copyOfRange(wire, head.position(), wire.length);
        QmfUpstream up = WupTool.decode(QmfUpstream.class, new ZeroKeyCipher().decrypt(sealed));
        assertEquals(request.seqNo, up.Seq);
        assertEquals("wns.echo", up.ServiceCmd);
        // The body is 16 zero bytes, matching the size given to EchoRequestPacket.
        assertArrayEquals(new byte[16], up.BusiBuff);
    }

    @Test
    public void zippedReplyIsDecodedAndWnsErrorReachesOnError() {
        ArrayList<TokenInfo> tokens = new ArrayList<TokenInfo>();
        tokens.add(new TokenInfo(192, new byte[]{5, 6}, 3600L));
        byte[] reply = WupTool.encode(new WnsCmdGetTokenRsp(tokens));
        UniAttribute extra = new UniAttribute();
        extra.setEncodeName("UTF-8");
        // busiCompCtl marks the body as compressed (compFlag 1) and records its length before
        // compression.
        extra.put("busiCompCtl", new QmfBusiControl(1, reply.length, 1, false));
        byte[] zipped = CompressionFactory.getCompressor(CompressionFactory.METHOD.ZIP).compress(reply);

        AccessTokenRequest request = new AccessTokenRequest(10001L);
        request.setCallback(callback);
        request.setResponse(new QmfDownstream(request.seqNo, 10001L, 0, "", 0, "wns.gettoken", zipped, extra.encode(), ""));
        new ResponseManager().dispatchResponse(request);
        assertArrayEquals(new byte[]{5, 6}, ((WnsCmdGetTokenRsp) got[0]).tokens.get(0).token);

        // Cleared so that the null check below shows the failed reply produced no result, rather
        // than passing on a leftover from the first dispatch.
        got[0] = null;
        AccessTokenRequest failed = new AccessTokenRequest(10001L);
        failed.setCallback(callback);
        // Code 1052 arrives with neither body nor extra, so the nonzero code alone must send the
        // request to onError.
        failed.setResponse(new QmfDownstream(failed.seqNo, 10001L, 1052, "bad ticket", 0, "wns.gettoken", null, null, ""));
        new ResponseManager().dispatchResponse(failed);
        assertEquals(1052, got[1]);
        assertNull(got[0]);
    }
}
