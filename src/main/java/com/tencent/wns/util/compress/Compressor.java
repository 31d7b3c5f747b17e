package com.tencent.wns.util.compress;

/**
 * 压缩器接口; a null result means the data could not be (de)compressed.
 */
public interface Compressor {
	byte[] compress(byte[] source);

	byte[] decompress(byte[] source);
}
