/*
 * Turns URIs with the "huayang" scheme into an ExtraPayload and posts it to NotificationCenter.
 * The authority, the path without its leading slash, and a Bundle of query parameters make up the
 * payload. Two query keys are handled here and are not copied into the Bundle. It also offers
 * case-insensitive scheme checks for an Intent or a string.
 */
package com.tencent.hy.common.router;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.hy.common.AppConfig;
import com.tencent.hy.common.d.ExtraPayload;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public final class UriHandler {
    private static HashMap<String, String> uriCache;

    /**
     * Null or empty strings are ignored; anything else is parsed and handled like a Uri.
     */
    public static void handleUriString(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        handleUri(Uri.parse(uri));
    }

    public static void handleUri(Uri data) {
        if (data == null) {
            return;
        }

        // URIs with any other scheme are dropped without logging.
        boolean huayangUri = StringUtils.stringEquals(data.getScheme(), "huayang");
        if (!huayangUri) {
            return;
        }

        String to = data.getAuthority();
        String page = data.getPath();
        // "/detail" becomes "detail", while "/" and a null or empty path become "".
        page = TextUtils.isEmpty(page) ? "" : page.substring(1, page.length());
        Bundle bundle = new Bundle();
        boolean needMainPageRouter = true;
        // Each distinct name is visited once, and getQueryParameter returns the first value, so
        // ?a=1&a=2 puts "1".
        Set<String> params = data.getQueryParameterNames();
        Iterator<String> iterator = params.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (key.equals("needMainPageRouter")) {
                // Defaults to true; only the exact value "0" turns it off, so "false" or an empty
                // value keep it true.
                needMainPageRouter = "0".equals(data.getQueryParameter(key)) ? false : true;
            } else if (key.equals("startsrc")) {
                // "startsrc" only changes the AppConfig channel override and is not passed on in
                // the bundle.
                AppConfig.setChannelOverride(data.getQueryParameter(key));
            } else {
                bundle.putString(key, data.getQueryParameter(key));
            }
        }

        bundle.putBoolean("needMainPageRouter", needMainPageRouter);

        Logger2.verbose("UriHandler", String.format("handleUri %s", data.toString()));

        ExtraPayload payload = new ExtraPayload(to, page, bundle);
        NotificationCenter.getInstance().post(payload);
    }

	/**
	 * Returns false for a null intent, missing data or a missing scheme; because the scheme is
	 * lowercased first, "HuaYang" also matches.
	 */
	public static boolean isHuayangIntent(Intent intent) {
		if(intent == null) {
			return false;
		} else {
			Uri uri = intent.getData();
			if(uri == null) {
				return false;
			} else {
				String scheme = uri.getScheme();
				if(scheme == null) {
					return false;
				} else {
					scheme = scheme.toLowerCase();
					return scheme.equals("huayang");
				}
			}
		}
	}

    public static boolean isHuayangUri(String uriString) {
        Uri uri = Uri.parse(uriString);
        if(uri == null) {
			return false;
		} else {
			String scheme = uri.getScheme();
			if(scheme == null) {
				return false;
			} else {
				scheme = scheme.toLowerCase();
				return scheme.equals("huayang");
			}
		}
	}
}
