/*
 * Base for the typed parts of a message and the reader that builds them: readElement reads one
 * type byte, creates the matching subclass and lets parseBody walk its body, passing each field to
 * that subclass's readField.
 */
package com.tencent.hy.module.hummer;

import com.tencent.qt.framework.util.IOUtils;

import java.io.IOException;
import java.io.InputStream;

public abstract class HummerElement
{
	public int type;

	protected HummerElement(int type)
	{
		this.type = type;
	}

	public final void parseBody(InputStream input) throws IOException
	{
		// Body layout: a 2-byte length, then fields of a 1-byte code, a 2-byte length and the
		// data.
		int bodyLength = IOUtils.readShort(input, false);
		if (bodyLength > 0)
			while (true)
			{
				final int fieldCode = input.read();
				final int fieldLength = IOUtils.readShort(input, false);
				if (fieldLength <= 0)
					break;
				// 1 byte field code + 2 bytes field length
				bodyLength -= 3;
				// A result of 0 or less means the subclass left the data unread, so it is skipped
				// here.
				if (readField(input, fieldCode, fieldLength) <= 0)
					IOUtils.skip(input, fieldLength);
				bodyLength -= fieldLength;
				// Stops once fewer bytes remain than a field header needs: a 10-byte body holding
				// one 5-byte field leaves 2.
				if (bodyLength < 3)
					break;
			}
	}

	protected abstract int readField(InputStream input, int fieldCode, int fieldLength) throws IOException;

	public static HummerElement readElement(InputStream input) throws IOException
	{
        HummerElement hummerElement = null;
		final int code = input.read();
		switch (code)
        {
            case 1:
                hummerElement = new TextElement();
                hummerElement.parseBody(input);
                break;
            case 2:
                hummerElement = new EmojiElement();
                hummerElement.parseBody(input);
                break;
            case 100:
                hummerElement = new MentionElement();
                hummerElement.parseBody(input);
                break;
            default:
                if (code >= 0)
                    IOUtils.skip(input, IOUtils.readShort(input, false));
                break;
        }
		return hummerElement;
	}
}
