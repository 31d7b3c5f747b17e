/*
 * Shows a migration dialog page with its title bar hidden. start puts the user name and the
 * isNowUser flag in the Intent, and readIntentExtras reads them back under the same keys. It then
 * appends them as query parameters to the fixed dialog page and stores the result in the inherited
 * url. An OpenNativeBrowserFilter is added to the bridge handlers so the page can send a link to
 * an outside viewer.
 */
package com.tencent.od.app.nowod.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.od.app.nowod.filter.OpenNativeBrowserFilter;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.common.web.SimpleWebActivity;
import com.tencent.od.common.web.filter.UrlFilter;

import java.util.List;

public class NowOdPrivilegeNotice extends SimpleWebActivity {

    public static void start(Context ctx, String userName, boolean isNowUser) {
        Intent i = new Intent(ctx, NowOdPrivilegeNotice.class);
        i.putExtra("userName", userName);
        i.putExtra("isNowUser", isNowUser);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(i);
    }

    @Override
    protected final void initTitleBar() {
        hideTitleBar();
    }

    @Override
    protected final void readIntentExtras(Bundle savedInstanceState) {
        Intent i = getIntent();
        String userName = i.getStringExtra("userName");
        // A missing flag reads as false and is sent as the text "false".
        boolean isNowUser = i.getBooleanExtra("isNowUser", false);
        Uri.Builder b = Uri.parse("http://web.example/jiaoyou/mobile/user_migrate/dialog.html")
                .buildUpon();
        b.appendQueryParameter("userName", userName);
        b.appendQueryParameter("isNowUser", String.valueOf(isNowUser));
        url = b.build().toString();
        ODLog.info("NowOdPrivilegeNotice", "showURL: "+url);
    }

    @Override
    protected final List<UrlFilter> buildJsBridgeHandlers() {
        List<UrlFilter> filters = super.buildJsBridgeHandlers();
        filters.add(new OpenNativeBrowserFilter(this));
        return filters;
    }
}
