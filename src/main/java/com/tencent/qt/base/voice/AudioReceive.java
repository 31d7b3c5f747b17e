/*
 * Connects a media engine's audio to the app. Construction starts the native voice engine, applies
 * its scene, and installs adapters that forward each frame and each connection event from the
 * engine to the public frameListener and connectListener fields. Those fields are read when each
 * event arrives, so they can be set after construction, and replacing one takes effect on the next
 * event. setMuted switches speaker output through the shared VoiceEngine, and stop halts the
 * engine and resets the native user id.
 */
package com.tencent.qt.base.voice;

import com.qq.qtx.jni.SpeakerControl;
import com.tencent.qt.base.util.LogFacade;
import com.tencent.qt.base.common.MediaEngine;
import com.tencent.qt.base.common.NetworkListener;
import com.tencent.qt.base.common.UrlRequest;

/**
 * audio receiver.
 * 
 */
public final class AudioReceive
{
	private final String tag = "AVTrace|AudioReceive";
	public AudioFrameListener frameListener = null;
	public NetworkListener connectListener = null;
	public MediaEngine source = null;
	public UrlRequest request = null;
	private long timestamp = 0;
	public boolean muted = false;
	public com.tencent.qt.base.listener.ParseStreamListener mediaInfo = null;
	public com.tencent.qt.base.listener.CdnUrlListener statsSink = null;

	/**
	 * constructor.
	 * 
	 * @param engine
	 *            - mediaengine.
	 */
	public AudioReceive(final MediaEngine engine)
	{
		// Stored before any step that can throw, so stop can still reach the engine if the setup
		// below fails.
		source = engine;
		try
		{
			// A failure in these calls is caught by the outer handler, and the listener
			// registration that follows is then skipped.
			VoiceEngine.initEngine();
			VoiceEngine.setScene();
			source.setVoiceListener(new AudioFrameListener()
			{
				@Override
				public final void onFrame(byte[] data, long length,
						short seq, long timestamp, long ssrc)
				{
					// Exceptions from the listener are printed and swallowed, so they do not
					// propagate back into the engine's callback.
					try
					{
						frameListener.onFrame(data, length, seq,
								timestamp, ssrc);
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			});
			source.setNetworkListener(new NetworkListener()
			{
				@Override
				public final void onPrepareConnect(long uin)
				{
					try
					{
						connectListener.onPrepareConnect(uin);
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}

				@Override
				public final void onConnected(long uin, String ip,
						long port)
				{
					try
					{
						connectListener.onConnected(uin, ip, port);
					} catch (Exception e)
					{
						e.printStackTrace();
					}

				}

				@Override
				public void onPrepareDisconnect()
				{
					try
					{
						if (connectListener != null)
							connectListener.onPrepareDisconnect();
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}

				@Override
				public final void onDisconnect(String ip, long port,
						String cause)
				{
					try
					{
						connectListener.onDisconnect(ip, port, cause);
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}

				@Override
				public final void onTimeout(String msg, String detail)
				{
					try
					{
						connectListener.onTimeout(msg, detail);
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}

				@Override
				public final void onError(int code, int subcode,
						String msg)
				{
					try
					{
						connectListener.onError(code, subcode, msg);
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * set voice muted.
	 * 
	 * @param enabled
	 *            - whether the voice is muted or not.
	 */
	public final void setMuted(boolean enabled)
	{
		// Muting resets the shared speaker, which zeroes its base time and disables output;
		// unmuting only re-enables output.
		if (enabled)
		{
			VoiceEngine.getInstance().speaker.reset();
		} else
		{
			SpeakerControl.setSpeakerEnabled(true);
		}
		LogFacade.debug(tag, "mute.enabled" + enabled);
	}

	/**
	 * stop player of audio.
	 */

	public final void stop()
	{
		// Clears the public muted flag. The engine is stopped only when one was given, and the
		// native user id is reset to 0 in either case.
		muted = false;
		if (source != null)
		{
			source.stop();
		}
		VoiceEngine.setUserId(0);
		LogFacade.info(tag, "stop.");
	}
}
