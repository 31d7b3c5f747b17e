/*
 * Checks the device brand against a static blacklist. ViewFlags holds four state booleans plus an
 * anchor point whose coordinates start at -1.
 */
package com.tencent.hy.common.utils;

import android.os.Build;

/**
 * 机型判断工具
 */
public final class DeviceBrandUtil {

	/**
	 * Entries are compared case-insensitively with Build.BRAND. The array is public and mutable,
	 * so callers can change the list at runtime.
	 */
	public static String[] brandBlacklist = new String[] {
	        "Meizu",
	        "",
	};

    /**
     * 判断当前机型是否不在黑名单中
     */
    public static boolean isBrandAllowed() {
        Build buildSDK = new Build();
        String brand = buildSDK.BRAND;

        // Returns false on the first entry equal to the brand ignoring case, and true if none
        // match.
        for (int i = 0; i < brandBlacklist.length; i++) {
            if (brandBlacklist[i].equalsIgnoreCase(brand)) {
                return false;
            }
        }

        return true;
    }

    /**
     * 几种标志和坐标
     */
    public static final class ViewFlags {
    	
		/**
		 * 是否激活
		 */
		public boolean isActive;
		
		/**
		 * 是否选中
		 */
		public boolean isSelected;
		
		/**
		 * 是否有效
		 */
		public boolean isEnabled;
		
		/**
		 * 是否上锁
		 */
		public boolean isLocked;
		
		/**
		 * X坐标
		 */
		public float anchorX = -1f;
		
		/**
		 * Y坐标
		 */
		public float anchorY = -1f;

        /**
         * 重置标志
         */
        public final void resetFlags() {
            // Only the four booleans are cleared; anchorX and anchorY keep whatever values they
            // hold.
            this.isActive = false;
            this.isSelected = false;
            this.isLocked = false;
            this.isEnabled = false;
        }
    }
}
