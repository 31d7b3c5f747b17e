/*
 * Shows a paged list of adore users, either users who adore the current user or users the current
 * user adores, chosen by the isAdoreMe argument. The first page loads when the fragment is visible
 * and its view exists. Scrolling to the fully visible bottom requests the next page at an offset
 * equal to the users already held. adoreCallback appends each page, re-sorts it, starts a
 * room-status refresh and clears hasMore once the server total is reached. The header's adore
 * count is read when the view is created and refreshed by an event registered between onStart and
 * onStop.
 */
package com.tencent.od.app.profilecard.list;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.huayang.R;
import com.tencent.od.app.ThumbHelper;
import com.tencent.od.app.adore.AdoreEntry;
import com.tencent.od.app.adore.AdoreManager;
import com.tencent.od.app.adore.AdoreProtocol;
import com.tencent.od.app.fragment.gift.ODGiftManager;
import com.tencent.od.app.nowod.activity.NowOdWebActivity;
import com.tencent.od.app.profilecard.ProfileActivity;
import com.tencent.od.app.ui.CommonDialog;
import com.tencent.od.common.ODFacade;
import com.tencent.od.common.eventcenter.EventListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AdoreListFragment extends Fragment
        implements View.OnClickListener, AdoreListAdapter.ItemActionListener {

  private static final String TAG = "d";
  /**
   * Also passed to the adapter as showRank, so rank icons appear only in the adored-me list.
   */
  boolean isAdoreMe;
  /**
   * Set before each request and cleared by the callback, so only one page request is in flight at
   * a time.
   */
  boolean loading;
  boolean hasMore = true;
  AdoreListAdapter adapter;
  /**
   * Marks that the first response has arrived; after that loadAdoreUsers does nothing and further
   * pages come only from scrolling.
   */
  private boolean dataLoaded;
  private ListView listView;
  private FrameLayout rootView;
  private View emptyView;
  private TextView emptyHintView;
  private CommonDialog aboutDialog;
  AdoreProtocol.AdoreListCallback adoreCallback = new AdoreProtocol.AdoreListCallback() {
    @Override
    public void onAdoreListLoaded(int result, int total, List<AdoreEntry> users) {

      if (getActivity() == null || getActivity().isFinishing()) {
        return;
      }
      // A failed page clears loading but leaves hasMore, so the next qualifying scroll retries the
      // same offset.
      if (result != 0) {
        Toast.makeText(getActivity(), "加载数据出错", Toast.LENGTH_SHORT).show();
        loading = false;
        return;
      }

      if (adapter != null) {
        AdoreListAdapter listAdapter = adapter;
        if (users != null && users.size() != 0) {
          if (listAdapter.items == null) {
            listAdapter.items = new LinkedList<AdoreEntry>();
          }
          listAdapter.items.addAll(users);
          // Re-sorting the whole list after each page means new entries can land above rows
          // already shown.
          Collections.sort(listAdapter.items, AdoreListAdapter.NEWEST_FIRST);
          listAdapter.notifyDataSetChanged();
          listAdapter.refreshRoomStatus();
        }
        // For a total of 40, paging stops once 40 or more users are held, even if the last page
        // was short.
        if (adapter.getUserCount() >= total) {
          hasMore = false;
        }
      }

      // The empty view is forced visible only after the first response and only when it returned
      // no users.
      if (!dataLoaded) {
        dataLoaded = true;
        if (adapter == null || adapter.getUserCount() == 0) {
          emptyView.setVisibility(View.VISIBLE);
        }
      }
      loading = false;
    }
  };
  /**
   * Replaces the header count with a new fetch, which can add or remove the header row.
   */
  private final EventListener adoreUpdateListener = new EventListener() {
    @Override
    public void onEvent(String name, Object event) {
      adapter.setAdoreCount(ODFacade.getPlugin(ODGiftManager.class).fetchAdoreValue(false));
    }
  };

  /**
   * The flag travels in the arguments Bundle so onCreate can read it back after the fragment is
   * recreated.
   */
  public static final AdoreListFragment newInstance(boolean isAdoreMe) {
    Bundle b = new Bundle();
    b.putBoolean("isAdoreMe", isAdoreMe);
    AdoreListFragment fragment = new AdoreListFragment();
    fragment.setArguments(b);
    return fragment;
  }

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      this.isAdoreMe = getArguments().getBoolean("isAdoreMe");
    }
  }

  /**
   * The listener holds the adapter, so it is registered only while the fragment is started and
   * removed in onStop.
   */
  public void onStart() {
    super.onStart();
    ODFacade.registerEventWithId("event_adore_updated", 1, adoreUpdateListener);
  }

  public void onStop() {
    super.onStop();
    ODFacade.unregisterEvent("event_adore_updated", adoreUpdateListener);
  }

  public void onAttach(Activity activity) {
    super.onAttach(activity);
  }

  public void onDetach() {
    super.onDetach();
  }

  /**
   * The view check matters because this can be called before onCreateView; in that case
   * onCreateView does the first load itself.
   */
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    if (isVisibleToUser && (getView() != null)) {
      loadAdoreUsers();
    }
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_adore_user_list_layout, null);
    this.rootView = ((FrameLayout) root);
    this.emptyView = root.findViewById(R.id.emptyView);
    this.emptyHintView = ((TextView) this.emptyView.findViewById(R.id.tvEmptyHint));
    this.emptyHintView.setText(
            this.isAdoreMe ? R.string.adore_me_user_list_empty_hint : R.string.i_adore_user_list_empty_hint);

    this.emptyView.findViewById(R.id.tvAboutAdore).setOnClickListener(this);

    this.listView = ((ListView) root.findViewById(R.id.listview));
    this.listView.setEmptyView(this.emptyView);

    // isAdoreMe doubles as the adapter's showRank flag.
    this.adapter = new AdoreListAdapter(getActivity(), isAdoreMe);
    this.adapter.itemListener = this;
    this.adapter.setAdoreCount(
            ODFacade.getPlugin(ODGiftManager.class).fetchAdoreValue(true));
    this.listView.setAdapter(this.adapter);



    this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(AbsListView absListView, int i) {
      }

      @Override
      public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount,
                           int totalItemCount) {
        // Loads more only when idle, when the last row is on screen with its bottom inside the
        // list, and when more users remain.
        if (loading) {
          return;
        }
        if (totalItemCount <= 0) {
          return;
        }
        // For firstVisibleItem 8, visibleItemCount 4 and totalItemCount 12, the sum equals the
        // total, so the last row counts as visible and the checks continue.
        if (firstVisibleItem + visibleItemCount < totalItemCount) {
          return;
        }
        View lastVisibleItem = absListView.getChildAt(visibleItemCount - 1);
        if (lastVisibleItem.getBottom() > absListView.getHeight()) {
          return;
        }
        if (!hasMore) {
          return;
        }
        AdoreManager adoreManager = ODFacade.getPlugin(AdoreManager.class);
        loading = true;
        if (isAdoreMe) {
          // The offset counts users without the header row, which keeps it aligned with the server
          // list.
          adoreManager.getAdoredMeList(adapter.getUserCount(), adoreCallback);
        } else {
          adoreManager.getMyAdoredList(adapter.getUserCount(), adoreCallback);
        }
      }
    });

    // Covers a fragment that was already visible before its view existed.
    if (getUserVisibleHint()) {
      loadAdoreUsers();
    }


    return root;
  }

  /**
   * Starts the first page at offset 0; it hides the empty view until the response decides whether
   * to show it.
   */
  private void loadAdoreUsers() {
    if (this.loading) {
      return;
    }
    if (this.dataLoaded) {
      return;
    }
    this.emptyView.setVisibility(View.GONE);
    this.loading = true;
    if (this.isAdoreMe) {
      AdoreManager adoreManager = ODFacade.getPlugin(AdoreManager.class);
      adoreManager.getAdoredMeList(0, this.adoreCallback);
    } else {
      AdoreManager adoreManager = ODFacade.getPlugin(AdoreManager.class);
      adoreManager.getMyAdoredList(0, this.adoreCallback);
    }
  }

  @Override
  public void onAvatarClick(View view) {
    // The adapter's getItem handles the header shift; entries with a non-positive userId open no
    // profile.
    int pos = this.listView.getPositionForView(view);
    AdoreEntry entry = (AdoreEntry) this.adapter.getItem(pos);
    if (entry == null) {
      return;
    }
    if (entry.userId <= 0) {
      return;
    }
    ProfileActivity.startWithRoom(getActivity(), entry.userId, 0);
  }

  @Override
  public void onLiveClick(View view) {
    int pos = this.listView.getPositionForView(view);
    AdoreEntry entry = (AdoreEntry) this.adapter.getItem(pos);
    FragmentActivity activity = getActivity();
    if (activity == null) {
      return;
    }
    // Uses the room fields that refreshRoomStatus copied in, since the live button is shown only
    // when createTime is non-zero.
    String anchorPhotoLink = ThumbHelper.buildAvatarUrl(entry.avatarUrl, "qtar_pic", 160);
    NowOdWebActivity.start(activity, entry.createTime, entry.updateTime,
            entry.extra, anchorPhotoLink, entry.nickName, 2);
  }

  @Override
  public void onClick(View v) {
    String tag = "";
    if (v.getTag() instanceof String) {
      tag = (String) v.getTag();
    }
    switch (tag) {
      case "btnAboutAdoreClose":
        if (aboutDialog != null) {
          aboutDialog.dismiss();
        }
        break;
      case "tvAboutAdore":
        // The dialog is built once, with its close button wired to this same handler, and is
        // reused on later taps.
        if (aboutDialog == null) {
          View dialogRoot = this.getActivity().getLayoutInflater()
                  .inflate(R.layout.about_adore_dialog_layout, null);
          dialogRoot.findViewById(R.id.btnAboutAdoreClose).setOnClickListener(this);
          aboutDialog = CommonDialog.createWithView(dialogRoot);
        }
        aboutDialog.showDialog(getActivity());
        break;
    }
  }
}
