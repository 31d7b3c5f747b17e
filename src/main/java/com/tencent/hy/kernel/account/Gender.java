/*
 * Maps an index to a gender; negative or out-of-range indexes give unknown.
 */
package com.tencent.hy.kernel.account;

public enum Gender {
	unknown, male, female;
	
	public static Gender valueOf(int index) {
		if (index >= 0 && index < 3) {
			return Gender.values()[index];
		}
		return Gender.unknown;
	}
}
