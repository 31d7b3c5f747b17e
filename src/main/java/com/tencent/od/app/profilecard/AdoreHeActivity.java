/*
 * Hosts the fragment that shows adore values for one user id, passed in under the
 * "adoreHeFragmentUID" extra by either static starter. onCreate styles the title bar and reads the
 * id from saved state, or else from the launch intent. It closes with a toast when the id is
 * missing, and adds the fragment once under a fixed tag. The QQ starter also sets the "UserIdIsQQ"
 * flag, which makes onCreate show a dialog whose button finishes the activity. onSaveInstanceState
 * writes the id back under the same key, so a recreated activity reads the same user.
 */
package com.tencent.od.app.profilecard;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import com.tencent.huayang.R;
import com.tencent.od.app.profilecard.list.AdoreHeFragment;
import com.tencent.od.app.ui.CommonDialog;
import com.tencent.od.app.ui.ToastHelper;
import com.tencent.od.common.commonview.TitleBarActivity;

public class AdoreHeActivity extends TitleBarActivity {
    private long adoreUid;

    /**
     * Both starters use the same extra key that onCreate and onSaveInstanceState read, so all
     * three must stay in step.
     */
    public static void start(Activity activity, long uid) {
        Intent starter = new Intent(activity, AdoreHeActivity.class);
        starter.putExtra("adoreHeFragmentUID", uid);
        activity.startActivity(starter);
    }

    public static void startForQq(Activity activity, long uid) {
        Intent starter = new Intent(activity, AdoreHeActivity.class);
        starter.putExtra("UserIdIsQQ", true);
        starter.putExtra("adoreHeFragmentUID", uid);
        activity.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.drawable.adore_he_fragment_bg);
        setContentView(R.layout.activity_adore_he_layout);
        boolean needShowHint = false;
        // Colour 0 is fully transparent ARGB, so the window background drawable set above shows
        // through the title bar.
        setTitleBarColor(0);
        setTitleLayoutVisibility(View.VISIBLE);
        showTitleTop();
        setTitle(R.string.adore_value_title);
        setTitleTextWhite();
        setTitleTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        setTitleBottomVisibility(View.GONE);
        // Saved state takes priority over the intent. -1 marks an absent id in both paths, and
        // adoreUid keeps its default 0 if neither source exists.
        if (savedInstanceState != null) {
            adoreUid = savedInstanceState.getLong("adoreHeFragmentUID", -1);
            needShowHint = savedInstanceState.getBoolean("UserIdIsQQ");
        } else if (getIntent() != null) {
            adoreUid = getIntent().getLongExtra("adoreHeFragmentUID", -1);
            needShowHint = getIntent().getBooleanExtra("UserIdIsQQ", false);
        }
        if (adoreUid == -1) {
            ToastHelper.createWithText(this, "参数错误").showCentered();
            finish();
        }
        FragmentManager fm = getFragmentManager();
        // On recreation the FragmentManager restores the tagged fragment by itself, so adding only
        // when the tag is missing keeps a single instance. commitAllowingStateLoss lets the add go
        // through even after state has been saved.
        if (fm.findFragmentByTag("adoreHeFragment") == null) {
            AdoreHeFragment fragment = AdoreHeFragment.newInstance(adoreUid);
            fm.beginTransaction().add(R.id.contentContainer, fragment, "adoreHeFragment").commitAllowingStateLoss();
        }
        // A QQ-number user id cannot be used here: tell the user and close the page.
        if (needShowHint) {
            CommonDialog hintDialog = CommonDialog.create("非常抱歉，你暂不能使用这一部分功能", "确定", new CommonDialog.ButtonListener() {
                @Override
                public void onButtonClick(CommonDialog dialog) {
                    finish();
                }
            }, null, null);
            hintDialog.show(getFragmentManager(), "HintDialog");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("adoreHeFragmentUID", adoreUid);
    }
}
