/*
 * Static helpers for converting between bytes and other forms. They turn byte arrays into hex
 * strings and back, format IPv4 addresses from arrays or ints, and encode or decode big-endian
 * long, int and short values. They also map raw bytes to chars, read fixed counts from a
 * ByteArrayInputStream, and compare arrays. Null handling differs per method: some return null,
 * some return an empty string, and the numeric decoders need arrays long enough for every index
 * they read.
 */
package com.tencent.base.bytes;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * 字节相关的公共处理方法
 */
public final class ByteUtils {

	/**
	 * Integer.parseInt throws NumberFormatException for null, empty, non-numeric and out-of-range
	 * text, so each of these yields def, e.g. "12a" gives def.
	 */
	public static final int parseIntOrDefault(String val, int def) {
		try {
			return Integer.parseInt(val);
		} catch (NumberFormatException nfe) {
			return def;
		}
	}

	/**
	 * 十六进制字符串数组,只支持16进制,不支持其他进制
	 */
	public static char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6',
			'7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	/**
	 * Accepts upper and lower case digits; -1 marks any other char so hexToBytes can reject the
	 * input.
	 */
	private final static int hexCharToValue(char ch) {
		if (ch <= '9' && ch >= '0') {
			return ch - '0';
		} else if (ch <= 'F' && ch >= 'A') {
			return ch - 'A' + 10;
		} else if (ch <= 'f' && ch >= 'a') {
			return ch - 'a' + 10;
		} else {
			return -1;
		}
	}

	/**
	 * 将字节转换为十六进制字符串
	 */
	public final static String bytesToHex(byte[] array) {
		if (array == null) {
			return null;
		}

		if (array.length == 0) {
			return "";
		}

		StringBuilder strBuf = new StringBuilder();
		for (byte val : array) {
			// Maps the signed byte to 0..255, e.g. -1 becomes 255; d1 is the high nibble and d2
			// the low, giving "FF".
			int value = (val + 256) % 256;
			int d1 = value / 16;
			int d2 = value % 16;
			strBuf.append(HEX_DIGITS[d1]);
			strBuf.append(HEX_DIGITS[d2]);
		}

		return strBuf.toString();
	}

	/**
	 * 将字节流中的前指定个字节转换为十六进制字符串,每个字节之间使用空格隔开
	 */
	public final static String bytesToHexPrefix(byte[] array, int prefix) {
		if (array == null) {
			return null;
		}

		if (array.length == 0) {
			return "";
		}

		// The prefix is clamped to the array length, and a zero or negative prefix leaves the loop
		// empty and returns "".
		if (array.length <= prefix) {
			prefix = array.length;
		}

		StringBuilder strBuf = new StringBuilder();
		for (int i = 0; i < prefix; ++i) {
			int value = (array[i] + 256) % 256;
			int d1 = value / 16;
			int d2 = value % 16;
			strBuf.append(HEX_DIGITS[d1]);
			strBuf.append(HEX_DIGITS[d2]);
			// Every byte, including the last, is followed by a space, e.g. {0x0A, 0x1B} gives "0A
			// 1B ".
			strBuf.append(' ');
		}

		return strBuf.toString();
	}

	/**
	 * 将十六进制字符串转换为字节,字符串是以两个字符组成一个字节,如果字符串的字符个数为奇数,则为了完整起见,最后一个字符被转换为一个完整的字节
	 * 如果字符串中出现非法的十六进制字符,则返回null
	 */
	public final static byte[] hexToBytes(String hexString) {
		if (hexString == null) {
			return null;
		}

		if (hexString.length() == 0) {
			return new byte[0];
		}

		int hexStringLen = hexString.length();
		// Rounds the byte count up; for "ABC" two bytes are produced, 0xAB and then 'C' paired
		// with '0', giving 0xC0.
		byte[] bytes = new byte[(hexStringLen + 1) / 2];
		for (int i = 0; i < bytes.length; i++) {
			char high = hexString.charAt((i << 1));
			char low = '0';
			if (((i << 1) + 1) < hexStringLen) {
				low = hexString.charAt((i << 1) + 1);
			}

			int highValue = hexCharToValue(high);
			int lowValue = hexCharToValue(low);
			// A single invalid character makes the whole conversion return null, not a partial
			// array.
			if (highValue < 0 || lowValue < 0) {
				return null;
			}

			// Values above 127 wrap on the byte cast, e.g. "FF" is stored as -1.
			bytes[i] = (byte) ((highValue << 4) + lowValue);
		}

		return bytes;
	}

	/**
	 * 将字节数组形式的IP地址转换为类似"100.101.102.103"的字符串
	 */
	public static String bytesToIpString(byte[] array) {
		// Null gives "" here, unlike bytesToHex, which returns null.
		if (array == null) {
			return "";
		}

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < array.length; ++i) {
			if (i != 0) {
				sb.append('.');
			}
			// Each byte is printed as unsigned decimal; the array length is not checked, so any
			// number of parts is joined with dots.
			sb.append((array[i] + 256) % 256);
		}

		return sb.toString();
	}

	/**
	 * 将类似"100.101.102.103"的字符串转换为字节数组形式的IP地址
	 */
	public static byte[] ipStringToBytes(String ip) {
		if (ip == null) {
			return null;
		}
		String[] words = ip.split("\\.");
		if (words == null) {
			return null;
		}
		// One byte per dot-separated part; a non-numeric or empty part makes parseInt throw, and
		// values over 255 are truncated by the cast, e.g. "256" becomes 0.
		byte[] ret = new byte[words.length];
		for (int i = 0; i < ret.length; ++i) {
			ret[i] = (byte) Integer.parseInt(words[i]);
		}
		return ret;
	}


	/**
	 * int 转 ip 小端
	 * 
	 * @param ipInt
	 * @return String ip
	 * 
	 */
	public static String intToIpLittleEndian(int ipInt) {
		return new StringBuffer().append(((ipInt) & 0xFF)).append(".")
				.append(((ipInt >> 8) & 0xFF)).append(".")
				.append(((ipInt >> 16) & 0xFF)).append(".").append(
						(ipInt >>> 24)).toString();
	}

	/**
	 * int 转 ip 大端
	 * 
	 * @param ipInt
	 * @return String ip
	 * 
	 */
	public static String intToIpBigEndian(int ipInt) {
		return new StringBuffer().append((ipInt >>> 24)).append(".").append(
				(ipInt >> 16) & 0xFF).append(".")
				.append(((ipInt >> 8) & 0xFF)).append(".")
				.append((ipInt) & 0xFF).toString();
	}

	/**
	 * 将长整型的数值以字节流的形式返回,整数的高位在前
	 */
	public final static byte[] longToBytes(long src) {
		// Big-endian: each shift is masked to its low 8 bits and stored from index 7 backwards,
		// e.g. 258 ends with bytes 01 02.
		byte[] res = new byte[8];
		int value = (int) (src & 0x00FF);
		res[7] = (byte) value;
		value = (int) (src >> 8 & 0x00FF);
		res[6] = (byte) value;
		value = (int) (src >> 16 & 0x00FF);
		res[5] = (byte) value;
		value = (int) (src >> 24 & 0x00FF);
		res[4] = (byte) value;
		value = (int) (src >> 32 & 0x00FF);
		res[3] = (byte) value;
		value = (int) (src >> 40 & 0x00FF);
		res[2] = (byte) value;
		value = (int) (src >> 48 & 0x00FF);
		res[1] = (byte) value;
		value = (int) (src >> 56 & 0x00FF);
		res[0] = (byte) value;

		return res;
	}

	/**
	 * 将字节流转换成长整型的数值,整数的高位在前
	 */
	public final static long bytesToLong(byte[] src) {
		// Reads exactly src[0..7], so shorter arrays throw ArrayIndexOutOfBoundsException; masking
		// with 0xFFL stops sign extension before shifting.
		return ((src[0] & 0xFFL) << 56) | ((src[1] & 0xFFL) << 48)
				| ((src[2] & 0xFFL) << 40) | ((src[3] & 0xFFL) << 32)
				| ((src[4] & 0xFFL) << 24) | ((src[5] & 0xFFL) << 16)
				| ((src[6] & 0xFFL) << 8) | (src[7] & 0xFFL);
	}

	/**
	 * 将整型的数值以字节流的形式返回,整数的高位在前
	 */
	public final static byte[] intToBytes(int src) {
		// Big-endian, e.g. 0x12345678 gives {0x12, 0x34, 0x56, 0x78}.
		byte[] res = new byte[4];
		int value = src & 0x00FF;
		res[3] = (byte) value;
		value = src >> 8 & 0x00FF;
		res[2] = (byte) value;
		value = src >> 16 & 0x00FF;
		res[1] = (byte) value;
		value = src >> 24 & 0x00FF;
		res[0] = (byte) value;

		return res;
	}

	/**
	 * 将字节流转换成整型的数值,整数的高位在前
	 */
	public final static int bytesToInt(byte[] src) {
		// Uses only src[0..3]; any extra bytes are ignored.
		return (src[3] & 0xFF) | ((src[2] & 0xFF) << 8)
				| ((src[1] & 0xFF) << 16) | ((src[0] & 0xFF) << 24);
	}

	/**
	 * 将字节流从指定位置转换成整型的数值,整数的高位在前
	 */
	public final static int bytesToIntAt(byte[] src, int pos) {
		// Reads src[pos] to src[pos + 3] as a big-endian int; pos + 3 must be inside the array.
		return (src[pos + 3] & 0xFF) | ((src[pos + 2] & 0xFF) << 8)
				| ((src[pos + 1] & 0xFF) << 16) | ((src[pos] & 0xFF) << 24);
	}

	/**
	 * 将8个字节的byte[]中后4个字节转换成长整型的数值,高位在前
	 */
	public final static long bytesToLongLow4(byte[] src) {
		// Decodes src[4..7] as an unsigned 32-bit value, e.g. FF FF FF FF gives 4294967295 rather
		// than -1.
		return ((src[7] & 0xFFL) | ((src[6] & 0xFFL) << 8)
				| ((src[5] & 0xFFL) << 16) | ((src[4] & 0xFFL) << 24));

	}

	/**
	 * 将短整型的数值以字节流的形式返回,整数的高位在前
	 */
	public final static byte[] shortToBytes(short src) {
		byte[] res = new byte[2];
		int value = src & 0x00FF;
		res[1] = (byte) value;
		value = (src >> 8 & 0x00FF);
		res[0] = (byte) value;

		return res;
	}

	/**
	 * 将字节流转换成短整型的数值,整数的高位在前
	 */
	public final static short bytesToShort(byte[] src) {
		// The short cast keeps the sign, e.g. {0xFF, 0xFE} gives -2, whereas bytesToUnsignedShort
		// gives 65534 for the same bytes.
		return (short) ((src[1] & 0xFF) | ((src[0] & 0xFF) << 8));
	}

	/**
	 * 将字节流里偏移26的两位 字节流转换成短整型的数值,整数的高位在前
	 */
	public final static short bytesToShortAt26(byte[] src) {
		// Fixed offset: reads src[26] and src[27], so the array needs at least 28 bytes.
		return (short) ((src[27] & 0xFF) | ((src[26] & 0xFF) << 8));
	}

	public final static int bytesToUnsignedShort(byte[] src) {
		return (src[1] & 0xFF) | ((src[0] & 0xFF) << 8);
	}

	public final static String bytesToString(byte[] src) {
		if (src == null) {
			return "";
		}
		return bytesToStringOfLength(src, src.length);
	}

	public final static String bytesToStringOfLength(byte[] src, int length) {
		if (src == null) {
			return "";
		}

		try {
			StringBuilder sb = new StringBuilder();

			for (int i = 0; i < length; i++) {
				// Each byte becomes the char with code 0..255; a length past the array end throws
				// inside the try, so the method returns null, and a negative length gives "".
				sb.append((char) ((src[i] + 256) % 256));
			}

			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 将byte[]按默认charset解码为字符串
	 */
	public final static String bytesToDefaultString(byte[] src) {
		if (src == null) {
			return null;
		}
		// Decodes with the platform default charset, so the result can vary between devices.
		return new String(src);
	}

	/**
	 * 读一个整数的包头。
	 */
	public final static byte[] readFourBytes(ByteArrayInputStream istream)
			throws IOException {
		byte[] rb = new byte[4];
		// The count returned by read is ignored; if fewer than four bytes remain, the unfilled
		// positions stay zero.
		istream.read(rb, 0, 4);
		return rb;
	}

	public final static void readBytes(ByteArrayInputStream istream, byte[] b,
			int len) throws IOException {
		// Like readFourBytes, bytes past what the stream holds are left unchanged in b.
		istream.read(b, 0, len);
	}

	/**
	 * @param bytesA
	 *            等号左边
	 * @param bytesB
	 *            等号右边
	 * @return 值相等、长度相等，返回true；否则返回false
	 */
	public final static boolean equalBytes(byte[] bytesA, byte[] bytesB) {
		// A null argument throws NullPointerException; arrays of different length are unequal
		// before any byte is compared.
		if (bytesA.length != bytesB.length) {
			return false;
		}

		for (int i = 0; i < bytesB.length; i++) {
			if (bytesA[i] != bytesB[i]) {
				return false;
			}
		}
		return true;
	}
}
