package com.tencent.od.common.web.filter;

import android.webkit.WebView;

/**
 * Interface for url filtering.
 */
public interface UrlFilter
{

	/**
	 * Returns whether this filter accepts the url.
	 */
	public boolean onUrlLoading(String url);

	/**
	 * Lets this filter handle the url loaded in the given view.
	 */
	public boolean onUrlLoading(WebView view, String url);
}
