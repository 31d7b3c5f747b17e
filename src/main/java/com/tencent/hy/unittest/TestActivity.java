/*
 * A manual test screen that times Logger2 throughput and shows a ticking counter. A static
 * protobuf fixture of guardian records is built once when the class loads and is rendered through
 * ProtoUtils.toDebugString inside the benchmark loops. Each onButton*Click handler writes a fixed
 * mix of log calls at one level, measures wall-clock time around the loops, and reports the
 * elapsed milliseconds both to the log and in a toast. Separately, onResume starts a Runnable on
 * the main Handler that redraws tipView every 500 ms until the activity is finishing or destroyed.
 */
package com.tencent.hy.unittest;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.tencent.guardian.pbguardian;
import com.tencent.huayang.R;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.ProtoUtils;
import com.tencent.hy.common.utils.UIUtil;
import com.tencent.mobileqq.pb.ByteStringMicro;

/**
 * The public onButton*Click(View) methods have the signature Android requires for handlers bound
 * through a layout's android:onClick attribute.
 */
public class TestActivity extends Activity {

    /**
     * A shared, mutable response fixture, so every handler logs the same message content.
     */
    public final static pbguardian.GetAnchorGuardianRsp guardianResponse = new pbguardian.GetAnchorGuardianRsp();
    static {
        // result is 0 and total is 100, set independently of how many guardian entries follow.
        guardianResponse.result.set(0);
        guardianResponse.total.set(100);
        // One GuardianInfo object is reused as a variable but recreated before each entry, so the
        // nine entries added below are distinct objects.
        pbguardian.GuardianInfo guardianInfo = null;

        // Each block fills uin, guard value, level, nickname and picture bytes, marks the user
        // offline (is_online 0), and appends the entry to guardian_info.
        guardianInfo = new pbguardian.GuardianInfo();
        guardianInfo.user_uin.set(1145663154L);
        guardianInfo.guard_value.set(62816);
        guardianInfo.user_level.set(5);
        guardianInfo.nick_name.set(ByteStringMicro.copyFromUtf8("测试用户01"));
        guardianInfo.user_pic.set(ByteStringMicro.copyFromUtf8("4376ae1e0cf0ccce58aada8c023b1bdceab539fda9085a2229c4cf21f8949939145577a8e5e4b115d98a7ade7dbfc308"));
        guardianInfo.is_online.set(0);
        guardianResponse.guardian_info.add(guardianInfo);

        guardianInfo = new pbguardian.GuardianInfo();
        guardianInfo.user_uin.set(2066521697l);
        guardianInfo.guard_value.set(24474);
        guardianInfo.user_level.set(2);
        guardianInfo.nick_name.set(ByteStringMicro.copyFromUtf8("测试用户02"));
        guardianInfo.user_pic.set(ByteStringMicro.copyFromUtf8("4376ae1e0cf0ccce79644378a156e752514915cd42595958950e43de0ef4986e811e1e6efc21636d38c25b76b3e0a936"));
        guardianInfo.is_online.set(0);
        guardianResponse.guardian_info.add(guardianInfo);

        guardianInfo = new pbguardian.GuardianInfo();
        guardianInfo.user_uin.set(905490095l);
        guardianInfo.guard_value.set(6922);
        guardianInfo.user_level.set(6);
        guardianInfo.nick_name.set(ByteStringMicro.copyFromUtf8("测试用户03"));
        guardianInfo.user_pic.set(ByteStringMicro.copyFromUtf8("da7998d74c4956b9c20d79187ac210225f4332bd4d2ef994f1f6b95ca96d525f"));
        guardianInfo.is_online.set(0);
        guardianResponse.guardian_info.add(guardianInfo);

        guardianInfo = new pbguardian.GuardianInfo();
        guardianInfo.user_uin.set(764348457l);
        guardianInfo.guard_value.set(5523);
        guardianInfo.user_level.set(0);
        guardianInfo.nick_name.set(ByteStringMicro.copyFromUtf8("测试用户04"));
        guardianInfo.user_pic.set(ByteStringMicro.copyFromUtf8("bb4eb33bb3e7cdd9be6e1a76edb3f78c41aeb17eecf2b5fa1eabdf2af3bbab843e65cff2bf71462f"));
        guardianInfo.is_online.set(0);
        guardianResponse.guardian_info.add(guardianInfo);

        guardianInfo = new pbguardian.GuardianInfo();
        guardianInfo.user_uin.set(513978118l);
        guardianInfo.guard_value.set(933);
        guardianInfo.user_level.set(2);
        guardianInfo.nick_name.set(ByteStringMicro.copyFromUtf8("测试用户05"));
        guardianInfo.user_pic.set(ByteStringMicro.copyFromUtf8("99900c3835fe1e379c2b80e00414cf677d51c2cc32f51d5e0508ee2283dd9a5c6b6cf692105231ee"));
        guardianInfo.is_online.set(0);
        guardianResponse.guardian_info.add(guardianInfo);

        guardianInfo = new pbguardian.GuardianInfo();
        guardianInfo.user_uin.set(455368369l);
        guardianInfo.guard_value.set(530);
        guardianInfo.user_level.set(5);
        guardianInfo.nick_name.set(ByteStringMicro.copyFromUtf8("测试用户06"));
        guardianInfo.user_pic.set(ByteStringMicro.copyFromUtf8("07015f1b7f18d772f367bfd6cc5739952bd41856ec8cd722d6228c72c99d39d4a04c8e7f8277a3e0"));
        guardianInfo.is_online.set(0);
        guardianResponse.guardian_info.add(guardianInfo);

        guardianInfo = new pbguardian.GuardianInfo();
        guardianInfo.user_uin.set(943610487l);
        guardianInfo.guard_value.set(286);
        guardianInfo.user_level.set(6);
        guardianInfo.nick_name.set(ByteStringMicro.copyFromUtf8("测试用户07"));
        guardianInfo.user_pic.set(ByteStringMicro.copyFromUtf8("d7cc0605575fe10acd6cd5efacd4da4e3d30f88a4a956b032e518b978a755cc73146fb36cd9d37a4"));
        guardianInfo.is_online.set(0);
        guardianResponse.guardian_info.add(guardianInfo);

        guardianInfo = new pbguardian.GuardianInfo();
        guardianInfo.user_uin.set(307988261l);
        guardianInfo.guard_value.set(139);
        guardianInfo.user_level.set(6);
        guardianInfo.nick_name.set(ByteStringMicro.copyFromUtf8("测试用户08"));
        guardianInfo.user_pic.set(ByteStringMicro.copyFromUtf8("4afa7e44980e618611dc50a5e79960631feb173e946900d38c92c354173702510708164740d4838e"));
        guardianInfo.is_online.set(0);
        guardianResponse.guardian_info.add(guardianInfo);

        guardianInfo = new pbguardian.GuardianInfo();
        guardianInfo.user_uin.set(3492127502l);
        guardianInfo.guard_value.set(116);
        guardianInfo.user_level.set(4);
        guardianInfo.nick_name.set(ByteStringMicro.copyFromUtf8("测试用户09"));
        guardianInfo.user_pic.set(ByteStringMicro.copyFromUtf8("4376ae1e0cf0ccced5b32a149a7dad566b6365235cbf0d1581fbbc4aab13c67b5c97eabb887ba3bd879007532c1aae3b"));
        guardianInfo.is_online.set(0);
        guardianResponse.guardian_info.add(guardianInfo);

    }

    /**
     * Holds the latest ticker so onResume can cancel it before posting a new one.
     */
    private UpdateTimeTask updateTask;
    /**
     * Created on the thread that builds the activity, normally the main thread, so the ticker's UI
     * updates run there.
     */
    public Handler handler = new Handler();
    public TextView tipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        tipView = (TextView) findViewById(R.id.tv_tip);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removing the old task first keeps repeated resumes from stacking several tickers that
        // would each advance the counter.
        if (updateTask != null) {
            handler.removeCallbacks(updateTask);
        }
        // A fresh task starts its count at 0, so the counter restarts from 0 after every resume.
        updateTask = new UpdateTimeTask();
        handler.post(updateTask);
    }

    public final class UpdateTimeTask implements Runnable {

        /**
         * Per-task counter; it is shown and then incremented, so the first frame reads "0".
         */
        int count = 0;

        @Override
        public void run() {
            // Once the activity is finishing or destroyed the task stops rescheduling itself,
            // which ends the loop. isDestroyed needs API level 17 or later.
            if (!isDestroyed() && !isFinishing()) {
                tipView.setText(String.valueOf(count++));
                // Redraws about twice a second; 10 seconds on screen shows roughly 20.
                handler.postDelayed(this, 500);
            }
        }
    }

    /**
     * Logger2 benchmark with 100 rounds of three 500-call loops, 150,000 calls in all: the proto
     * dump at verbose, then a fixed message and a one-argument format string at info.
     */
    public void onButtonClick(View v) {
        // Logger2打印Log
        long startTime = System.currentTimeMillis();
        // The round count sets the total: 100 × (500 + 500 + 500) = 150,000 log calls.
        for (int i = 0; i < 100; i++) {

            for (int j = 0; j < 500; j++) {
                // toDebugString runs before Logger2.verbose is entered, so the proto is rendered
                // 500 times per round even if verbose output is filtered.
                Logger2.verbose("TestActivity", "PB Logs %s", ProtoUtils.toDebugString(guardianResponse));
            }

            for (int j = 0; j < 500; j++) {
                Logger2.info("TestActivity", "4376ae1e0cf0ccced5b32a149a7dad566b6365235cbf0d1581fbbc4aab13c67b5c97eabb887ba3bd879007532c1aae3b");
            }

            for (int j = 0; j < 500; j++) {
                Logger2.info("TestActivity", "4376ae1e0cf0ccced5b32a149a7dad566b63652 %s 1fbbc4aab13c67b5c97eabb887ba3bd879007532c1aae3b", "Test");
            }
        }
        // The elapsed time is wall-clock time and includes the proto rendering cost, not only the
        // logging.
        long endTime = System.currentTimeMillis();

        Logger2.info("TestActivity", "onButtonClick TimeUsed! %d ms", endTime - startTime);
        // The same elapsed milliseconds are also logged at info above, so the result survives
        // after the toast disappears.
        UIUtil.showToast("TimeUsed " + (endTime - startTime) + "ms", true);
    }

    /**
     * Same shape and 150,000 calls as onButtonClick, but the two plain-message loops use debug
     * instead of info, so the two timings compare those levels.
     */
    public void onButton2Click(View v) {
        // DebugLog打印日志
        long startTime = System.currentTimeMillis();
        for (int i = 0; i < 100; i++) {

            for (int j = 0; j < 500; j++) {
                // Identical to the first handler's proto loop, so any timing difference comes from
                // the debug loops below.
                Logger2.verbose("TestActivity", "PB Logs %s", ProtoUtils.toDebugString(guardianResponse));
            }

            for (int j = 0; j < 500; j++) {
                // The fixed message contains no format specifier and is passed with no arguments.
                Logger2.debug("TestActivity", "4376ae1e0cf0ccced5b32a149a7dad566b6365235cbf0d1581fbbc4aab13c67b5c97eabb887ba3bd879007532c1aae3b");
            }

            for (int j = 0; j < 500; j++) {
                Logger2.debug("TestActivity", "4376ae1e0cf0ccced5b32a149a7dad566b63652 %s 1fbbc4aab13c67b5c97eabb887ba3bd879007532c1aae3b", "Test");
            }
        }
        long endTime = System.currentTimeMillis();

        Logger2.info("TestActivity", "onButton2Click TimeUsed! %d ms", endTime - startTime);
        UIUtil.showToast("TimeUsed " + (endTime - startTime) + "ms", true);
    }

    /**
     * Repeats onButtonClick's mix of verbose and info calls with 30 rounds instead of 100, i.e. 30
     * × 1,500 = 45,000 calls.
     */
    public void onButton3Click(View v) {
        // Logger2打印toString日志
        long startTime = System.currentTimeMillis();
        // 30 rounds here and in the next two handlers, so their timings compare directly with each
        // other but not with the 100-round ones.
        for (int i = 0; i < 30; i++) {

            for (int j = 0; j < 500; j++) {
                Logger2.verbose("TestActivity", "PB Logs %s", ProtoUtils.toDebugString(guardianResponse));
            }

            for (int j = 0; j < 500; j++) {
                Logger2.info("TestActivity", "4376ae1e0cf0ccced5b32a149a7dad566b6365235cbf0d1581fbbc4aab13c67b5c97eabb887ba3bd879007532c1aae3b");
            }

            for (int j = 0; j < 500; j++) {
                Logger2.info("TestActivity", "4376ae1e0cf0ccced5b32a149a7dad566b63652 %s 1fbbc4aab13c67b5c97eabb887ba3bd879007532c1aae3b", "Test");
            }
        }
        long endTime = System.currentTimeMillis();

        Logger2.info("TestActivity", "onButton3Click TimeUsed! %d ms", endTime - startTime);
        UIUtil.showToast("TimeUsed " + (endTime - startTime) + "ms", true);
    }

    /**
     * 45,000 calls, all at info, including the rendered proto, so every line exercises the info
     * path.
     */
    public void onButton4Click(View v) {
        // Logger2打印日志
        long startTime = System.currentTimeMillis();
        for (int i = 0; i < 30; i++) {

            for (int j = 0; j < 500; j++) {
                // Unlike the other handlers, the proto dump goes out at info rather than verbose
                // or debug.
                Logger2.info("TestActivity", "PB Logs %s", ProtoUtils.toDebugString(guardianResponse));
            }

            for (int j = 0; j < 500; j++) {
                Logger2.info("TestActivity", "4376ae1e0cf0ccced5b32a149a7dad566b6365235cbf0d1581fbbc4aab13c67b5c97eabb887ba3bd879007532c1aae3b");
            }

            for (int j = 0; j < 500; j++) {
                Logger2.info("TestActivity", "4376ae1e0cf0ccced5b32a149a7dad566b63652 %s 1fbbc4aab13c67b5c97eabb887ba3bd879007532c1aae3b", "Test");
            }
        }
        long endTime = System.currentTimeMillis();

        Logger2.info("TestActivity", "onButton4Click TimeUsed! %d ms", endTime - startTime);
        UIUtil.showToast("TimeUsed " + (endTime - startTime) + "ms", true);
    }
    /**
     * 45,000 calls, all at debug; paired with onButton4Click, it compares the info and debug paths
     * on identical content.
     */
    public void onButton5Click(View v) {
        // DebugLog打印日志
        long startTime = System.currentTimeMillis();
        for (int i = 0; i < 30; i++) {

            for (int j = 0; j < 500; j++) {
                // The proto is still rendered every iteration, because argument evaluation happens
                // before Logger2.debug runs.
                Logger2.debug("TestActivity", "PB Logs %s", ProtoUtils.toDebugString(guardianResponse));
            }

            for (int j = 0; j < 500; j++) {
                Logger2.debug("TestActivity", "4376ae1e0cf0ccced5b32a149a7dad566b6365235cbf0d1581fbbc4aab13c67b5c97eabb887ba3bd879007532c1aae3b");
            }

            for (int j = 0; j < 500; j++) {
                Logger2.debug("TestActivity", "4376ae1e0cf0ccced5b32a149a7dad566b63652 %s 1fbbc4aab13c67b5c97eabb887ba3bd879007532c1aae3b", "Test");
            }
        }
        long endTime = System.currentTimeMillis();

        Logger2.info("TestActivity", "onButton5Click TimeUsed! %d ms", endTime - startTime);
        UIUtil.showToast("TimeUsed " + (endTime - startTime) + "ms", true);
    }
}
