/*
 * Renders a protobuf micro message as nested debug text using reflection. toDebugString creates
 * one builder and hands it to append, which calls itself for each value. Messages become braces
 * holding name=value pairs, taken from each public, non-static PBField that is non-null and
 * reports has(). Lists become brackets, byte strings are decoded as UTF-8, and any other value
 * goes through StringBuilder.append.
 */
package com.tencent.hy.common.utils;

import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBField;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

/**
 * 把 protobuf micro 消息写成便于看日志的文本：{name=value, sub={...}, list=[...]}，只列出已设置的字段。
 */
public final class ProtoUtils {

    public static String toDebugString(MessageMicro<?> message) {
        StringBuilder sb = new StringBuilder();
        append(sb, message);
        return sb.toString();
    }

    private static void append(StringBuilder sb, Object value) {
        if (value instanceof MessageMicro) {
            sb.append('{');
            boolean first = true;
            // getFields returns only public fields, including inherited ones, and reflection gives
            // them in no fixed order, so the key order in the output is not guaranteed.
            for (Field f : value.getClass().getFields()) {
                if (Modifier.isStatic(f.getModifiers()) || !PBField.class.isAssignableFrom(f.getType())) {
                    continue;
                }
                try {
                    PBField<?> field = (PBField<?>) f.get(value);
                    if (field == null || !field.has()) {
                        continue;
                    }
                    sb.append(first ? "" : ", ").append(f.getName()).append('=');
                    first = false;
                    // The field's value is read through its public no-argument get method and
                    // passed back into append, so nested messages and repeated fields recurse.
                    append(sb, field.getClass().getMethod("get").invoke(field));
                } catch (Exception e) {
                    // When reading or invoking fails, a '?' is written; if the name was already
                    // written, this gives name=?.
                    sb.append('?');
                }
            }
            sb.append('}');
        } else if (value instanceof List) {
            sb.append('[');
            List<?> list = (List<?>) value;
            for (int i = 0; i < list.size(); i++) {
                sb.append(i == 0 ? "" : ", ");
                append(sb, list.get(i));
            }
            sb.append(']');
        } else if (value instanceof ByteStringMicro) {
            sb.append(((ByteStringMicro) value).toStringUtf8());
        } else {
            sb.append(value);
        }
    }
}
