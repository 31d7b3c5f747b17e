/*
 * Declares protobuf messages for nobility status. NobilibyInfo holds one user's uin, type, expiry
 * flag and expiry time, and NobilibyList repeats it. NobilibyNotify and GameNobilibyNotify each
 * wrap a single NobilibyInfo with a type, and the game variant adds game_id as field 3. Each class
 * registers tags, names and defaults positionally through MessageMicro.initFieldMap, so those
 * arrays must match the member declarations one for one.
 */
package com.tencent.nobility;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBUInt32Field;
import com.tencent.mobileqq.pb.PBUInt64Field;

/**
 * Container for the nested messages only; it has no members of its own.
 */
public final class pbnobility_pc {

    /**
     * 贵族基础信息
     */
    public static final class NobilibyInfo extends MessageMicro<NobilibyInfo> {
        public static final int UIN_FIELD_NUMBER = 1;
        public static final int TYPE_FIELD_NUMBER = 2;
        public static final int IS_EXPIRT_FIELD_NUMBER = 3;
        public static final int EXPIRT_TIME_FIELD_NUMBER = 4;
        /**
         * Four varint tags, 8 through 32 in steps of 8, map fields 1 to 4 in declaration order.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(
                new int[] {
                        8,
                        16,
                        24,
                        32
                }, new String[] {
                        "uin",
                        "type",
                        "is_expirt",
                        "expirt_time"
                }, new Object[] {
                        Long.valueOf(0L),
                        Integer.valueOf(0),
                        Integer.valueOf(0),
                        Integer.valueOf(0)
                }, NobilibyInfo.class);

        public final PBUInt64Field uin = PBField.initUInt64(0L);
        public final PBUInt32Field type = PBField.initUInt32(0);
        /**
         * The expiry flag is an unsigned 32-bit number rather than a boolean; the code gives it no
         * values beyond the 0 default.
         */
        public final PBUInt32Field is_expirt = PBField.initUInt32(0);
        public final PBUInt32Field expirt_time = PBField.initUInt32(0);

        public NobilibyInfo() {

        }

    }

    public static final class NobilibyList extends MessageMicro<NobilibyList> {
        public static final int NOBILIBY_LIST_FIELD_NUMBER = 1;
        /**
         * Tag 10 marks field 1 as length-delimited, which is how each embedded NobilibyInfo is
         * written.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(
                new int[] {
                        10
                }, new String[] {
                        "nobiliby_list"
                }, new Object[] {
                        null
                }, NobilibyList.class);

        public final PBRepeatMessageField<pbnobility_pc.NobilibyInfo> nobiliby_list;

        public NobilibyList() {
            nobiliby_list = PBField.initRepeatMessage(pbnobility_pc.NobilibyInfo.class);
        }

    }

    public static final class NobilibyNotify extends MessageMicro<NobilibyNotify> {
        public static final int TYPE_FIELD_NUMBER = 1;
        public static final int NOBILIBY_INFO_FIELD_NUMBER = 2;
        /**
         * Tag 18 is field 2 with wire type 2 for the embedded NobilibyInfo; its map default is
         * null even though the member is created eagerly.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(
                new int[] {
                        8,
                        18
                }, new String[] {
                        "type",
                        "nobiliby_info"
                }, new Object[] {
                        Integer.valueOf(0),
                        null
                }, NobilibyNotify.class);
        public final PBUInt32Field type = PBField.initUInt32(0);
        /**
         * Unlike the PBField members, this reference is not final, so a caller may replace the
         * nested message object as well as fill in its fields.
         */
        public pbnobility_pc.NobilibyInfo nobiliby_info = new pbnobility_pc.NobilibyInfo();

        public NobilibyNotify() {

        }
    }

    public static final class GameNobilibyNotify extends MessageMicro<GameNobilibyNotify> {
        public static final int TYPE_FIELD_NUMBER = 1;
        public static final int NOBILIBY_INFO_FIELD_NUMBER = 2;
        public static final int GAME_ID_FIELD_NUMBER = 3;
        /**
         * Shares fields 1 and 2 with NobilibyNotify and adds tag 24, field 3 as a varint, for
         * game_id.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro.initFieldMap(
                new int[] {
                        8,
                        18,
                        24
                }, new String[] {
                        "type",
                        "nobiliby_info",
                        "game_id"
                }, new Object[] {
                        Integer.valueOf(0),
                        null,
                        Integer.valueOf(0)
                }, GameNobilibyNotify.class);
        public final PBUInt32Field type = PBField.initUInt32(0);
        public pbnobility_pc.NobilibyInfo nobiliby_info = new pbnobility_pc.NobilibyInfo();
        public final PBUInt32Field game_id = PBField.initUInt32(0);

        public GameNobilibyNotify() {

        }
    }


}
