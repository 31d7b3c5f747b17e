/*
 * Holds application settings as public static, non-final fields: app ids in string and int form,
 * account type, version, name and port.
 */
package com.tencent.od.core;

public final class AppConfig
{

	/**
	 * AppId
	 */
	public static String APP_ID = "YOUR_APP_ID";

	public static int APP_ID_INT = 0;

	public static String APP_ID_ALT = "YOUR_ALT_APP_ID";

	public static int APP_ID_ALT_INT = 0;

	public static String APP_TYPE = "YOUR_ACCOUNT_TYPE";

	public static String APP_VERSION = "1032";

	public static String APP_NAME = "OnlineDating";

	public static int APP_PORT = 1001;
}
