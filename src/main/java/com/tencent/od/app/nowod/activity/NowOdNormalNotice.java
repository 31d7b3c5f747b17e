/*
 * Shows the user migration guide page full screen with its title bar hidden. start launches it in
 * a new task with no extras, readIntentExtras stores the fixed guide address in the inherited url,
 * and the bridge handler list gains an OpenNativeBrowserFilter so openSystemBrowserURL links from
 * the page open in an outside viewer.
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

public class NowOdNormalNotice extends SimpleWebActivity {

    public static void start(Context ctx) {
        Intent i = new Intent(ctx, NowOdNormalNotice.class);
        // FLAG_ACTIVITY_NEW_TASK lets start be called with a non-Activity Context, such as the
        // application context.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(i);
    }

    @Override
    public final void initTitleBar() {
        hideTitleBar();
    }

    @Override
    protected final void readIntentExtras(Bundle savedInstanceState) {
        Uri.Builder b = Uri.parse("http://web.example/jiaoyou/mobile/user_migrate/guide.html")
                .buildUpon();
        url = b.build().toString();
        ODLog.info("NowOdNormalNotice", "showURL: "+url);
    }

    @Override
    protected final List<UrlFilter> buildJsBridgeHandlers() {
        List<UrlFilter> filters = super.buildJsBridgeHandlers();
        filters.add(new OpenNativeBrowserFilter(this));
        return filters;
    }


}
