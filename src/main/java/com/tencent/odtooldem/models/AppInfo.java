package com.tencent.odtooldem.models;

/**
 * What the test tool shows about the installed build.
 */
public class AppInfo {
	public String versionName;
	public String versionCode;
	public String signature;
	public String channel;
}
