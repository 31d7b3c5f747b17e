package com.tencent.od.app.chargeactivity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tencent.od.common.commonview.TitleBarActivity;
import com.tencent.huayang.R;

/**
 * Hosts the charge activity web fragment full-screen, with the title bar and right button hidden
 * and no top margin.
 */
public class ChargeActivityWebActivity extends TitleBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_march_activity);
        setContentTopMargin(0);
        Intent intent = getIntent();
        // A missing extra gives 0 for both the user ID and the gender.
        long userID = intent.getLongExtra("userID", 0);
        int gender = intent.getIntExtra("userGender", 0);
        setTitleLayoutVisibility(View.GONE);

        setRightButtonVisibility(View.GONE);

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        String tab = "ChargeActivityWebFragment";
        Fragment fragment = fragmentManager.findFragmentByTag(tab);
        // A fragment already registered under the tag is reused as it stands; only a newly built one
        // gets the user extras, is retained across configuration changes and is added.
        if (fragment == null) {
            fragment = ChargeActivityWebFragment.newInstance(userID, gender);
            fragment.setRetainInstance(true);
            fragmentTransaction.add(R.id.container, fragment, tab);
        }
        // Commits even after state has been saved; the transaction can be lost then instead of
        // throwing.
        fragmentTransaction.commitAllowingStateLoss();

    }
}
