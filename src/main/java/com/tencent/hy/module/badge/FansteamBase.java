/*
 * Declares no members; Default is the empty implementation the manager creates as its helper.
 */
package com.tencent.hy.module.badge;

public interface FansteamBase {

	final class Default implements FansteamBase {
	}
}
