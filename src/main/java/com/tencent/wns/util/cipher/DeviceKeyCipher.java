/*
 * Encrypts and decrypts byte arrays with the cryptor library under cipher type 6, using a 16-byte
 * key that is worked out again on every call. The key is the one given to the constructor,
 * otherwise the device's ANDROID_ID setting, and it falls back to the fixed DEFAULT_KEY when
 * neither exists or the lookup throws.
 */
package com.tencent.wns.util.cipher;

import android.content.Context;
import android.provider.Settings;

import com.tencent.base.Global;
import com.tencent.wns.client.WnsLogger;

import java.util.Arrays;

import oicq.wlogin_sdk.tools.cryptor;

public final class DeviceKeyCipher extends BaseCipher {
	private static final byte[] DEFAULT_KEY = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0 };

	public DeviceKeyCipher() {
		super((byte) 6, null);
	}

	public DeviceKeyCipher(byte[] key) {
		super((byte) 6, key);
	}

	@Override
	public final byte[] encrypt(byte[] source) {
		if (source == null) {
			return null;
		}
		return cryptor.encrypt(source, 0, source.length, getSecretKey());
	}

	@Override
	public final byte[] decrypt(byte[] source) {
		if (source == null) {
			return null;
		}
		return cryptor.decrypt(source, 0, source.length, getSecretKey());
	}

	/**
	 * Arrays.copyOf brings the key to exactly 16 bytes by cutting longer keys and padding shorter
	 * ones with zeros, so a 10-byte id becomes its 10 bytes plus 6 zero bytes.
	 */
	private byte[] getSecretKey() {
		try {
			byte[] secretKey = getKey();

			if (secretKey == null) {
				secretKey = getDeviceKey();
			}

			if (secretKey == null) {
				return DEFAULT_KEY;
			} else if (secretKey.length != 0x10) {
				return Arrays.copyOf(secretKey, 0x10);
			} else {
				return secretKey;
			}
		} catch (Exception e) {
			WnsLogger.errorWithThrowable("cryptor", "getSecretKey failed,do something", e);
			return DEFAULT_KEY;
		}
	}

	/**
	 * Returns the ANDROID_ID string encoded with the platform default charset, or null when the
	 * setting is absent or the lookup throws.
	 */
	private static byte[] getDeviceKey() {
		try {
			Context context = Global.getContext();

			String android_id = Settings.Secure.getString(
					context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (android_id == null)
				return null;

			return android_id.getBytes();
		} catch (Exception e) {
			WnsLogger.errorWithThrowable("cryptor", "getDeviceKey failed,do something", e);
		}

		return null;
	}
}
