/*
 * Declares NotifyInfo, a single protobuf-micro message holding two byte fields around an unsigned
 * type code; callers fill its PB fields, and the static __fieldMap__ supplies the runtime with
 * tags, names and defaults in matching order.
 */
package com.tencent.globalnotify;

import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBBytesField;
import com.tencent.mobileqq.pb.PBField;
import com.tencent.mobileqq.pb.PBUInt32Field;

public final class GlobalNotify {
    public static final class NotifyInfo
            extends MessageMicro<NotifyInfo> {

        public static final int PARA_FIELD_NUMBER = 1;

        public static final int TYPE_FIELD_NUMBER = 2;

        public static final int BODY_FIELD_NUMBER = 3;

        /**
         * Tags 10 and 26 are fields 1 and 3 as length-delimited values (wire type 2), and 16 is
         * field 2 as a varint; the default 0 is autoboxed to an Integer, the same as an explicit
         * Integer.valueOf.
         */
        static final MessageMicro.FieldMap __fieldMap__ = MessageMicro
                .initFieldMap(new int[]{10, 16, 26},
                        new String[]{"para", "type", "body"},
                        new Object[]{ByteStringMicro.EMPTY, 0,
                                ByteStringMicro.EMPTY}, NotifyInfo.class);

        public final PBBytesField para = PBField.initBytes(ByteStringMicro.EMPTY);

        public final PBUInt32Field type = PBField.initUInt32(0);

        public final PBBytesField body = PBField.initBytes(ByteStringMicro.EMPTY);
    }

}
