/*
 * Encrypts and decrypts with DES under cipher type 4, keyed by a random value stored once per
 * install in SharedPreferences followed by a suffix the caller supplies. getKey creates the random
 * value on first use and reuses it afterwards, so data encrypted earlier decrypts later only while
 * that stored value survives. The key is rebuilt from preferences on every encrypt and decrypt
 * call, and any DES failure is logged and returned as null.
 */
package com.tencent.wns.util.cipher;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.base.util.RandomUtils;
import com.tencent.wns.client.WnsLogger;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Shareprefs Hash 地址加密器
 */
public final class SharedPrefsKeyCipher extends BaseCipher {
	Context context = null;

	String suffix = "10000";

	public SharedPrefsKeyCipher(Context context, String suffix) {
		super((byte) 4, null);
		this.context = context;
		this.suffix = suffix;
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
	 * DESKeySpec uses only the first 8 bytes of the array and throws for shorter arrays; that
	 * exception is caught and yields a null key, so the following cipher.init fails as well and
	 * the caller returns null.
	 */
	private static synchronized SecretKey toDesKey(byte[] key) {
		SecretKey securekey = null;
		try {
			DESKeySpec dks = new DESKeySpec(key);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			securekey = keyFactory.generateSecret(dks);
		} catch (Exception e) {
			WnsLogger.errorWithThrowable("DES", "GET KEY FAILED :(", e);
		}
		return securekey;
	}

	private static byte[] desEncrypt(byte[] source, byte[] key) {
		byte[] str = null;
		try {
			SecureRandom sr = RandomUtils.newSecureRandom();
			SecretKey securekey = toDesKey(key);
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);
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
	 * With a context, the key is the stored random long as a decimal string followed by the
	 * suffix, e.g. "-4821093377" + "10000". DES keeps only the first 8 bytes, so the suffix counts
	 * only when the random part is shorter than 8 characters.
	 */
	@Override
	public final byte[] getKey() {
		if (this.context != null) {
			SharedPreferences prefs = this.context.getSharedPreferences(
					"wns.config.start", Context.MODE_PRIVATE);
			if (prefs != null) {
				String hashtime;
				// Locking on the class makes the check-and-create step atomic across instances, so
				// two threads cannot store different random values. commit writes synchronously,
				// so the value is saved before the lock is released.
				synchronized (SharedPrefsKeyCipher.class) {
				hashtime = prefs.getString("config.hashtime", "");
				if (TextUtils.isEmpty(hashtime)) {
					hashtime = String.valueOf((new SecureRandom())
							.nextLong());
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("config.hashtime", hashtime);
					editor.commit();
				}
				}
				hashtime = hashtime + this.suffix;
				return hashtime.getBytes();
			}
		}
		// Without a context the key is the suffix bytes alone, or a fixed string when the suffix
		// is null; a suffix shorter than 8 bytes makes the DES key build fail.
		if (this.suffix != null) {
			return this.suffix.getBytes();
		}
		return "HASHASHASHASH".getBytes();
	}
}
