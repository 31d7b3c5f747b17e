/*
 * Element with code 100 whose readField stores a UTF-16 text, 4-byte start, kind and end values,
 * one-byte color, size and bold values, and raw bytes. toString renders "@:text:@", with "L:"
 * before the text when isLink is set.
 */
package com.tencent.hy.module.hummer;

import com.tencent.qt.framework.util.IOUtils;

import java.io.IOException;
import java.io.InputStream;

public final class MentionElement extends HummerElement
{
	private int kind;
	private boolean isLink;
	private int start;
	private int end;
	private String text;
	private int color;
	private int size;
	private boolean bold;
	private byte[] payload;

	public MentionElement()
	{
		super(100);
	}

	@Override
	public final String toString()
	{
		// Without text, renders just "@::@".
		StringBuilder stringBuilder = new StringBuilder("@:");
		if (text != null)
		{
			if (this.isLink)
				stringBuilder.append("L:");
			stringBuilder.append(this.text);
		}
		return stringBuilder.append(":@").toString();
	}

	@Override
	protected final int readField(InputStream input, int fieldCode, int fieldLength) throws IOException
	{
		switch (fieldCode)
		{
		case 1:
			byte[] bytes = new byte[fieldLength];
			input.read(bytes);
            // Swapping each byte pair before decoding as "utf-16" lets little-endian data decode
            // correctly.
            HummerMessage.swapBytePairs(bytes);
			text = new String(bytes, "utf-16");
			break;
		case 2:
			start = (int)IOUtils.readInt(input, false);
			break;
		case 3:
			kind = (int)IOUtils.readInt(input, false);
			break;
		case 4:
			end = (int)IOUtils.readInt(input, false);
			break;
		case 5:
			color = input.read();
			break;
		case 6:
			size = input.read();
			break;
		case 7:
			bytes = new byte[fieldLength];
			input.read(bytes);
			payload = bytes;
			break;
		case 8:
			bold = input.read() != 0;
			break;
		// Unknown codes return 0 so parseBody skips their bytes.
		default:
			return 0;
		}

		return fieldLength;
	}
}
