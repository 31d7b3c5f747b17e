/*
 * Hosts a ScoreListFragment for one room under a red title bar. The room id and starting tab come
 * from the intent extras on first launch and from the saved state on recreation;
 * onSaveInstanceState writes them back under the same keys. The fragment is looked up by tag, so a
 * recreated activity reuses the restored fragment instead of adding a second one.
 */
package com.tencent.od.app.fragment.score;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import com.tencent.huayang.R;
import com.tencent.od.common.commonview.TitleBarActivity;

public class ODScoreListActivity extends TitleBarActivity
{
    private long roomId;

    private int initialIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Bundle args = getIntent().getExtras();
        if (savedInstanceState != null) {
            // Saved state takes precedence over the intent and holds the values written by
            // onSaveInstanceState.
            args = savedInstanceState;
        }
        // A missing ROOM_ID reads as 0, which ScoreListFragment.newInstance rejects with an
        // exception.
        roomId = args.getLong("ROOM_ID");
        initialIndex = args.getInt("INITIAL_INDEX");
        setContentView(R.layout.activity_login);
        setTitleLayoutVisibility(View.VISIBLE);
        setTitleText("榜单");
        setTitleTextWhite();

        setTitleTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

        showTitleTop();
        // The getColor overload that takes a theme exists from API 23 onward; older devices use
        // the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setTitleBarColor(getResources().getColor(R.color.app_common_red_color,null));
        } else {
            setTitleBarColor(getResources().getColor(R.color.app_common_red_color));
        }

        setRightButtonVisibility(View.GONE);
        setTitleBottomVisibility(View.GONE);


        FragmentManager fm = getFragmentManager();
        Fragment fragment = fm.findFragmentByTag("ODScoreDialogFragment");
        if (fragment == null) {

            fragment = ScoreListFragment.newInstance(roomId, initialIndex);

            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.container, fragment, "ODScoreDialogFragment");
            // Allowing state loss lets the add go through even after the activity's state has been
            // saved.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putLong("ROOM_ID", roomId);
        outState.putInt("INITIAL_INDEX", initialIndex);
    }
}
