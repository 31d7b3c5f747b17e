/*
 * Represents one face inside a message: parseBody hands each field to readField, which keeps the
 * face id (field 1) or raw bytes (field 255), and toString renders the catalog name as "[:name:]".
 */
package com.tencent.hy.module.hummer;

import java.io.IOException;
import java.io.InputStream;

public final class EmojiElement extends HummerElement
{
	public int faceId = -1;
	byte[] data;

	public EmojiElement()
	{
		super(2);
	}

	@Override
	public final String toString()
	{
		StringBuilder stringBuilder = new StringBuilder("[:");
		String faceName = FaceCatalog.getFaceName(this.faceId);
		if (faceName != null)
			stringBuilder.append(faceName);
		return stringBuilder.append(":]").toString();
	}

	@Override
	protected final int readField(InputStream input, int fieldCode, int fieldLength) throws IOException 
	{
		switch (fieldCode)
		{
		case 1:
			faceId = input.read();
			break;
		case 255:
			byte[] bytes = new byte[fieldLength];
			input.read(bytes);
			this.data = bytes;
			break;
		default:
			// Unknown codes return 0 so parseBody skips the field's bytes itself.
			return 0;
		}

		return fieldLength;
	}
}
