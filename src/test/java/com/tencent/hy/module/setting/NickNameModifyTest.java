package com.tencent.hy.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.huayang.R;
import com.tencent.hy.common.AppConfig;
import com.tencent.hy.common.service.DefaultServiceLocator;
import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.common.widget.BaseFragmentActivity;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.kernel.account.UserInfo2;
import com.tencent.hy.kernel.account.UserProfileService;
import com.tencent.hy.kernel.net.ProxyServer;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;

import oicq.wlogin_sdk.tools.cryptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NickNameModifyTest {

    @Test
    public void newNicknameGoesOutOverTheProxyAndTheReplyClosesTheScreen() throws Exception {
        DefaultServiceLocator.init(RuntimeEnvironment.getApplication());
        ServiceLocator locator = ServiceLocator.getInstance();
        locator.set("io_looper", Looper.getMainLooper());
        Account account = new Account();
        account.userInfo = new UserInfo2();
        account.userInfo.name = "old";
        locator.set("account_service", account);
        byte[] key = "0123456789abcdef".getBytes("UTF-8");
        ProxyServer proxy = new ProxyServer();
        proxy.setSession(key, null, 10001L);
        locator.set("user_service", new UserProfileService(proxy));
        AppConfig.enableUpdates = false;
        BaseFragmentActivity.startupDone = true;
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            proxy.connect2("127.0.0.1", server.getLocalPort(), 2000);
            Socket peer = server.accept();
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), NickNameModifyActivity.class)
                    .putExtra("extra_nick_name", "old");
            NickNameModifyActivity activity =
                    Robolectric.buildActivity(NickNameModifyActivity.class, intent).setup().get();
            TextView save = (TextView) activity.findViewById(R.id.right_btn);
            assertFalse(save.isEnabled());
            ((EditText) activity.findViewById(R.id.nickname_edit)).setText("新名字");
            assertTrue(save.isEnabled());
            save.performClick();
            shadowOf(Looper.getMainLooper()).idle();

            // [len][04][2582][cmd][seq][uin][type 1][int 2][subcmd][u16 0][u16 n][TEA data][03]
            DataInputStream in = new DataInputStream(peer.getInputStream());
            byte[] frame = new byte[in.readUnsignedShort() - 2];
            in.readFully(frame);
            ByteBuffer f = ByteBuffer.wrap(frame);
            assertEquals(379, f.getShort(3));
            assertEquals(6, frame[16]);
            byte[] body = cryptor.decrypt(frame, 21, f.getShort(19), key);
            assertEquals("新名字", new String(body, 4, body.length - 4, "UTF-8"));

            // Plain (type 0) reply 379/6 with result byte 0.
            peer.getOutputStream().write(new byte[] {0, 23, 4, 0, 0, 1, 123, 0, 1, 0, 0, 0, 0,
                    0, 0, 0, 0, 0, 6, 0, 0, 0, 3});
            for (int i = 0; i < 250 && !activity.isFinishing(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("NicknameModified", false));
            assertEquals("新名字", account.userInfo.name);
        } finally {
            proxy.close();
            AppConfig.enableUpdates = true;
            BaseFragmentActivity.startupDone = false;
        }
    }
}
