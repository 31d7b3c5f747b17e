/*
 * Turns an "od"-scheme URI string into a RouteRequest and posts it through ODFacade. Any other
 * scheme, or an empty string, returns without posting.
 */
package com.tencent.od.common.router;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.od.common.ODFacade;

import java.util.HashMap;
import java.util.Set;

public final class UriRouter {
    private static HashMap<String, String> routes;

    public static void route(String uriStr) {
        if (TextUtils.equals(uriStr, "")) {
            return;
        }

        // Parse URI
        Uri uri = Uri.parse(uriStr);
        if (uri == null || !TextUtils.equals(uri.getScheme(), "od")) {
            return;
        }

        String host = uri.getAuthority();
        String path = uri.getPath();
        path = TextUtils.isEmpty(path) ? "" : path.substring(1, path.length());


        // Parse params
        Bundle extra = new Bundle();
        Set<String> params = uri.getQueryParameterNames();
        for (String key : params) {
            extra.putString(key, uri.getQueryParameter(key));
        }

        // Post event
        RouteRequest request = new RouteRequest(host, path, extra);
        // Class.toString yields "class " plus the fully qualified name, and subscribers must use
        // that same string as the id.
        ODFacade.postEvent(request.getClass().toString(), request);
    }

}
