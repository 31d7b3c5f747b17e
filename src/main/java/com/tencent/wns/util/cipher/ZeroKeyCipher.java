/*
 * Encrypts and decrypts with the cryptor library under cipher type 2, always using the fixed
 * 16-byte key set in the constructor; a null source returns null.
 */
package com.tencent.wns.util.cipher;

import oicq.wlogin_sdk.tools.cryptor;

/**
 * 使用全零密钥加密
 */
public final class ZeroKeyCipher extends BaseCipher {
	public ZeroKeyCipher() {
		super((byte) 2, new byte[] { 0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0, 0, 0, 0, 0, 0 });
	}

	@Override
	public final byte[] encrypt(byte[] source) {
		if (source == null) {
			return null;
		}
		return cryptor.encrypt(source, 0, source.length, this.key);
	}

	@Override
	public final byte[] decrypt(byte[] source) {
		if (source == null) {
			return null;
		}
		return cryptor.decrypt(source, 0, source.length, this.key);
	}
}
