package com.tencent.hy.module.liveroom.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tencent.beacon.event.a_2;
import com.tencent.hy.StartRun;
import com.tencent.hy.common.report.BoboDataReporter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import stubserver.SettingsPart;
import stubserver.StubServer;

/** The live program's reports (ReportManager's batches) reach the report server the setting report.server names. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomReportTest {
    /** The host's setting is there before the program starts (QTApp reads it). */
    @BeforeClass
    public static void reportServer() throws Exception {
        StubServer.start();
        System.setProperty("report.server", "127.0.0.1:" + SettingsPart.reportPort());
    }

    /** From the start: the sign-in's and the room entry's reports reach the stand-in under the user's uid, and the beacon records them too. */
    @Test
    public void aSignInAndEnteringARoomAreReportedUnderTheUsersUid() throws Exception {
        Activity hall = StartRun.signIn(RuntimeEnvironment.getApplication(), 3500001609L);
        LiveRoomActivity room = LiveRoomTest.open(hall, "13101", "3600000131");
        LiveRoomTest.await(LiveRoomTest.joined(room));
        // the program sends its batch a minute after the first report in it (at once from 20 values)
        LiveRoomTest.await(() -> item("room_in") != null);
        assertEquals("normal_login", value(item("client_login"), "type"));
        assertEquals("0", value(item("client_login"), "result"));
        assertEquals("13101", value(item("room_in"), "roomid"));
        assertEquals("13101", value(item("room_in"), "sub_room_id"));
        assertTrue(a_2.events.stream().anyMatch(event -> event.startsWith("client_login {") && event.contains("type=normal_login")));
        assertTrue(a_2.events.stream().anyMatch(event -> event.startsWith("room_in {") && event.contains("roomid=13101")));
    }

    /** The first item of action that reached the stand-in under the user's uid. */
    private static BoboDataReporter.ReportItem item(String action) {
        List<BoboDataReporter.ReportItem> items = SettingsPart.liveReports.getOrDefault("3500001609", Collections.emptyList());
        return items.stream().filter(item -> action.equals(item.string_action.get())).findFirst().orElse(null);
    }

    private static String value(BoboDataReporter.ReportItem item, String name) {
        for (BoboDataReporter.ReportValue value : item.list_reportValue.get()) {
            if (name.equals(value.string_fieldName.get())) {
                return value.valueType.get() == BoboDataReporter.ReportValue.VALUE_TYPE_UINT32
                        ? String.valueOf(value.uint_value.get()) : value.string_value.get();
            }
        }
        return null;
    }
}
