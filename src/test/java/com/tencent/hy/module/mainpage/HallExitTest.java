/*
 * Signs in, presses back once and expects the exit hint toast with the hall still open, then
 * presses back again under a security manager that lets everything through but stops System.exit
 * by throwing from checkExit. The status exit was called with is recorded and must be 0, and the
 * hall must be finishing.
 */
package com.tencent.hy.module.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tencent.huayang.R;
import com.tencent.hy.StartRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.Permission;

/** Leaving the hall ends the process, so this runs in a process (a test class) of its own. */
@RunWith(RobolectricTestRunner.class)
public class HallExitTest {
    @Test
    public void backOnceShowsTheHintAndTwiceLeavesTheProgram() throws Exception {
        System.setProperty("http.access.base", "http://127.0.0.1:1"); // no update server answers the hall's check
        Activity hall = StartRun.signIn(RuntimeEnvironment.getApplication(), 3500000137L);
        hall.onBackPressed();
        assertEquals(hall.getString(R.string.exit_prompt_wording), HallTest.toast());
        assertFalse(hall.isFinishing());
        SecurityManager host = System.getSecurityManager();
        // A one-element array because the anonymous class below can only write through a final
        // reference; -1 means exit was never called.
        final int[] exit = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("the process ends here");
            }
        });
        try {
            hall.onBackPressed();
        } catch (SecurityException ended) {
        } finally {
            // Restored in finally so the rest of the process runs under the host's own manager
            // again.
            System.setSecurityManager(host);
        }
        assertEquals(0, exit[0]);
        assertTrue(hall.isFinishing());
    }
}
