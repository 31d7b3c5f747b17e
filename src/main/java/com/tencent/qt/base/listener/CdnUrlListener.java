package com.tencent.qt.base.listener;

/**
 * Told of the CDN url a stream is configured with, before it is checked.
 */
public interface CdnUrlListener {
	void onCDNUrlInvalid(String mediaType, String cdnUrl, long id);
}
