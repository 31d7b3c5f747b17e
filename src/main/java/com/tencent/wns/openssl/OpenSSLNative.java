/*
 * Produces this side's elliptic-curve public key for a key exchange, then the shared secret from
 * the peer's public key. At class load it picks one of two paths: a native library below SDK 14,
 * or the Java EC and ECDH providers from SDK 14 up. The static initializer sets useOpenssl, which
 * picks the path for every instance. generatePubKeyPro must run before generatePriKeyPro on the
 * same instance, because the Java path keeps the generated private key in a field that the second
 * call uses.
 */
package com.tencent.wns.openssl;

import com.tencent.base.os.Native;
import com.tencent.wns.client.WnsLogger;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.KeyAgreement;
import javax.crypto.SecretKey;

public class OpenSSLNative {
	private static final String TAG = "OpenSSLNative";
	/**
	 * Becomes true only after the native library loads and native_init returns; on SDK 14 and
	 * above it stays false.
	 */
	private static volatile boolean loaded = false;
	private long pkey;

	static {
		loadNativeLib();	
	}

	private static void loadNativeLib() {
		try {
			// From SDK 14 up this returns before useOpenssl or loaded is touched, so the Java path
			// is used and no native library is loaded.
			if(android.os.Build.VERSION.SDK_INT >= 14) {
				WnsLogger.debug(TAG, "use java EC Algorithm. Build.VERSION.SDK_INT:" + android.os.Build.VERSION.SDK_INT);
				return;
			}
			// Set before the load is tried, so a failed load still leaves the native path chosen,
			// and both key methods then return null.
			useOpenssl = true;
			Native.loadLibrary("wns_en", "wnslib");

			native_init();
			loaded = true;
		} catch (Throwable e) {
			WnsLogger.infoWithThrowable(TAG, "load wns_en failed", e);
			loaded = false;
		}
	}

	/**
	 * While not loaded, each call retries the whole load, so on SDK 14 and above every call
	 * reloads nothing and returns false.
	 */
	public static boolean isLoaded() {
		if (loaded) {
			return true;
		} else {
			loadNativeLib();
		}
		return loaded;
	}

	public static native void native_init();

	/**
	 * Native resources are freed only on the native path after a successful load.
	 */
	public void finalize() {
		WnsLogger.verbose(TAG, "finalize");
		if(useOpenssl && loaded)
			release();
	}

	private static boolean useOpenssl;
	private PrivateKey privateKey;
	/**
	 * Returns this side's public key, or null on failure. The Java path ignores peerPubKey,
	 * creates a 256-bit EC key pair, keeps the private key for generatePriKeyPro and returns the
	 * public key in its X.509 encoding.
	 */
	public byte[] generatePubKeyPro(String peerPubKey)
	{
		byte[] selfPubKey = null;
		if(useOpenssl) {
			if (isLoaded())
				selfPubKey = this.generatePubKey(peerPubKey);
		} else {//SDK_INT >= 14 时直接使用java的椭圆曲线算法
			try {
				KeyPairGenerator keyGen = KeyPairGenerator.getInstance("EC");
				SecureRandom random = new SecureRandom();
				keyGen.initialize(256, random);
				KeyPair kp = keyGen.generateKeyPair();
				privateKey = kp.getPrivate();
				selfPubKey = kp.getPublic().getEncoded();
			}catch(NoSuchAlgorithmException e) {
				WnsLogger.infoWithThrowable(TAG, "generatePubKeyPro, NoSuchAlgorithmException", e);
			}catch(Exception e) {
				WnsLogger.infoWithThrowable(TAG, "generatePriKeyPro, Exception",e);
			}
		}
		WnsLogger.debug(TAG, "get pubKey, size = "+(selfPubKey==null?0:selfPubKey.length));
		return selfPubKey;
	}

	/**
	 * The Java path decodes peerPubicKey as an X.509 public key and runs ECDH with the stored
	 * private key. It returns the secret's encoded bytes as a "DES" key. Any failure, including a
	 * private key that was never generated, is logged and gives null.
	 */
	public byte[] generatePriKeyPro(byte[] peerPubicKey, String peerPubKey){
		byte[] sharedKey = null;
		if(useOpenssl) {
			if (isLoaded())
				sharedKey = this.generatePriKey(peerPubicKey, peerPubKey);
		} else {//SDK_INT >= 14 时直接使用java的椭圆曲线算法
			try {
				KeyFactory keyFactory =   
			            KeyFactory.getInstance("EC");

			    X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(peerPubicKey);   
			    PublicKey serverPublicKey = keyFactory.generatePublic(x509KeySpec);  
			    KeyAgreement keyAgreement = KeyAgreement.getInstance("ECDH");   
			    keyAgreement.init(privateKey);   
			    keyAgreement.doPhase(serverPublicKey, true);   
			    SecretKey desKey = keyAgreement.generateSecret("DES");   
			    sharedKey = desKey.getEncoded();
			}catch(InvalidKeySpecException e) {
				WnsLogger.infoWithThrowable(TAG,"generatePriKeyPro, InvalidKeySpecException", e);
			}catch(InvalidKeyException e){
				WnsLogger.infoWithThrowable(TAG,"generatePriKeyPro, InvalidKeyException", e);
			}catch(NoSuchAlgorithmException e){
				WnsLogger.infoWithThrowable(TAG,"generatePriKeyPro, NoSuchAlgorithmException", e);
			}catch(Exception e){
				WnsLogger.infoWithThrowable(TAG,"generatePriKeyPro, Exception", e);
			}
		}	
		WnsLogger.debug(TAG, "get sharedKey, size = "+(sharedKey==null?0:sharedKey.length));
		return sharedKey;
	}

	private native byte[] generatePubKey(String peerPubKey);

	private native byte[] generatePriKey(byte[] peerPubicKey, String peerPubKey);

	private native void release();
}
