package com.tencent.od.app.nowod;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.tencent.od.OdRun;
import com.tencent.od.app.ODRoomActivity;
import com.tencent.od.app.nowod.activity.NowOdPrivilegeNotice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.OdGiftPart;

@RunWith(RobolectricTestRunner.class)
public class NowMigrationTest {
    @Test
    public void aPrivilegedUsersMigrationAnswerOpensItsNotice() throws Exception {
        OdGiftPart.nowAnswers.put(3600000001L, "privilege"); // the first dating account of this run
        OdRun.start(3500000181L, 606, ODRoomActivity.class);
        Activity notice = OdRun.follow(NowOdPrivilegeNotice.class);
        assertEquals(NowOdPrivilegeNotice.class, notice.getClass());
        Intent shown = notice.getIntent();
        assertEquals(true, shown.getBooleanExtra("isNowUser", false));
        assertEquals(true, OdRun.received("QIQIODHYUser.3050"));
    }
}
