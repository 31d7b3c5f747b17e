package com.tencent.wns.util.crypto;

import com.tencent.wns.util.cipher.BaseCipher;

/**
 * 不加密 (type 0): the data goes out and comes in as it is.
 */
public final class PlainCipher extends BaseCipher {
	public PlainCipher() {
		super((byte) 0, null);
	}

	@Override
	public final byte[] encrypt(byte[] source) {
		return source;
	}

	@Override
	public final byte[] decrypt(byte[] source) {
		return source;
	}
}
