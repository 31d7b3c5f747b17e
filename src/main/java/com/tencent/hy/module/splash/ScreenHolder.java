/*
 * Holds one splash screen protobuf message in a public, reassignable field so it can be passed
 * around as one object.
 */
package com.tencent.hy.module.splash;

import com.tencent.pb.ProtocolSplashScreen;

public class ScreenHolder
{
	public ProtocolSplashScreen.SplashScreen screen;

	public ScreenHolder(ProtocolSplashScreen.SplashScreen screen) {
		this.screen = screen;
	}
}
