/*
 * Text part of a message with code 1. setText marks it as plain words, and readField decodes
 * fields into words (1), a 16-byte id plus trailing bytes (2), extra text (3) or a tip (4).
 * toString shows the words or the tip according to textType.
 */
package com.tencent.hy.module.hummer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class TextElement extends HummerElement
{
	private TextType textType;
	public String text;
	private String tipText;
	private String extraText;
	private byte[] guid;
	private byte[] payload;

	public TextElement()
	{
		super(1);
		textType = TextType.none;
	}

	public final void setText(String text)
	{
		this.textType = TextType.word;
		this.text = text;
	}

	@Override
	public final String toString()
	{
		if (this.textType.equals(TextType.none)) {
			return "";
		}
		if (this.textType.equals(TextType.word)) {
			return this.text;
		}
		if (this.textType.equals(TextType.tip)) {
			return this.tipText;
		}
		return super.toString();
	}

	@Override
	protected final int readField(InputStream input, int fieldCode, int fieldLength) throws IOException
	{
        // Reads the whole field before switching, so unknown codes are consumed too and the read
        // count is returned.
        final byte[] data = new byte[fieldLength];
        int result = input.read(data);
		switch (fieldCode)
		{
		case 1:
            HummerMessage.swapBytePairs(data);
			setText(new String(data, "utf-16"));
			break;
		case 2:
			ByteArrayInputStream byteInput = new ByteArrayInputStream(data);
			guid = new byte[16];
			byteInput.read(guid);
			// Bytes after the 16-byte id, if any, become the payload.
			if (byteInput.available() <= 0)
				break;
			payload = new byte[byteInput.available()];
			byteInput.read(payload);
			break;
		case 3:
            HummerMessage.swapBytePairs(data);
			extraText = new String(data, "utf-16");
			break;
		case 4:
            HummerMessage.swapBytePairs(data);
			String str = new String(data, "utf-16");
			this.textType = TextType.tip;
			this.tipText = str;
			break;
		}

		return result;
	}
}
