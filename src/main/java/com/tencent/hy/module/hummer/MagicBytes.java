/*
 * Holds a fixed three-byte signature as a shared constant.
 */
package com.tencent.hy.module.hummer;

public final class MagicBytes
{
	public static final byte[] signature = { 77, 83, 71 };
}
