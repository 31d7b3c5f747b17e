/*
 * Declares four protobuf-micro message types in two request/response pairs: GetFreeGiftReq with
 * GetFreeGiftRsp, and GiveFreeGiftReq with GiveFreeGiftRsp. Each is a MessageMicro subclass whose
 * public PB fields hold the values and whose static __fieldMap__ gives the runtime each field's
 * wire tag, name and default. No state is shared between messages; each instance builds its own
 * field objects. A request and its response number same-named fields differently, so field-number
 * constants must come from the class actually being encoded.
 */
package com.tencent.freegiftsvr;

import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

/**
 * Holder class only; it has no members of its own and is reached through its nested message types.
 */
public final class pbfreegiftsvr {
    public static final class GetFreeGiftRsp
            extends MessageMicro<GetFreeGiftRsp> {

        public static final int RESULT_FIELD_NUMBER = 1;

        public static final int ROOM_ID_FIELD_NUMBER = 2;

        public static final int SUB_ROOM_ID_FIELD_NUMBER = 3;

        public static final int ONLINE_TIME_FIELD_NUMBER = 4;

        /**
         * Tags follow the protobuf wire format, field number shifted left three bits ORed with the
         * wire type, so 8, 16, 24 and 32 are fields 1 to 4 as varints (wire type 0). The tag, name
         * and default arrays are matched by position, so reordering one without the others would
         * attach a value to the wrong field.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro
                .initFieldMap(new int[] { 8, 16, 24, 32 }, new String[] {
                        "result", "room_id", "sub_room_id", "online_time" },
                        new Object[] { Integer.valueOf(0), Integer.valueOf(0),
                                Integer.valueOf(0), Integer.valueOf(0) },
                        GetFreeGiftRsp.class);

        public final PBUInt32Field result = PBField.initUInt32(0);

        public final PBUInt32Field room_id = PBField.initUInt32(0);

        public final PBUInt32Field sub_room_id = PBField.initUInt32(0);

        public final PBUInt32Field online_time = PBField.initUInt32(0);
    }

    public static final class GetFreeGiftReq
            extends MessageMicro<GetFreeGiftReq> {

        public static final int ROOM_ID_FIELD_NUMBER = 1;

        public static final int SUB_ROOM_ID_FIELD_NUMBER = 2;

        public static final int SOURCE_FIELD_NUMBER = 3;

        /**
         * Same layout rule as the response map, but room_id here is field 1 (tag 8) rather than
         * field 2, so ROOM_ID_FIELD_NUMBER differs between request and response.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro
                .initFieldMap(new int[] { 8, 16, 24 }, new String[] {
                        "room_id", "sub_room_id", "source" }, new Object[] {
                        Integer.valueOf(0), Integer.valueOf(0),
                        Integer.valueOf(0) }, GetFreeGiftReq.class);

        public final PBUInt32Field room_id = PBField.initUInt32(0);

        public final PBUInt32Field sub_room_id = PBField.initUInt32(0);

        public final PBUInt32Field source = PBField.initUInt32(0);
    }

    public static final class GiveFreeGiftRsp
            extends MessageMicro<GiveFreeGiftRsp> {

        public static final int RESULT_FIELD_NUMBER = 1;

        public static final int UIN_FIELD_NUMBER = 2;

        public static final int ROOM_ID_FIELD_NUMBER = 3;

        public static final int SUB_ROOM_ID_FIELD_NUMBER = 4;

        public static final int GIFT_NUM_FIELD_NUMBER = 5;

        /**
         * The default for uin is a Long, not an Integer, matching its PBUInt64Field; each
         * default's boxed type follows the width of its field.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro
                .initFieldMap(new int[] { 8, 16, 24, 32, 40 }, new String[] {
                        "result", "uin", "room_id", "sub_room_id", "gift_num" },
                        new Object[] { Integer.valueOf(0), Long.valueOf(0L),
                                Integer.valueOf(0), Integer.valueOf(0),
                                Integer.valueOf(0) }, GiveFreeGiftRsp.class);

        public final PBUInt32Field result = PBField.initUInt32(0);

        /**
         * 64-bit unsigned, unlike the 32-bit room and count fields around it.
         */
        public final PBUInt64Field uin = PBField.initUInt64(0L);

        public final PBUInt32Field room_id = PBField.initUInt32(0);

        public final PBUInt32Field sub_room_id = PBField.initUInt32(0);

        public final PBUInt32Field gift_num = PBField.initUInt32(0);
    }

    public static final class GiveFreeGiftReq
            extends MessageMicro<GiveFreeGiftReq> {

        public static final int UIN_FIELD_NUMBER = 1;

        public static final int ROOM_ID_FIELD_NUMBER = 2;

        public static final int SUB_ROOM_ID_FIELD_NUMBER = 3;

        public static final int GIFT_NUM_FIELD_NUMBER = 4;

        public static final int SOURCE_FIELD_NUMBER = 5;

        public static final int USER_NAME_FIELD_NUMBER = 6;

        /**
         * Tag 50 is field 6 with wire type 2 (6<<3|2, length-delimited), the only non-varint entry
         * here, matching the bytes field user_name; every other tag is field number times 8.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro
                .initFieldMap(new int[] { 8, 16, 24, 32, 40, 50 },
                        new String[] { "uin", "room_id", "sub_room_id",
                                "gift_num", "source", "user_name" }, new Object[] {
                                Long.valueOf(0L), Integer.valueOf(0),
                                Integer.valueOf(0), Integer.valueOf(0),
                                Integer.valueOf(0), ByteStringMicro.EMPTY },
                        GiveFreeGiftReq.class);

        public final PBUInt64Field uin = PBField.initUInt64(0L);

        public final PBUInt32Field room_id = PBField.initUInt32(0);

        public final PBUInt32Field sub_room_id = PBField.initUInt32(0);

        public final PBUInt32Field gift_num = PBField.initUInt32(0);

        public final PBUInt32Field source = PBField.initUInt32(0);

        /**
         * Raw bytes rather than a string field, so any text encoding is left to whoever sets and
         * reads it.
         */
        public final PBBytesField user_name = PBField.initBytes(ByteStringMicro.EMPTY);
    }

}
