/*
 * Encrypts and decrypts with DES under cipher type 4, deriving the key on each call from the Wi-Fi
 * MAC address and build properties of the device. Since the key is recomputed every time, data
 * decrypts only while the reported MAC address, device name and manufacturer match those seen when
 * it was encrypted. Failures are logged and come back as a null result.
 */
package com.tencent.wns.util.cipher;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.tencent.base.util.RandomUtils;
import com.tencent.wns.client.WnsLogger;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Wifi Mac 地址加密器
 */
public final class WifiKeyCipher extends BaseCipher {
	Context context = null;

	public WifiKeyCipher(Context context) {
		super((byte) 4, null);
		this.context = context;
	}

	@Override
	public final byte[] encrypt(byte[] source) {
		if (source == null) {
			return null;
		}
		return desEncrypt(source, getKey());
	}

	@Override
	public final byte[] decrypt(byte[] source) {
		if (source == null) {
			return null;
		}
		return desDecrypt(source, getKey());
	}

	/**
	 * Returns null instead of throwing when the key is shorter than 8 bytes or DES is unavailable;
	 * the callers then fail at cipher.init and return null.
	 */
	private static SecretKey toDesKey(byte[] key) {
		try {
			DESKeySpec dks = new DESKeySpec(key);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			return keyFactory.generateSecret(dks);
		} catch (Exception e) {
			return null;
		}
	}

	private static byte[] desEncrypt(byte[] source, byte[] key) {
		byte[] str = null;
		try {
			SecureRandom sr = RandomUtils.newSecureRandom();
			SecretKey securekey = toDesKey(key);
			Cipher cipher = Cipher.getInstance("DES");
			// Mode 1 is Cipher.ENCRYPT_MODE.
			cipher.init(1, securekey, sr);
			str = cipher.doFinal(source);
		} catch (Exception e) {
			WnsLogger.errorWithThrowable("DES", "CRYPT FAILED :(", e);
		}
		return str;
	}

	private static byte[] desDecrypt(byte[] source, byte[] key) {
		byte[] str = null;
		try {
			SecureRandom sr = RandomUtils.newSecureRandom();

			SecretKey securekey = toDesKey(key);

			Cipher cipher = Cipher.getInstance("DES");

			cipher.init(Cipher.DECRYPT_MODE, securekey, sr);

			str = cipher.doFinal(source);
		} catch (Exception e) {
			WnsLogger.errorWithThrowable("DES", "DECRYPT FAILED :(", e);
		}
		return str;
	}

	/**
	 * Joins the MAC address (empty when there is no context, Wi-Fi service or connection info),
	 * the lowercased Build.DEVICE and the decimal hashCode of Build.MANUFACTURER. With an empty
	 * MAC the key therefore starts with the device name, and only the first 8 bytes of the joined
	 * string reach the DES key.
	 */
	@Override
	public final byte[] getKey() {
		byte[] DEFAULT_KEY = { 0, 1, 2, 3, 4, 5 };
		String WifiMacAddr = "";

		if (this.context != null) {
			WifiManager wifiManager = (WifiManager) this.context
					.getSystemService(Context.WIFI_SERVICE);
			if (wifiManager != null) {
				WifiInfo info = wifiManager.getConnectionInfo();
				if (info != null) {
					WifiMacAddr = info.getMacAddress();
				}
			}
		}

		String DeviceInfo = Build.MANUFACTURER;
		DeviceInfo = Build.DEVICE.toLowerCase() + DeviceInfo.hashCode();

		String key = WifiMacAddr + DeviceInfo;
		return key != null ? key.getBytes() : DEFAULT_KEY;
	}
}
