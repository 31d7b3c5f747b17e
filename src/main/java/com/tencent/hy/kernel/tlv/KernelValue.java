/*
 * One type-length-value item: read takes a type byte, a short length and that many bytes. The
 * accessors interpret the bytes as UTF-8 text, a flag, an unsigned byte, a short or an integer.
 * Each returns a fallback (null, false or -1) when value is null or empty.
 */
package com.tencent.hy.kernel.tlv;

import com.tencent.qt.framework.util.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public final class KernelValue {
	public int type;
	public byte[] value;
	
	public final int length()
    {
        return value == null ? 0 : value.length;
    }

    @Override
    public final String toString() {
        String s = null;
        if (value != null && value.length > 0)
        {
            try
            {
                s = new String(value, "utf-8");
            }
            catch (UnsupportedEncodingException e)
            {
                s = null;
            }
        }
        return s;
    }

    public final boolean asBoolean()
    {
        boolean b = false;
        if (value != null && value.length > 0)
        {
            b = value[0] != 0;
        }
        return b;
    }

    /**
     * Only the first byte is used, read unsigned: 0xFE gives 254, not -2.
     */
    public final int asUnsignedByte()
    {
        int i = -1;
        if (value != null && value.length > 0)
        {
            i = value[0] & 0xFF;
        }
        return i;
    }

    public final int asShort()
    {
        int i = -1;
        if (value != null && value.length > 0)
        {
            i = IOUtils.parseShort(value, true);
        }
        return i;
    }

    public final long asLong()
    {
        long b = -1;
        if (value != null && value.length > 0)
        {
            b = IOUtils.parseInteger(value, true);
        }
        return b;
    }
	
    /**
     * A length of zero or less leaves value untouched, so on a fresh instance it stays null and
     * length() reports 0. type is -1 when the stream is already at its end.
     */
    public final KernelValue read(InputStream is, boolean bigEndian) throws IOException
    {
        this.type = is.read();
        int len = IOUtils.readShort(is, bigEndian);
        if (len > 0)
        {
            this.value = IOUtils.readBytes(is, len);
        }
        return this;
    }
    
    public static KernelValue read(InputStream is) throws IOException
    {
        return new KernelValue().read(is, true);
    }
}
