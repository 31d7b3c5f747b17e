/*
 * Encrypts and decrypts with the cryptor library using the type and key given to the constructor,
 * passing the key on unchanged with no length fitting; a null source gives null.
 */
package com.tencent.wns.util.cipher;

import oicq.wlogin_sdk.tools.cryptor;

/**
 * 使用密钥加密
 */
public final class KeyedCipher extends BaseCipher {
	public KeyedCipher(byte type, byte[] key) {
		super(type, key);
	}

	@Override
	public final byte[] encrypt(byte[] source) {
		if (source == null) {
			return null;
		}
		return cryptor.encrypt(source, 0, source.length, getKey());
	}

	@Override
	public final byte[] decrypt(byte[] source) {
		if (source == null) {
			return null;
		}
		return cryptor.decrypt(source, 0, source.length, getKey());
	}
}
