/*
 * Shows two AdoreListFragment pages in a ViewPager under two tab views, keeping the selected tab
 * and the visible page in step both ways. Tapping a tab sets the pager's current item, and every
 * page change, whether from a swipe or a tap, comes back through onPageSelected to flip which tab
 * is selected. The back button finishes the activity, and each onCreate sends one migration
 * report.
 */
package com.tencent.od.app.adore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.tencent.od.app.nowod.migrate.MigrateReporter;
import com.tencent.od.app.profilecard.list.AdoreListFragment;
import com.tencent.od.common.commonview.BaseActivity;
import com.tencent.huayang.R;

public class AdoreListActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

  /**
   * Starts the activity from the given one, with an intent that carries no extras.
   */
  public static void start(Activity activity) {
    activity.startActivity(new Intent(activity, AdoreListActivity.class));
  }

  private View myAdoreView;
  private View adoreMeView;
  private ViewPager viewPager;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_adore_list);
    myAdoreView = findViewById(R.id.tvMyAdore);
    myAdoreView.setOnClickListener(this);
    adoreMeView = findViewById(R.id.tvAdoreMe);
    adoreMeView.setOnClickListener(this);

    viewPager = (ViewPager) findViewById(R.id.viewPager);
    // FragmentStatePagerAdapter may destroy off-screen fragments and rebuild them through getItem,
    // so each page must be fully described by its position.
    viewPager.setAdapter(new AdorePagerAdapter(getSupportFragmentManager()));
    viewPager.addOnPageChangeListener(this);

    // Selected by hand because ViewPager does not call onPageSelected for the initial page 0.
    myAdoreView.setSelected(true);

    findViewById(R.id.btnBack).setOnClickListener(this);

    MigrateReporter.reportMigrate("lover_loading_view", 0);
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

  }


  @Override
  public void onPageSelected(int position) {
    // Page 0 belongs to the tvMyAdore tab and every other page to tvAdoreMe; this must match
    // onClick and getItem.
    if (position == 0) {
      myAdoreView.setSelected(true);
      adoreMeView.setSelected(false);
    } else {
      myAdoreView.setSelected(false);
      adoreMeView.setSelected(true);
    }
  }

  @Override
  public void onPageScrollStateChanged(int state) {

  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    // Tab taps only move the pager; the highlight changes when onPageSelected fires.
    if (id == R.id.tvMyAdore) {
      viewPager.setCurrentItem(0);

    } else if (id == R.id.tvAdoreMe) {
      viewPager.setCurrentItem(1);

    } else if (id == R.id.btnBack) {
      finish();
    }
  }

  private static final class AdorePagerAdapter extends FragmentStatePagerAdapter {

    public AdorePagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int position) {
      // Page 1 gets newInstance(true) and page 0 gets newInstance(false).
      return AdoreListFragment.newInstance(position == 1);
    }

    @Override
    public int getCount() {
      // Two pages to match the two tabs; adding a page needs matching changes in onPageSelected
      // and onClick.
      return 2;
    }

  }

}
