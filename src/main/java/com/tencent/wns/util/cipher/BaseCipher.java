package com.tencent.wns.util.cipher;

/**
 * 加解密器基类
 */
public abstract class BaseCipher {
	/** 日志标记 */
	private static final String TAG = "com.tencent.wns.util.a.a";

	/**
	 * 加密类型
	 */
	public byte type = 0;

	/**
	 * 加密key
	 */
	byte[] key = null;

	/**
	 * BaseCipher构造函数
	 * 
	 * @param type
	 *            加密类型
	 * @param key
	 *            加密key
	 */
	public BaseCipher(byte type, byte[] key) {
		this.type = type;
		this.key = key;
	}

	/**
	 * 获取BaseCipher密钥
	 * 
	 * @return 返回BaseCipher密钥
	 */
	public byte[] getKey() {
		return this.key;
	}

	/**
	 * 加密，由BaseCipher子类依据不同加密类型实现
	 * 
	 * @param source
	 *            加密数据
	 * @return 返回加密结果
	 */
	public abstract byte[] encrypt(byte[] source);

	/**
	 * 解密，由BaseCipher子类依据不同加密类型实现
	 * 
	 * @param source
	 *            解密数据
	 * @return 返回解密结果
	 */
	public abstract byte[] decrypt(byte[] source);
}
