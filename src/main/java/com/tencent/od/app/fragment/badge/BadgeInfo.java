/*
 * Holds one badge definition from the server's badge list. Equality uses only badgeId and level,
 * which is the same pair Badges uses to key its table.
 */
package com.tencent.od.app.fragment.badge;

public final class BadgeInfo {

	private int badgeId;

	private int level;

	String name;

	public BadgeInfo(int id, int level, String name, String iconId) {
		this.badgeId = id;
		this.level = level;
		this.name = name;
		this.iconId = iconId;
	}

	String iconId;

	@Override public boolean equals(Object obj) {
		if(obj instanceof BadgeInfo) {
			BadgeInfo otherInfo = (BadgeInfo) obj;
			return badgeId == otherInfo.badgeId &&
					level == otherInfo.level;
		}
		return false;
	}
}
