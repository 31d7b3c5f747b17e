package com.tencent.od.common.log;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import com.tencent.od.OdRun;
import com.tencent.od.app.ODRoomActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import stubserver.SettingsPart;

@RunWith(RobolectricTestRunner.class)
public class ODLogUploadTest {
    private static final long UIN = 3500001702L; // seed: the log server holds a task for this user

    @After
    public void stop() {
        System.clearProperty("http.access.base");
    }

    /** After the dating sign-in the logger asks the log server for a task; the seed's task has it zip this hour's log and upload it. */
    @Test
    public void theServersTaskGetsTheDatingLogsUploaded() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device has its storage
        System.setProperty("http.access.base", "http://127.0.0.1:1"); // no update server answers the hall's check
        Activity main = OdRun.begin(UIN);
        OdRun.settle();
        System.setProperty("http.access.base", OdRun.server.httpBase()); // the dating part's log server is the stand-in
        OdRun.quickFind(main, 601); // the room number in the hall's quick find, as OdRun.start enters it
        assertTrue(OdRun.follow(ODRoomActivity.class) instanceof ODRoomActivity);
        OdRun.waitFor(() -> OdRun.server.received.stream().anyMatch(c -> c.uin == UIN && c.cmd.equals("http/cgi-bin/querytask")));
        OdRun.waitFor(() -> !SettingsPart.uploads.isEmpty());

        String upload = new String(SettingsPart.uploads.get(0), StandardCharsets.ISO_8859_1);
        assertTrue(upload.contains("\r\n\r\nod17logtask1\r\n"));
        int zip = upload.indexOf("PK\u0003\u0004");
        ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(SettingsPart.uploads.get(0), zip, upload.length() - zip));
        ZipEntry entry = in.getNextEntry();
        String log = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(entry.getName(), entry.getName().endsWith("_" + new SimpleDateFormat("yyyyMMddHH").format(new Date())));
        assertTrue(log, log.contains("ODCommon|ODLogImpl"));
    }
}
