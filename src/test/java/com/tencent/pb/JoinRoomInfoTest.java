/*
 * Decodes a hand-built RoomAuthenRsp byte array and checks each field, then checks that cut-short
 * input fails with InvalidProtocolBufferMicroException. REPLY and the bytes helper serve both
 * tests.
 */
package com.tencent.pb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;

import java.util.Arrays;

import org.junit.Test;

/** The room-info reply: nested message, repeated messages, bytes, a string and an unknown field. */
public class JoinRoomInfoTest {

    /**
     * Field 15 is never asserted: decoding must skip it and still read the cdn_info entries that
     * follow it.
     */
    static final byte[] REPLY = bytes(
            0x12, 2, 'o', 'k',                                      // err_msg "ok"
            0x1A, 9, 0x08, 0xE8, 0x07, 0x22, 4, 'R', 'o', 'o', 'm', // room_info {roomid 1000, name "Room"}
            0x32, 3, 1, 2, 0xFF,                                    // sig_info
            0x78, 5,                                                // field 15, unknown here
            0x4A, 4, 0x0A, 2, 'h', '1',                             // cdn_info {url_host "h1"}
            0x4A, 7, 0x0A, 2, 'h', '2', 0x12, 1, 'p');              // cdn_info {url_host "h2", url_param "p"}

    @Test
    public void replyDecodesToItsValues() throws Exception {
        JoinRoomInfo.RoomAuthenRsp rsp = new JoinRoomInfo.RoomAuthenRsp().mergeFrom(REPLY);

        // result and self_info have no bytes in REPLY, so has() must be false for both while the
        // fields around them decode.
        assertFalse(rsp.result.has());
        assertEquals("ok", rsp.err_msg.get());
        assertTrue(rsp.room_info.has());
        assertEquals(1000, rsp.room_info.get().roomid.get());
        assertEquals("Room", rsp.room_info.name.get());
        assertArrayEquals(bytes(1, 2, 0xFF), rsp.sig_info.get().toByteArray());
        assertFalse(rsp.self_info.has());
        // The two cdn_info entries are separate records kept in wire order; the first has no
        // url_param, so has() is false there.
        assertEquals(2, rsp.cdn_info.size());
        assertEquals("h1", rsp.cdn_info.get(0).url_host.get());
        assertFalse(rsp.cdn_info.get(0).url_param.has());
        assertEquals("h2", rsp.cdn_info.get(1).url_host.get());
        assertEquals("p", rsp.cdn_info.get(1).url_param.get());
    }

    @Test
    public void truncatedReplyOrVarintThrows() {
        final byte[] cut = Arrays.copyOf(REPLY, REPLY.length - 1);
        // Dropping the last byte leaves the final cdn_info one byte short of its declared length.
        assertThrows(InvalidProtocolBufferMicroException.class, () -> new JoinRoomInfo.RoomAuthenRsp().mergeFrom(cut));
        // The second input ends in the middle of a varint, the other path to the same exception.
        assertThrows(InvalidProtocolBufferMicroException.class, () -> new JoinRoomInfo.RoomAuthenRsp().mergeFrom(bytes(0x08, 0x80)));
    }

    /**
     * Lets byte tables be written as unsigned values: each int is cast to byte, keeping its low
     * eight bits, so 0xFF becomes -1 and 0xE8 becomes -24.
     */
    static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = (byte) values[i];
        }
        return out;
    }
}
