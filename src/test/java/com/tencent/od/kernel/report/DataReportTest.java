package com.tencent.od.kernel.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.tencent.huayang.R;

import com.tencent.od.OdRun;
import com.tencent.od.app.ODRoomActivity;
import com.tencent.od.app.newloginprocess.LoginActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.OdReportPart;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DataReportTest {
    private static final long UIN = 3500001701L;

    @After
    public void stop() {
        System.clearProperty("http.access.base");
    }

    /** Entering a dating room from the live program: each step the code reports reaches the report server, naming the user. */
    @Test
    public void enteringADatingRoomReportsItsStepsForTheUser() throws Exception {
        System.setProperty("http.access.base", "http://127.0.0.1:1"); // no update server answers the hall's check
        Activity main = OdRun.begin(UIN);
        OdRun.settle();
        System.setProperty("http.access.base", OdRun.server.httpBase()); // the dating part's report server is the stand-in
        OdRun.quickFind(main, 601); // the room number in the hall's quick find, as OdRun.start enters it
        assertTrue(OdRun.follow(ODRoomActivity.class) instanceof ODRoomActivity);
        OdRun.waitFor(() -> actions().contains("inituifinish"));

        // one sender thread: the reports arrive in the order the code made them
        assertEquals(List.of("enterod", "loginstart", "loginok", "oncreateactivity", "inituifinish"), actions());
        JSONObject enter = OdReportPart.reports.get(UIN).get(0);
        assertEquals(2, enter.getInt("platform"));
        assertEquals(0, enter.getInt("int1"));
    }

    /** A refused dating sign-in (the seed user's first three are refused) reports loginfailed with its Chinese text as the screen shows it. */
    @Test
    public void aRefusedSignInReportsItsChineseErrorTextIntact() throws Exception {
        long refused = 3500009004L;
        System.setProperty("http.access.base", "http://127.0.0.1:1"); // no update server answers the hall's check
        Activity main = OdRun.begin(refused);
        OdRun.settle();
        System.setProperty("http.access.base", OdRun.server.httpBase());
        OdRun.quickFind(main, 603);
        Activity login = OdRun.follow(LoginActivity.class);
        OdRun.waitFor(() -> actions(refused).contains("loginfailed"));

        JSONObject failed = OdReportPart.reports.get(refused).get(actions(refused).indexOf("loginfailed"));
        String shown = ((TextView) login.findViewById(R.id.content_error_info)).getText().toString();
        assertTrue(shown, shown.startsWith("登录CGI返回错误.errCode==1003"));
        assertEquals(shown, failed.getString("str1"));
        assertEquals("未知", failed.getString("qiqiversion")); // the quick find hands no source version
    }

    /** A dating room whose id passes the int range (it still fits the report's uint32) is entered and reported like any other. */
    @Test
    public void aRoomIdPastTheIntRangeStillEntersTheRoom() throws Exception {
        JSONArray rooms = StubServer.start().seed.list("odRooms");
        rooms.put(new JSONObject().put("roomId", 3000000608L).put("showNo", 608).put("name", "大号房间").put("chatroomid", "@TGS#od608").put("hostUin", 3500000002L));
        try {
            System.setProperty("http.access.base", "http://127.0.0.1:1");
            Activity main = OdRun.begin(UIN);
            OdRun.settle();
            System.setProperty("http.access.base", OdRun.server.httpBase());
            OdRun.quickFind(main, 608);
            assertTrue(OdRun.follow(ODRoomActivity.class) instanceof ODRoomActivity);
            OdRun.waitFor(() -> actions().contains("inituifinish"));
            assertTrue(actions().toString(), actions().contains("inituifinish"));
        } finally {
            rooms.remove(rooms.length() - 1);
            OdReportPart.reports.remove(UIN); // the other case reads this user's reports from the first
        }
    }

    private static List<String> actions() {
        return actions(UIN);
    }

    private static List<String> actions(long uin) {
        List<String> actions = new ArrayList<String>();
        for (JSONObject report : OdReportPart.reports.getOrDefault(uin, Collections.emptyList())) {
            actions.add(report.optString("action"));
        }
        return actions;
    }
}
