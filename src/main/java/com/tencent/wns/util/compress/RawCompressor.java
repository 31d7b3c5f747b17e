/*
 * Identity compressor: both directions return the very array they receive, so null stays null.
 */
package com.tencent.wns.util.compress;

/**
 * METHOD.NONE: the data passes unchanged.
 */
public class RawCompressor implements Compressor {
	@Override
	public final byte[] compress(byte[] source) {
		return source;
	}

	@Override
	public final byte[] decompress(byte[] source) {
		return source;
	}
}
