/*
 * Converts between raw bytes and standard Base64 text built from the 64-entry map table. Encoding
 * reads 3 bytes at a time into 4 characters and pads a short tail with '='. Decoding skips tab,
 * CR, LF and space, maps each character back to 6 bits, writes 3 bytes per 4 characters, and then
 * uses the number of trailing '=' to emit the last 1 or 2 bytes. The String and offset overloads
 * all route into decode(byte[], int, int) or the two encoders.
 */
package com.tencent.qt.framework.crypt;

import java.io.UnsupportedEncodingException;

public final class Base64 {
	private Base64() {
	}

	// Base64字节码
	private final static byte[] map = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H',
			'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U',
			'V', 'W', 'X', 'Y', 'Z', 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h',
			'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u',
			'v', 'w', 'x', 'y', 'z', '0', '1', '2', '3', '4', '5', '6', '7',
			'8', '9', '+', '/' };

	private final static byte[] EMPTY_BYTE_ARRAY = new byte[0];

	public static byte[] decode(byte[] binary) {
		// Null input gives an empty array, not null.
		if (binary == null)
			return EMPTY_BYTE_ARRAY;

		return decode(binary, 0, binary.length);
	}

	public static String decodeToString(byte[] binary, String enc)
			throws UnsupportedEncodingException {
		if (binary == null)
			return "";

		return decodeToString(binary, 0, binary.length, enc);
	}

	public static String decodeToString(byte[] binary, int offset, int len,
			String enc) throws UnsupportedEncodingException {
		byte[] tmp = decode(binary, offset, len);
		// Both outcomes of decode, null for an illegal character and an empty array, become "".
		if (tmp == null || tmp.length == 0)
			return "";

		return new String(tmp, 0, tmp.length, enc);
	}

	/**
	 * 解码Base64，遇到非法字符时返回null
	 */
	public static byte[] decode(byte[] sSrc, int offset, int len) {
		byte ch;
		int value;
		int act = 0;
		int outLen = 0;
		int count = 0;

		// Upper bound on output size, since 4 characters give at most 3 bytes; input shorter than
		// 4 returns empty without reading a character.
		int len2 = len / 4 * 3;
		if (len2 == 0)
			return EMPTY_BYTE_ARRAY;

		byte[] tmp = new byte[len2];
		int end = offset + len;

		// 去除末尾的'='
		boolean flag = true;
		int countOfE = 0;
		// Scans back from the end past whitespace and '=', counting the '=' signs; input made only
		// of those returns an empty array.
		while (flag) {
			if (end == offset)
				return EMPTY_BYTE_ARRAY;

			ch = sSrc[end - 1];

			if (ch == 10 || ch == 13 || ch == 32 || ch == 9) {
				end--;
				continue;
			}
			if (ch == '=') {
				countOfE++;
				end--;
				continue;
			}
			flag = false; // 跳出
		}

		for (int i = offset; i < end;) {

			// 跳过空白字符
			ch = sSrc[i];
			if (ch == 10 || ch == 13 || ch == 32 || ch == 9) {
				i++;
				continue;
			}

			// 查表得到6bit值
			value = ch;
			// Shifts each range to its table position: 'a' (97) minus 'G' (71) gives 26 and '0'
			// (48) plus 4 gives 52. A '=' left inside the data falls through to the null return.
			if (value >= 'A' && value <= 'Z')
				value -= 'A';

			else if (value >= 'a' && value <= 'z')
				value -= 'G';

			else if (value >= '0' && value <= '9')
				value += 4;

			else if (value == '+')
				value = 62; // 62符号+

			else if (value == '/')
				value = 63; // 63符号/

			else // 返回空
				return null;

			// Bits accumulate without clearing; each write takes only the low 24 bits, so older
			// bits are simply discarded by the casts.
			act = (act << 6) | (byte) value;

			/** * 每4个有效字符输出3个字节 ** */
			if (count % 4 == 3) {
				tmp[outLen++] = (byte) (act >> 16);
				tmp[outLen++] = (byte) (act >> 8);
				tmp[outLen++] = (byte) act;
			}
			count++;

			i++;
		}

		if (countOfE > 0) { // 处理末尾'='补位的部分
			// Trace "QQ==": act = 16<<6|16 = 1040, shifted by 12 gives 0x410000, and act>>16
			// writes 0x41. Two '=' give one byte, one '=' gives two.
			act = act << (6 * countOfE);
			tmp[outLen++] = (byte) (act >> 16);
			if (countOfE == 1)
				tmp[outLen++] = (byte) (act >> 8);
		}

		// outLen is usually below len2 because whitespace and padding fill the budget, so the
		// result is trimmed to the bytes written.
		byte[] dest = new byte[outLen];
		System.arraycopy(tmp, 0, dest, 0, outLen);
		return dest;
	}

	public static byte[] encode(byte[] binaryData) {

		return encode(binaryData, 0, binaryData.length);
	}

	/**
	 * 将源二进制数组data转换为Base64编码
	 * 
	 * @param buf
	 *            源数组
	 * @param offset
	 *            起始点
	 * @param len
	 *            长度
	 * @return base64编码得数组
	 */
	public static byte[] encode(byte[] buf, int offset, int len) {

		/** * 计算base64码所要存放长度，设计长度为：(原长度+2)/3*4 ** */
		byte dest[] = new byte[(len + 2) / 3 * 4];

		int remain = len % 3;
		int end = offset + len - remain;
		int i = offset;
		int j = 0;

		/** * 将三组8bit转化为四组6bit，可能不足三组 ** */
		while (i < end) {
			dest[j++] = map[(buf[i] & 0xff) >> 2];
			dest[j++] = map[(buf[i] & 0x03) << 4 | (buf[i + 1] & 0xff) >> 4];
			dest[j++] = map[(buf[i + 1] & 0x0f) << 2
					| (buf[i + 2] & 0xff) >> 6];
			dest[j++] = map[buf[i + 2] & 0x3f];
			i += 3;
		}

		/** * 处理剩余不足三个的字节，以'='补齐 ** */
		switch (remain) {

		case 2:
			dest[j++] = map[(buf[end] & 0xff) >> 2];
			dest[j++] = map[((buf[end] & 0x03) << 4)
					| ((buf[end + 1] & 0xff) >> 4)];
			dest[j++] = map[(buf[end + 1] & 0x0f) << 2];
			dest[j++] = '=';
			break;

		case 1:
			dest[j++] = map[(buf[end] & 0xff) >> 2];
			dest[j++] = map[(buf[end] & 0x03) << 4];
			dest[j++] = '=';
			dest[j++] = '=';
			break;
		}

		return dest;
	}

	public static String encodeToString(byte[] binaryData) {

		if (binaryData == null)
			return null;

		return encodeToString(binaryData, 0, binaryData.length);
	}

	public static String encodeToString(byte[] binaryData, int offset, int len) {

		// '+' binds tighter than '<<', so this is (len+2)*4/3; for len 5 it is 9 while 8 are used.
		byte[] ascii = new byte[(len + 2 << 2) / 3];

		int remain = len % 3;
		int end = offset + len - remain;
		int i = offset;
		int j = 0;

		while (i < end) {
			ascii[j++] = map[(binaryData[i] & 0xff) >> 2];
			ascii[j++] = map[((binaryData[i] & 0x03) << 4)
					| ((binaryData[i + 1] & 0xff) >> 4)];
			ascii[j++] = map[(binaryData[i + 1] & 0x0f) << 2
					| (binaryData[i + 2] & 0xff) >> 6];
			ascii[j++] = map[binaryData[i + 2] & 0x3f];
			i += 3;
		}

		switch (remain) {

		case 2:
			ascii[j++] = map[(binaryData[end] & 0xff) >> 2];
			ascii[j++] = map[((binaryData[end] & 0x03) << 4)
					| ((binaryData[end + 1] & 0xff) >> 4)];
			ascii[j++] = map[(binaryData[end + 1] & 0x0f) << 2];
			ascii[j++] = '=';
			break;

		case 1:
			ascii[j++] = map[(binaryData[end] & 0xff) >> 2];
			ascii[j++] = map[(binaryData[end] & 0x03) << 4];
			ascii[j++] = '=';
			ascii[j++] = '=';
			break;
		}
		try {
			// Only the first j bytes are used, which skips any spare slot at the end of ascii.
			return new String(ascii, 0, j, "US-ASCII");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}

	public static String encodeToString(String string, String enc)
			throws java.io.UnsupportedEncodingException {
		return encodeToString(string.getBytes(enc));
	}

	public static byte[] encode(String string, String enc)
			throws UnsupportedEncodingException {
		return encode(string.getBytes(enc));
	}
}
