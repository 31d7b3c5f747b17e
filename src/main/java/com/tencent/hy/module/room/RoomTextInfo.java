/*
 * Mutable holder carrying a single string value, with no behaviour of its own.
 */
package com.tencent.hy.module.room;

public class RoomTextInfo {
	public String value;
}
