package com.tencent.od.app.profilecard;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.View;

import com.tencent.huayang.R;
import com.tencent.od.app.profilecard.list.AdoreListFragment;
import com.tencent.od.common.commonview.TitleBarActivity;

public class AdoreUserListActivity extends TitleBarActivity {
    private static final String EXTRA_KEY_IS_ADORE_ME = "extra_key_isAdoreMe";
    private boolean isAdoreMe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adore_user_list_layout);
        Bundle bundle = getIntent().getExtras();
        // A recreated activity takes the flag from its saved state, which onSaveInstanceState
        // fills, instead of from the original extras.
        if (savedInstanceState != null) {
            bundle = savedInstanceState;
        }
        isAdoreMe = bundle.getBoolean(EXTRA_KEY_IS_ADORE_ME, false);
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.findFragmentByTag("userListFragment") == null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            AdoreListFragment fragment = AdoreListFragment.newInstance(isAdoreMe);
            fragmentTransaction.add(R.id.contentContainer, fragment, "userListFragment");
            fragmentTransaction.commit();
        }
        setTitleLayoutVisibility(View.VISIBLE);
        setTitleBarColor(0xffed5565);
        setTitle(isAdoreMe ? R.string.adore_me_user : R.string.i_adore_user);
        setTitleTextWhite();
        setTitleTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        setTitleBottomVisibility(View.GONE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(EXTRA_KEY_IS_ADORE_ME, isAdoreMe);
    }
}
