/*
 * Opens the user migration page for one anchor, with the title bar hidden. start packs the
 * anchor's ids, head, nick and a src value into the Intent, and readIntentExtras reads them back
 * and adds the signed-in uin from ODCore. It appends the ids, head and nick as query parameters to
 * the fixed index page, stores the result in the inherited url and reports an entrance_click event
 * with src. The bridge handlers gain an OpenNativeBrowserFilter for links meant for an outside
 * viewer.
 */
package com.tencent.od.app.nowod.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.od.app.nowod.filter.OpenNativeBrowserFilter;
import com.tencent.od.app.nowod.migrate.MigrateReporter;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.common.web.SimpleWebActivity;
import com.tencent.od.common.web.filter.UrlFilter;
import com.tencent.od.core.ODCore;

import java.util.List;

public class NowOdWebActivity extends SimpleWebActivity{

    public static void start(Context c , long nowAnchorId , long anchorId,
                             long nowId, String head, String nick, int src) {
        Intent intent = new Intent(c , NowOdWebActivity.class);
        // The keys pair up crosswise with the parameter names: nowAnchorId goes under anchorNowId
        // and nowId under anchorNowUId. readIntentExtras must read exactly these keys.
        intent.putExtra("anchorNowId" , nowAnchorId);
        intent.putExtra("anchorNowUId" , nowId);
        intent.putExtra("anchorUin" , anchorId);
        intent.putExtra("anchorHead", head);
        intent.putExtra("anchorNick", nick);
        intent.putExtra("openSrc", src);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(intent);
    }

    @Override
    protected final void initTitleBar() {
        hideTitleBar();
    }

    @Override
    protected final void readIntentExtras(Bundle savedInstanceState) {
        Intent i = getIntent();
        long selfId  = ODCore.getUin();
        // Missing long and int extras read as 0 and are still appended, so an absent anchorNowUId
        // gives anchorNowUId=0 in the query.
        long nowId = i.getLongExtra("anchorNowUId", 0);
        long nowLiveId = i.getLongExtra("anchorNowId", 0);
        long anchorId = i.getLongExtra("anchorUin", 0);
        int src = i.getIntExtra("openSrc", 0);
        String head = i.getStringExtra("anchorHead");
        String nick = i.getStringExtra("anchorNick");
        Uri.Builder b = Uri.parse("http://web.example/jiaoyou/mobile/user_migrate/index.html")
                .buildUpon();
        b.appendQueryParameter("anchorNowUId", String.valueOf(nowId));
        b.appendQueryParameter("selfUId", String.valueOf(selfId));
        b.appendQueryParameter("anchorNowId", String.valueOf(nowLiveId));
        b.appendQueryParameter("anchorUin", String.valueOf(anchorId));
        b.appendQueryParameter("anchorHead", head);
        b.appendQueryParameter("anchorNick",nick);
        url = b.build().toString();
        ODLog.info("NowOdWebActivity", "showURL: "+url);
        // src is only reported here; it is not added to the page query.
        MigrateReporter.reportMigrate("entrance_click", src);
    }

    @Override
    protected final List<UrlFilter> buildJsBridgeHandlers() {
        List<UrlFilter> filters = super.buildJsBridgeHandlers();
        filters.add(new OpenNativeBrowserFilter(this));
        return filters;
    }
}
