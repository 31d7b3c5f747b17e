/*
 * Models a chat message as a list of elements plus raw fields and converts it both ways. parse
 * turns plain text into text and face elements by matching "[:name:]" tags, and toString joins the
 * elements' own renderings back. readFields pulls the client type out of a type-0 field and keeps
 * other fields raw, while readElements reads elements until 3 or fewer bytes remain.
 */
package com.tencent.hy.module.hummer;

import android.text.TextUtils;

import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.tlv.KernelValue;
import com.tencent.hy.module.room.RoomSession;
import com.tencent.qt.framework.util.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HummerMessage
{
	public long timestamp;
	public int flags;
	public int clientType = 2;
	public TextStyle style;
	public List<HummerElement> elements;
	/**
	 * Fields that readFields could not use as a client type, kept as read.
	 */
	private List<KernelValue> rawFields;

    public static final byte[] headerBytes = {
            84, 68
    };
    public static final byte[] clientTypeBytes = {
        119, 0,
        67, 0,
        108, 0,
        105, 0,
        101, 0,
        110, 0,
        116, 0,
        84, 0,
        121, 0,
        112, 0,
        101, 0
    };


	/**
	 * Reads two header bytes, two version bytes, a 2-byte entry count, then entries of a type
	 * byte, data read by readWLenData, a 4-byte length and that many bytes. Returns the 2-byte
	 * value of the first type-4 entry of length 2, or -1 on header mismatch, no entries, no match
	 * or a read error.
	 */
	private static int parseClientType(KernelValue kernelValue)
	{
		try
		{
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(kernelValue.value);
			byte[] bytes = new byte[2];
			byteArrayInputStream.read(bytes);
			if (!Arrays.equals(bytes, headerBytes))
			{
				Logger2.warn("HummerMessage", "parse client type failed!tx data header not match");
				return -1;
			}

			int versionHigh, versionLow;
			versionHigh = byteArrayInputStream.read();
			versionLow = byteArrayInputStream.read();
			if ((versionHigh != 1) && (versionLow != 1))
			{
				Logger2.warn("HummerMessage", "parse client type failed! version not match");
				return -1;
			}

			int fieldCount = IOUtils.readShort(byteArrayInputStream, false);
			if (fieldCount <= 0)
			{
				Logger2.warn("HummerMessage", "parse client type failed! fieldCount is empty");
				return -1;
			}
			for (int i = 0; i < fieldCount; i++) {
				int fieldType = byteArrayInputStream.read();
				IOUtils.readWLenData(byteArrayInputStream, false);
				int fieldLength = (int)IOUtils.readInt(byteArrayInputStream, false);
				if ((fieldType == 4) && (fieldLength == 2)) {
					return IOUtils.readShort(byteArrayInputStream, false);
				}
				if (fieldLength > 0) {
					byteArrayInputStream.skip(fieldLength);
				}
			}
			return -1;
		}
		catch (IOException ioException)
		{
			Logger2.logException(ioException);
		}
		return -1;
	}

	public static HummerMessage parse(String message)
	{
		// Empty or null text throws instead of returning an empty message.
		if (TextUtils.isEmpty(message))
			throw new IllegalArgumentException("text is empty!");
		HummerMessage hummerMessage = new HummerMessage();

		// Captures text between "[:" and ":]" that has none of '(', ':', ']' or ')'. Tags with an
		// unknown name stay in the text: "hi[:x:]" with x unknown yields one text element.
		Matcher matcher = Pattern.compile("\\[:([^(:\\])]+):\\]").matcher(message);
		int start = 0;
		while (matcher.find())
        {
            String key = matcher.group(1);
            int result = FaceCatalog.getFaceId(key, 0);
            RoomSession room = (RoomSession) ServiceLocator.getInstance().get("room_service");
            // In a room whose roomType is 1, the type-1 catalog lookup replaces the type-0 result.
            if ((room != null) && (room.params.roomType == 1)) {
                result = FaceCatalog.getFaceId(key, 1);
            }
            if (result != -1) {
                int match = matcher.start(0);
                // Text between the previous tag and this one becomes its own element; back-to-back
                // tags add none.
                if (start < match) {
                    String lastText = message.substring(start, match);
                    TextElement te = new TextElement();
                    te.setText(lastText);
                    hummerMessage.addElement(te);
                }
                if (result != -1) {
                    EmojiElement emojiElement = new EmojiElement();
                    emojiElement.faceId = result;
                    hummerMessage.addElement(emojiElement);
                }
                start = matcher.end(0);
            }
        }
		// Trailing text after the last recognized tag; a message made only of tags adds nothing
		// here.
		if (start < message.length())
        {
            String lastText = message.substring(start);
            TextElement te = new TextElement();
            te.setText(lastText);
            hummerMessage.addElement(te);
        }
		return hummerMessage;
	}

	@Override
	public final String toString()
	{
		if ((elements == null) || (elements.size() == 0)) {
			return "";
		}
		StringBuilder stringBuilder = new StringBuilder();
		Iterator iterator = elements.iterator();
		while (iterator.hasNext())
		{
			HummerElement hummerElement = (HummerElement) iterator.next();
			stringBuilder.append(hummerElement);
		}
		return stringBuilder.toString();
	}

	public final void addElement(HummerElement hummerElement)
	{
		if (elements == null)
			elements = new ArrayList();
		// Duplicates by equals are dropped; the elements keep Object identity, so only the same
		// instance is rejected.
		if (!elements.contains(hummerElement))
			elements.add(hummerElement);
	}

    // Swaps every pair of bytes in place to flip the UTF-16 byte order
    public static void swapBytePairs(byte[] bytes)
    {
        int length = bytes.length;
        int i = 0;
        // An odd trailing byte is left as is: for 5 bytes, pairs 0-1 and 2-3 swap and byte 4
        // stays.
        while (i + 2 - 1 < length)
        {
            byte tmp = bytes[i];
            bytes[i] = bytes[(i + 1)];
            bytes[(i + 1)] = tmp;
            i += 2;
        }
    }

    public static String readUtf16String(InputStream input) throws IOException
    {
		// The length counts bytes, not characters; zero or less returns null.
		final int length = (int)IOUtils.readNumber(input, 2, false);
		if (length <= 0)
			return null;
		final byte[] data = new byte[length];
		input.read(data);
        swapBytePairs(data);
		return new String(data, "utf-16");
	}

    public final void readFields(InputStream input) throws IOException
    {
        int bodyLength = IOUtils.readShort(input, false);
        while (bodyLength > 3) {
            KernelValue kernelValue = new KernelValue();
            kernelValue.read(input, false);

            // Each field costs 3 plus kernelValue.length() bytes; the loop ends once 3 or fewer
            // remain.
            bodyLength -= 3 + kernelValue.length();

            if (kernelValue.type == 0) {
                int type = parseClientType(kernelValue);
                // A parsed client type replaces the default of 2, and the field is not kept in
                // rawFields.
                if (type != -1) {
                    clientType = type;
                    continue;
                }
            }

            if (rawFields == null)
                rawFields = new ArrayList();
            rawFields.add(kernelValue);
        }
    }

    public final void readElements(InputStream input) throws IOException
    {
        // Ends when available() reports 3 or fewer bytes, so the stream's available() has to count
        // the bytes left.
        while (input.available() > 3)
        {
            HummerElement hummerElement = HummerElement.readElement(input);
            if (hummerElement != null)
                addElement(hummerElement);
        }
    }
}
