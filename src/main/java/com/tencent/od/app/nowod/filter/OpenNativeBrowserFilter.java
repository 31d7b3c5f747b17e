/*
 * Handles the openSystemBrowserURL command from a web page. The one-argument onUrlLoading tells
 * whether a URL is that command. The two-argument one reads its openURL query parameter and, for
 * http or https targets only, starts an ACTION_VIEW Intent on the held Context.
 */
package com.tencent.od.app.nowod.filter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.tencent.od.common.log.ODLog;
import com.tencent.od.common.web.filter.UrlFilter;

import java.lang.ref.WeakReference;

public final class OpenNativeBrowserFilter implements UrlFilter {

    /**
     * Held weakly, so the filter does not keep the Context reachable; once the Context is
     * collected, get returns null and no Intent is started.
     */
    private WeakReference<Context> contextRef;

    public OpenNativeBrowserFilter(Context ctx){
        contextRef = new WeakReference<>(ctx);
    }

    // only the openSystemBrowserURL command is handled here
    @Override
    public boolean onUrlLoading(String url) {
        String authority = Uri.parse(url).getAuthority();
        return authority != null && authority.equalsIgnoreCase("openSystemBrowserURL");
    }

    @Override
    public boolean onUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        String authority = uri.getAuthority();
        // Any other authority falls through and is still reported as handled.
        if (authority.equalsIgnoreCase("openSystemBrowserURL")) {
            try {
                String openURL = uri.getQueryParameter("openURL");
                // A missing openURL gives null, which Uri.parse rejects with a
                // NullPointerException that is caught below.
                Uri toDealUri = Uri.parse(openURL);
                // Rejected targets, such as a file: or javascript: link, are logged and still
                // reported as handled.
                if (!isWebScheme(toDealUri.getScheme())) {
                    ODLog.error("OpenNativeBrowserFilter", "unsupported scheme: " + openURL);
                    return true;
                }

                Intent intent = new Intent(Intent.ACTION_VIEW, toDealUri);
                intent.putExtra("big_brother_source_key","biz_src_hdsp_dtzbj");
                Context c = contextRef.get();
                if(c != null) {
                    c.startActivity(intent);
                }
            }
            catch (NullPointerException e) {
                ODLog.errorWithThrowable("OpenNativeBrowserFilter", "parse error: "+url, e);
            }
        }
        return true; //has been handled
    }

    private static boolean isWebScheme(String scheme) {
        return scheme != null
                && (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"));
    }
}
