/*
 * Round-trips nano protobuf messages through MessageNano.toByteArray and mergeFrom, and pins the
 * exact bytes for two small messages. It is plain JUnit with no Android runtime. Values are set,
 * serialised, parsed into a fresh instance and compared field by field. This covers nested
 * messages, a repeated message field, a bytes field, a boolean and 64-bit values.
 */
package com.tencent.jungle.love.proto.nano;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.nano.MessageNano;

import org.junit.Test;

public class NanoMessagesTest {

    @Test
    public void enterRoomRequestRoundTrips() throws Exception {
        EnterRoomReq req = new EnterRoomReq();
        req.roomId = 1234;
        req.showNo = 56;
        // 9876543210 is beyond the int range, so this checks that uin survives as a 64-bit value.
        req.uin = 9876543210L;
        req.enterType = 2;
        req.bootCycle = 3;
        req.bootDayCycle = 4;
        // Parsing into a new instance means every asserted value came from the bytes alone.
        EnterRoomReq back = MessageNano.mergeFrom(new EnterRoomReq(), MessageNano.toByteArray(req));
        assertEquals(1234, back.roomId);
        assertEquals(56, back.showNo);
        assertEquals(9876543210L, back.uin);
        assertEquals(2, back.enterType);
        assertEquals(3, back.bootCycle);
        assertEquals(4, back.bootDayCycle);
    }

    @Test
    public void memberListPushRoundTrips() throws Exception {
        MemberListEvent push = new MemberListEvent();
        push.header = new HeaderInfo();
        push.header.seq = 7;
        push.header.stage = 2;
        // Both statuses are kept at their defaults apart from the second label, and the length
        // assertion checks that both elements are still present after the round trip.
        push.header.statuses = new RoomStatus[] {new RoomStatus(), new RoomStatus()};
        push.header.statuses[1].label = "seat";
        push.roomInfo = new RoomBaseInfo();
        push.roomInfo.name = "room";
        push.roomInfo.ownerId = 42L;
        push.sceneExtra = new SceneExtra();
        push.sceneExtra.authKey = new byte[] {1, 2, 3};
        push.serverTime = 1700000000000L;
        push.stateFlag = true;
        byte[] data = MessageNano.toByteArray(push);
        // The offset-and-length overload is given the whole array, so it must parse the same as
        // the plain form.
        MemberListEvent back = MessageNano.mergeFrom(new MemberListEvent(), data, 0, data.length);
        assertEquals(7, back.header.seq);
        assertEquals(2, back.header.stage);
        assertEquals(2, back.header.statuses.length);
        assertEquals("seat", back.header.statuses[1].label);
        assertEquals("room", back.roomInfo.name);
        assertEquals(42L, back.roomInfo.ownerId);
        assertArrayEquals(new byte[] {1, 2, 3}, back.sceneExtra.authKey);
        assertEquals(1700000000000L, back.serverTime);
        assertTrue(back.stateFlag);
    }

    @Test
    public void fieldsMatchWireFormat() throws Exception {
        EnterRoomReq req = new EnterRoomReq();
        req.roomId = 150;
        // field 1 varint: key 1 << 3 = 0x08, 150 = 0x96 0x01
        assertArrayEquals(new byte[] {0x08, (byte) 0x96, 0x01}, MessageNano.toByteArray(req));
        RoomInfo info = new RoomInfo();
        info.createdTime = 1L;
        // field 1 is always written; createdTime is field 28: key 28 << 3 = 224 = 0xE0 0x01
        byte[] data = MessageNano.toByteArray(info);
        // 0x08 0x00 is field 1 holding 0. For 224, the low seven bits 0x60 plus 0x80 give 0xE0,
        // then 224 >> 7 = 1 gives 0x01, followed by the value 0x01.
        assertArrayEquals(new byte[] {0x08, 0x00, (byte) 0xE0, 0x01, 0x01}, data);
        // Parsing the pinned bytes back yields createdTime 1, confirming that the field 28 key is
        // read correctly.
        assertEquals(1L, MessageNano.mergeFrom(new RoomInfo(), data).createdTime);
    }
}
