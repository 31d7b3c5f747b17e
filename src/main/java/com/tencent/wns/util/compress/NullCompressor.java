/*
 * Stub compressor: both methods ignore their input and always return null, so callers get no data
 * back.
 */
package com.tencent.wns.util.compress;

/**
 * 压缩器实现
 * <p>
 * 空实现的压缩器，压缩与解压均返回null
 * </p>
 */
public class NullCompressor implements Compressor {
	/** 日志标记 */
	private static String TAG = "com.tencent.wns.util.compress.d";

	@Override
	public final byte[] compress(byte[] source) {
		return null;
	}

	@Override
	public final byte[] decompress(byte[] source) {
		return null;
	}
}
