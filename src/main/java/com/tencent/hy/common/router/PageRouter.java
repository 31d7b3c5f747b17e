/*
 * Starts activities by page name: a page name is looked up in the uri_config XML resource to get a
 * fully qualified class name, and that class is launched with the payload's extras. The lookup
 * table is parsed once, on the first lookup, and reused afterwards. The work is driven by the
 * public listener, which reacts only to payloads tagged "openpage". When the url is "web" and the
 * extra "withskey" is "1", it also copies account values into the extras before resolving and
 * launching.
 */
package com.tencent.hy.common.router;

import com.tencent.huayang.R;

import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.hy.AppUtils;
import com.tencent.hy.common.d.ExtraPayload;
import com.tencent.hy.common.notification.Listener;
import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.kernel.account.AccountManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

public final class PageRouter {

    private static PageRouter instance;
    /**
     * Stays null until the first resolvePage call, then maps page names to class names. If parsing
     * fails partway it keeps whatever was read, so parsing is never retried.
     */
    private HashMap<String, String> pageUris = null;

    private PageRouter() {
    }

    public static PageRouter getInstance() {
        if (instance == null) {
            instance = new PageRouter();
        }

        return instance;
    }

    private String resolvePage(String page) {
        if (pageUris == null) {
            pageUris = new HashMap<>();
            Context context = AppUtils.getApplication();
            XmlResourceParser resourceParser = context.getResources().getXml(R.xml.uri_config);

            if (resourceParser != null) {
                try {
                    while (resourceParser.getEventType() != XmlResourceParser.END_DOCUMENT) {
                        // Only START_TAG events named "page" (any case) are read; for example
                        // <page name="home">a.b.HomeActivity</page> stores "home" ->
                        // "a.b.HomeActivity". A repeated name overwrites the earlier entry.
                        if (resourceParser.getEventType() == XmlResourceParser.START_TAG) {
                            if (resourceParser.getName().equalsIgnoreCase("page")) {
                                String pageName = resourceParser.getAttributeValue(null, "name");
                                // nextText reads the element text and leaves the parser on the
                                // matching END_TAG, so the next() below moves past the element.
                                String pageContent = resourceParser.nextText();
                                pageUris.put(pageName, pageContent);
                            }
                        }

                        resourceParser.next();
                    }
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Closes the parser whether parsing finished or threw.
                    resourceParser.close();
                }

            }
        }

        return pageUris == null ? null : pageUris.get(page);
    }

    /**
     * Returns false and starts nothing when the class name can't be loaded; otherwise returns true
     * after starting the activity.
     */
    private static boolean launchActivity(Bundle extras, String withName) {
        Class cls = null;
        try {
            cls = Class.forName(withName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return false;
        }

        Intent intent = new Intent(AppUtils.getApplication(), cls);
        // NEW_TASK is needed because the activity is started from the Application context, not
        // from an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(extras);
        AppUtils.getApplication().startActivity(intent);
        return true;
    }

    public Listener<ExtraPayload> listener = new Listener<ExtraPayload>() {
        @Override
        public final void onEvent(ExtraPayload extraPayload) {
            ExtraPayload payload = extraPayload;

            Bundle extras = payload.extras;
            String url = payload.url;
            // An empty Bundle takes the place of null so the getString and put calls below have
            // something to work on.
            if (extras == null) {
                extras = new Bundle();
            }

            if (TextUtils.equals(payload.tag, "openpage")) {
                if (TextUtils.equals(url, "web")) {
                    if (TextUtils.equals(extras.getString("withskey"), "1")) {
                        Account account = (Account) ServiceLocator.getInstance().get("account_service");
                        if (account != null) {
                            // A key is filled only when its source exists, so "uin" or "skey" can
                            // be put as null while "needskey" is still set to true.
                            Map map = new HashMap<>();
                            if (account.loginHelper != null) {
                                byte[] byteskey = AccountManager.getInstance().getSKey();
                                String skey = new String(byteskey);
                                map.put("skey", skey);
                            }
                            if (account.userInfo != null) {
                                map.put("uin", (account.userInfo.uin + ""));
                            }

                            extras.putString("uin", ((String) map.get("uin")));
                            extras.putString("skey", ((String) map.get("skey")));
                            extras.putBoolean("needskey", true);
                        }
                    }
                }

                // Runs for every "openpage" payload, web or not. An unknown or empty page is
                // skipped with no launch, and the result of launchActivity is ignored.
                String page = resolvePage(payload.url);
                if (!TextUtils.isEmpty(page)) {
                    launchActivity(extras, page);
                }
            }
        }
    };
}
