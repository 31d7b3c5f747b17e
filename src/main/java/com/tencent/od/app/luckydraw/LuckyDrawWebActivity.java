/*
 * Full-screen host that the lucky-draw dialog opens: launch puts the ids into extras, and onCreate
 * hides the title bar and embeds a LuckyDrawDialogFragment built from those extras.
 */
package com.tencent.od.app.luckydraw;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tencent.od.common.commonview.TitleBarActivity;
import com.tencent.huayang.R;

/**
 * 活动页面的activity, 供小窗口跳全屏使用.
 */
public class LuckyDrawWebActivity extends TitleBarActivity {

    /**
     * The extra keys match the fragment's argument keys, so onCreate can pass them straight to
     * newInstance.
     */
    public static void launch(Activity activity, long roomId, long uin, int gender) {
        Intent intent = new Intent(activity, LuckyDrawWebActivity.class);
        intent.putExtra("ARG_USER_ID", uin);
        intent.putExtra("ARG_ROOM_ID", roomId);
        intent.putExtra("ARG_USER_GENDER", gender);
        activity.startActivity(intent);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_march_activity);

        // 不需要标题栏, 内容需占满屏幕
        setContentTopMargin(0);
        Intent intent = getIntent();
        // Missing extras become 0.
        long uin = intent.getLongExtra("ARG_USER_ID", 0);
        int gender = intent.getIntExtra("ARG_USER_GENDER", 0);
        long roomId = intent.getLongExtra("ARG_ROOM_ID", 0);

        setTitleLayoutVisibility(View.GONE);
        setRightButtonVisibility(View.GONE);

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // 跟着Activity, 保持的Fragment的生存周期
        Fragment fragment = fragmentManager.findFragmentByTag("LuckyDrawWebFragment");
        // Only a fragment built here is marked retained and added. One found by tag is kept as it is.
        if (fragment == null) {
            fragment = LuckyDrawDialogFragment.newInstance(roomId, uin, gender);
            fragment.setRetainInstance(true);
            // Added into R.id.container rather than shown as a dialog, so the fragment has no
            // dialog, loads index.html and ignores the page's "fullpage" and "close" calls.
            transaction.add(R.id.container, fragment, "LuckyDrawWebFragment");
        }

        // Allowing state loss keeps the commit from throwing if state has already been saved.
        transaction.commitAllowingStateLoss();

    }
}
