/*
 * Runs the main screen: a toolbar with the user's avatar and a button that opens a right-side
 * drawer listing followed anchors in a two-column grid, plus a banner that announces when a
 * followed anchor goes live. Opening the drawer creates a FollowedAnchorsPresenter bound to
 * followedView. Its callbacks fill anchorItems and switch the loading, retry and empty views,
 * while AnchorAdapter binds the items and asks for more when binding nears the end. Profile
 * queries go to the user service, and their results come back through accountListener, which
 * either refreshes the own avatar or shows the anchor banner. Observers and the avatar receiver
 * are registered in onCreate and removed in onDestroy, where the skin bitmaps collected at
 * creation are also recycled.
 */
package com.tencent.hy.module.mainpage;

import com.tencent.huayang.R;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.homepage.homepage;
import com.tencent.hy.AppControllerContract;
import com.tencent.hy.AppUtils;
import com.tencent.hy.common.d.LoginResult;
import com.tencent.hy.common.notification.Listener;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.notification.TypedListener;
import com.tencent.hy.common.report.ReportHelper;
import com.tencent.hy.common.router.UriHandler;
import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.common.thread.ThreadManager;
import com.tencent.hy.common.ui.LoadAndRetryView;
import com.tencent.hy.common.ui.SplashRedirectActivity;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.ResourceUrls;
import com.tencent.hy.common.utils.SkinUtil;
import com.tencent.hy.common.utils.UIUtil;
import com.tencent.hy.common.widget.BallLoadingView;
import com.tencent.hy.common.widget.BottomSpaceItemDecoration;
import com.tencent.hy.common.widget.CircleImageView;
import com.tencent.hy.common.widget.SpaceItemDecoration;
import com.tencent.hy.common.update.UpdateManager;
import com.tencent.hy.kernel.PayLauncher;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.kernel.account.AccountManager;
import com.tencent.hy.kernel.account.UserBatchResult;
import com.tencent.hy.kernel.account.UserInfo;
import com.tencent.hy.kernel.account.UserProfileService;
import com.tencent.hy.module.activity.ActiveInfo;
import com.tencent.hy.module.activity.ActivePickupSender;
import com.tencent.hy.module.activity.ActivityHolder;
import com.tencent.hy.module.activity.ActivityHolderPickupCallback;
import com.tencent.hy.module.activity.ActivityPrefs;
import com.tencent.hy.module.activity.GiftActivityController;
import com.tencent.hy.module.mainpage.data.FollowedAnchorsPresenter;
import com.tencent.hy.module.mainpage.data.FollowedAnchorsView;
import com.tencent.hy.module.mainpage.logic.HomepageConstants;
import com.tencent.hy.module.mainpage.logic.StringHolder;
import com.tencent.hy.module.mainpage.widget.ItemBase;
import com.tencent.hy.module.mainpage.widget.RecommendFragment;
import com.tencent.hyodcommon.PaySwitchState;
import com.tencent.pluginHelper.PluginUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements RecommendFragment.SupportCallback only through onToggleHidden, which slides the
 * header in or out, and handles clicks for the toolbar, the drawer close button and the retry
 * view.
 */
public class MainFragmentActivity extends SplashRedirectActivity implements View.OnClickListener, RecommendFragment.SupportCallback {
    private static String TAG = "MainFragmentActivity";

    /**
     * Static, so it is shared by every instance: start and onCreate set it to true and onDestroy
     * sets it to false.
     */
    public static boolean isVisible;

    /**
     * Sets isVisible as soon as the launch is requested, before the activity is created, because
     * startActivity only queues the launch.
     */
    public static void start(Context context) {
        Intent i = new Intent(context, MainFragmentActivity.class);
        context.startActivity(i);
        isVisible = true;
    }

    private FragmentManager fragmentManager;
    private Toolbar toolbar;

    private FrameLayout headerLayout;
    /**
     * Holds the last requested header state, so onToggleHidden starts an animation only when the
     * state actually changes.
     */
    private boolean headerHidden = false;

    private CircleImageView avatarView;
    private ImageView closeNavView;
    private ImageView openFollowedButton;
    private View mainFrameLayout;
    private ImageView headBkgView;
    private ImageView titleView;

    private BallLoadingView loadingView;

    private RecyclerView anchorListView;
    private LinearLayout followedContainer;
    LoadAndRetryView retryView;

    TextView emptyTipView;
    FollowedAnchorsPresenter followedLoader;

    private RelativeLayout followedTitleLayout;
    private DrawerLayout drawerLayout;
    private AnchorAdapter anchorAdapter;

    /**
     * Filled in onCreate and reused for the drawer title's top margin, the toolbar skin size and
     * the offset used to hide the header.
     */
    private int statusBarHeight = 0;

    /**
     * Backing list for AnchorAdapter. showAnchors replaces its whole content on the main thread
     * rather than appending.
     */
    private ArrayList<ItemBase> anchorItems = new ArrayList<>();
    /**
     * Paging flags: showContent clears hasMore when no more data exists, isLoading marks a request
     * in flight, and closing the drawer resets both so the next opening starts fresh.
     */
    boolean hasMore = true;
    boolean isLoading = false;
    private TextView onlineTipsView;

    /**
     * True while the anchor-online banner is visible. Both dismissal paths check it before calling
     * hideOnlineTips.
     */
    boolean onlineTipsShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.info(TAG, "onCreate");

        isVisible = true;

        // Each of these three registrations has a matching removeObserver in onDestroy, so the
        // listeners stop receiving events once the activity is gone.
        NotificationCenter.getInstance().addObserver(StringHolder.class, anchorStartListener);
        NotificationCenter.getInstance().addObserver(accountListener);
        NotificationCenter.getInstance().addObserver(loginStateListener);

        Logger2.info("perflog", "花样大厅显示 time = " + System.currentTimeMillis());
        setContentView(R.layout.activity_main);

        headerLayout = (FrameLayout) findViewById(R.id.ll_header);

        // toolbar is null on a fresh instance, so the avatar and the follow button are wired only
        // when the toolbar view is found in the header.
        if (toolbar == null) {
            toolbar = (Toolbar) headerLayout.findViewById(R.id.toolbar_actionbar);
            if (toolbar != null) {
                setSupportActionBar(toolbar);
                getSupportActionBar().setDisplayShowTitleEnabled(false);
                getSupportActionBar();
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                toolbar.setNavigationContentDescription(null);

                avatarView = (CircleImageView) toolbar.findViewById(R.id.head);
                avatarView.setImageResource(SkinUtil.getDefaultHeadRes());
                avatarView.setBorderWidth(getResources().getDimensionPixelSize(R.dimen.head_border_width));
                avatarView.setBorderColor(Color.TRANSPARENT);
                avatarView.setOnClickListener(this);

                // Runs after avatarView is set up, because the profile result is displayed into
                // avatarView by accountListener.
                queryUserProfile();

                openFollowedButton = (ImageView) toolbar.findViewById(R.id.iv_open_followed_anchors);
                openFollowedButton.setOnClickListener(this);
            }
        }

        statusBarHeight = UIUtil.getStatusBarHeight(this);

        drawerLayout = (DrawerLayout) findViewById(R.id.dl_root);
        // Each drawer opening builds a new presenter bound to followedView and requests the first
        // page. Closing detaches the presenter's model listener, empties its anchor list, drops it
        // and resets the paging flags, so load-more and retry clicks do nothing until the drawer
        // opens again.
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                followedLoader = new FollowedAnchorsPresenter(followedView);
                followedLoader.showLoadingMore();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                if (followedLoader != null) {
                    FollowedAnchorsPresenter presenter = followedLoader;
                    presenter.model.listener = null;
                    presenter.anchors.clear();
                    followedLoader = null;
                }
                hasMore = true;
                isLoading = false;

                emptyTipView.setVisibility(View.GONE);
                retryView.setVisibility(View.GONE);
            }
        });

        mainFrameLayout = findViewById(R.id.main_frameLayout);
        headBkgView = (ImageView) findViewById(R.id.iv_head_bkg);
        titleView = (ImageView) findViewById(R.id.iv_huayang_title);

        // Each skin call receives the shared bitmaps list, which onDestroy recycles and clears.
        SkinUtil.applySkin("main_bkg", mainFrameLayout, bitmaps, 0);
        SkinUtil.applySkin("main_toolbar_bkg", headBkgView, bitmaps, statusBarHeight, UIUtil.getActionBarSize(this));
        SkinUtil.applySkin("main_title", titleView, bitmaps, 0);
        SkinUtil.applySkin("main_follow", openFollowedButton, bitmaps, 0);

        followedContainer = (LinearLayout) findViewById(R.id.ll_followed_container);
        followedTitleLayout = (RelativeLayout) findViewById(R.id.rl_followed_title);
        closeNavView = (ImageView) findViewById(R.id.iv_close_nav);
        emptyTipView = (TextView) findViewById(R.id.tv_empty_anchor_list);
        loadingView = (BallLoadingView) findViewById(R.id.iv_followed_loading);
        retryView = (LoadAndRetryView) findViewById(R.id.follow_load_retry_view);
        retryView.setOnClickListener(this);

        closeNavView.setOnClickListener(this);

        anchorListView = (RecyclerView) findViewById(R.id.rv_anchor_list);
        // Two columns, so each anchor cell takes half the drawer width.
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        anchorListView.setLayoutManager(manager);
        anchorListView.addItemDecoration(new SpaceItemDecoration());
        anchorListView.addItemDecoration(new BottomSpaceItemDecoration());
        anchorListView.setHasFixedSize(true);

        anchorAdapter = new AnchorAdapter(this);
        anchorListView.setAdapter(anchorAdapter);

        onlineTipsView = (TextView) findViewById(R.id.tv_anchor_online_tips);

        // Edits the title's layout params in place to push the drawer title below the status bar,
        // which the drawer draws over once it is made translucent on the next line.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) followedTitleLayout.getLayoutParams();
        layoutParams.topMargin = statusBarHeight;

        UIUtil.setDrawerTranslucent(this, drawerLayout);
        Logger2.info(TAG, "tint height:" + statusBarHeight);

        fragmentManager = getSupportFragmentManager();
        // The update controller is told to force-stop only when the app is not in plugin mode and
        // an account with user info exists.
        if (!((AppControllerContract) AppUtils.getApplication()).isPluginMode()) {
            Account account = (Account) ServiceLocator.getInstance().get("account_service");
            if (account != null && account.userInfo != null) {
                Logger2.info(TAG, "start update...");
                UpdateManager.getInstance().getController().setForceStop(true);
            }
        }
        // The holder keeps a reference to this activity that the pickup block, onBackPressed,
        // onResume and onDestroy all read.
        activityHolder = new ActivityHolder(this);

        // 活动资格检查
        ActivityHolder holder = activityHolder;
        // The label lets the break statements skip the rest of the block once the saved activity
        // info rules the user out.
        pickup:
        {
            if (holder.activityRef != null) {
                Context context = holder.activityRef.get();
                if (context != null) {
                    // When the saved prefs mark the user as qualified but not yet picked up, and
                    // an skey is available, a pickup request of type 1 is sent with the skey as a
                    // string and a callback bound to the holder and the application context.
                    if (ActivityPrefs.isCanButNoPickup(context)) {
                        ServiceLocator.getInstance().get("account_service");
                        byte[] skey = AccountManager.getInstance().getSKey();
                        if (skey != null) {
                            Context applicationContext = context.getApplicationContext();
                            PaySwitchState.getInstance();
                            String appId = PayLauncher.userAgentQq;
                            new ActivePickupSender().sendPickupRequest(1, "skey", new String(skey), appId, 0L,
                                    new ActivityHolderPickupCallback(holder, applicationContext));
                        }
                    }
                    // Loads the saved info for activity type 1. A nonzero errorCode, or an
                    // existing "ActiveHasDisplayed__1" account value, ends the block early.
                    ActiveInfo activeInfo = ActivityPrefs.loadActiveInfo(context, 1, true);
                    if (activeInfo != null && activeInfo.activeType == 1) {
                        if (activeInfo.errorCode != 0) {
                            new StringBuilder("没有领取资格").append(activeInfo.errorCode);
                            break pickup;
                        }
                        // Any exception from the account-value lookup is swallowed, and execution
                        // then continues after the lookup.
                        try {
                            if (ActivityPrefs.getAccountValue(context, "ActiveHasDisplayed__" + activeInfo.activeType) != null) {
                                break pickup;
                            }
                        } catch (Exception ignored) {
                        }
                    }
                    ServiceLocator.getInstance().get("account_service");
                    byte[] currentSkey = AccountManager.getInstance().getSKey();
                    new ActivePickupSender();
                    if (currentSkey != null) {
                        new String(currentSkey);
                    }
                }
            }
        }

        //监听头像变化通知
        String permission = "com.tencent.hy.permissions.broadcast";
        // Only senders holding the chosen permission can reach avatarReceiver. When the process
        // name starts with the checked prefix, the host's push permission is used instead of the
        // app's own.
        String processname = AppUtils.getProcessName(this.getApplicationContext());
        if (processname.startsWith("com.tencent.mobileqq")) {
            permission = "com.tencent.msg.permission.pushnotify";
        }
        IntentFilter filter = new IntentFilter("com.tencent.update.self.avatar");
        // Registered with a null handler, so onReceive runs on the main thread. It is unregistered
        // in onDestroy.
        registerReceiver(avatarReceiver, filter, permission, null);
    }

    /**
     * Asks the user service for the logged-in account's profile, and the answer reaches
     * accountListener. It assumes the account service and its userInfo are present.
     */
    private void queryUserProfile() {
        UserProfileService userProfileService = (UserProfileService) ServiceLocator.getInstance().get("user_service");
        if (userProfileService == null) {
            Logger2.warn(TAG, "none userProfile service instance, QueryLoginUserInfo failed");
            return;
        }

        // The flag is cleared only once a service exists. If the early return above is taken, a
        // pending refresh stays set and onResume tries again.
        needRefreshProfile = false;
        userProfileService.sendQuery(0, ((Account) ServiceLocator.getInstance().get("account_service")).userInfo.uin);
    }

    @Override
    public void onBackPressed() {
        // Back presses are handled in a fixed order: an open drawer first, then a shown activity
        // widget, and only then the double-press exit.
        if (closeDrawerMenu()) {
            return;
        }

        ActivityHolder holder = activityHolder;
        boolean consumed = false;
        // A present widget is destroyed in either branch, but the press counts as consumed only
        // when hide() returned true.
        if (holder.widget != null) {
            if (holder.widget.hide()) {
                holder.widget.destroy();
                holder.widget = null;
                consumed = true;
            } else {
                holder.widget.destroy();
                holder.widget = null;
            }
        }
        if (consumed) {
            return;
        }

        // Example: a first press at time t shows the toast and records t. A second press at t+1500
        // exits the app, while one at t+2500 shows the toast again and restarts the window.
        // Because lastBackPressTime starts at 0, the first press always shows the toast.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            // 2秒内再次按返回键才退出
            UIUtil.showToastById(R.string.exit_prompt_wording);
            lastBackPressTime = System.currentTimeMillis();
        } else {
            ((AppControllerContract) AppUtils.getApplication()).exitApp();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isVisible = false;

        // Recycles only the bitmaps that are still live, then empties the list so nothing keeps
        // recycled bitmaps.
        if (bitmaps != null && !bitmaps.isEmpty()) {
            for (Bitmap bitmap : bitmaps) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            bitmaps.clear();
        }

        unregisterReceiver(avatarReceiver);
        NotificationCenter.getInstance().removeObserver(StringHolder.class, anchorStartListener);
        NotificationCenter.getInstance().removeObserver(accountListener);
        NotificationCenter.getInstance().removeObserver(loginStateListener);

        // Tears down any widget and clears and drops the holder's activity reference, so the
        // holder stops pointing at this activity.
        ActivityHolder holder = activityHolder;
        if (holder.widget != null) {
            holder.widget.hide();
            holder.widget.destroy();
            holder.widget = null;
        }
        if (holder.activityRef != null) {
            holder.activityRef.clear();
            holder.activityRef = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A showing widget is removed on return to this screen once its gift button has been
        // clicked for that widget's active type.
        if (activityHolder != null) {
            ActivityHolder holder = activityHolder;
            if (holder.widget != null && holder.widget.showing) {
                Context context = holder.activityRef.get();
                if (context != null && GiftActivityController.hasGiftBtnClicked(context, holder.widget.getActiveType())) {
                    holder.widget.hide();
                    holder.widget.destroy();
                    holder.widget = null;
                }
            }
        }

        // Set by loginStateListener after a login event, so the avatar is reloaded when the screen
        // comes back.
        if (needRefreshProfile) {
            queryUserProfile();
        }
    }

    /**
     * Builds the options once and caches them in displayOptions. The toolbar avatar and every
     * anchor cell share them: the default head image is used while loading, for empty URIs and on
     * failure, with memory and disk caching on.
     */
    private DisplayImageOptions buildDisplayOptions() {
        if (displayOptions == null) {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.showImageOnLoading(SkinUtil.getDefaultHeadRes())
                    .showImageForEmptyUri(SkinUtil.getDefaultHeadRes())
                    .showImageOnFail(SkinUtil.getDefaultHeadRes())
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(false);
            displayOptions = builder.bitmapConfig(Bitmap.Config.ARGB_8888).build();
        }
        return displayOptions;
    }

    @Override
    public void onClick(View v) {
        // Any click within 500 ms of the previous one is dropped, and the drop also restarts the
        // window. Example: taps at 0, 300 and 700 ms handle only the first, since 300−0 and
        // 700−300 are both under 500.
        if (System.currentTimeMillis() - lastClickTime < 500) {
            lastClickTime = System.currentTimeMillis();
            return;
        }
        lastClickTime = System.currentTimeMillis();

        int viewId = v.getId();
        if (viewId == R.id.head) {
            PluginUtils.launchProfileCard(this, AccountManager.getInstance().getUin());
        } else if (viewId == R.id.iv_open_followed_anchors) {
            drawerLayout.openDrawer(Gravity.END);
            new ReportHelper.ReportBuilder().setAction("click_follow").report();
        } else if (viewId == R.id.iv_close_nav) {
            drawerLayout.closeDrawers();
        } else if (viewId == R.id.follow_load_retry_view) {
            retryView.setVisibility(View.GONE);
            if (followedLoader != null) {
                followedLoader.showLoadingMore();
            }
        }
    }

    /**
     * Returns true only when the END drawer exists and is open. In that
     * case onBackPressed stops here.
     */
    private boolean closeDrawerMenu() {
        // closeDrawers closes every drawer, not only the END one.
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawers();
            return true;
        }
        return false;
    }

    @Override
    public void onToggleHidden(boolean hide) {
        // Any toggle dismisses a visible banner, even when the header state itself does not
        // change.
        if (onlineTipsShown) {
            hideOnlineTips();
        }

        if (headerHidden == hide) {
            return;
        }
        headerHidden = hide;

        Logger2.verbose(TAG, "hideActionBar hide=%b", hide);

        // Moves the header up so that only a status-bar-high strip stays on screen. Example:
        // bottom 200 px and status bar 60 px give translationY −140. The animation starts on its
        // own over 300 ms with deceleration.
        int endPos = -headerLayout.getBottom() + statusBarHeight;
        if (!hide) {
            headerLayout.animate().translationY(0).setDuration(300).setInterpolator(new DecelerateInterpolator());
        } else {
            headerLayout.animate().translationY(endPos).setDuration(300).setInterpolator(new DecelerateInterpolator());
        }
    }

    /**
     * Callback target for the presenter created when the drawer opens. It drives anchorItems, the
     * paging flags and the visibility of the list, spinner, retry and empty-tip views.
     */
    FollowedAnchorsView followedView = new FollowedAnchorsView() {
        @Override
        public void showAnchors(final List<homepage.AnchorInfo> anchors) {
            // The retry view is hidden at once, but the list swap is posted to the main thread.
            // Since the list is cleared before refilling, each call must carry every anchor to
            // show. A null list leaves the current items untouched.
            retryView.setVisibility(View.GONE);
            if (anchors == null) {
                return;
            }
            Logger2.verbose(TAG, "anchor list size:" + anchors.size());

            ThreadManager.getInstance().postMain(new Runnable() {
                @Override
                public void run() {
                    anchorListView.setVisibility(View.VISIBLE);
                    emptyTipView.setVisibility(View.GONE);
                    anchorItems.clear();
                    for (homepage.AnchorInfo anchorInfo : anchors) {
                        anchorItems.add(new AnchorItem(anchorInfo));
                    }
                    anchorAdapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public void showLoadingMore() {
            // Only marks a request in flight: no spinner is shown, unlike showLoading.
            isLoading = true;
        }

        @Override
        public void showLoading() {
            loadingView.setVisibility(View.VISIBLE);
            retryView.setVisibility(View.GONE);
            isLoading = true;
        }

        @Override
        public void hideLoading() {
            loadingView.setVisibility(View.GONE);
            isLoading = false;
            // Retry appears only when nothing has loaded yet, for example when the first page
            // fails. Once items exist, a failed later page leaves the list as it is.
            if (anchorItems == null || anchorItems.isEmpty()) {
                retryView.setVisibility(View.VISIBLE);
            } else {
                retryView.setVisibility(View.GONE);
            }
        }

        @Override
        public void showMessage(String msg) {
            // Replaces the grid with the message, for example when the user follows nobody.
            emptyTipView.setVisibility(View.VISIBLE);
            emptyTipView.setText(msg);

            anchorListView.setVisibility(View.GONE);
            retryView.setVisibility(View.GONE);
        }

        @Override
        public void showContent() {
            Logger2.warn(TAG, "no more data");
            // Clearing hasMore stops every later load-more request from onBindViewHolder until the
            // drawer is closed and reopened.
            hasMore = false;
        }


    };

    /**
     * Inner adapter reading the activity's anchorItems directly. Only layout version 1 has a view
     * holder and a binding branch.
     */
    private final class AnchorAdapter extends RecyclerView.Adapter {

        private Context context;

        public AnchorAdapter(Context context) {
            super();
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return anchorItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The view type is the item's layoutVersion, which comes from ItemBase.
            return anchorItems.get(position).layoutVersion;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            switch (viewType) {
                case 1:
                    return new AnchorViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_anchor_info, parent, false));
            }
            return null;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            BaseViewHolder vh = (BaseViewHolder) holder;
            // Fills the name, one of two fixed labels depending on whether uint32_anchor_type is
            // 0, and the avatar image loaded with the shared display options.
            switch (getItemViewType(position)) {
                case 1:
                    AnchorItem anchorItem = (AnchorItem) anchorItems.get(position);
                    AnchorViewHolder anchorViewHolder = (AnchorViewHolder) vh;
                    anchorViewHolder.nameView.setText(anchorItem.anchorInfo.string_anchor_name.get());
                    if (anchorItem.anchorInfo.uint32_anchor_type.get() == 0) {
                        anchorViewHolder.typeView.setText("正在直播");
                    } else {
                        anchorViewHolder.typeView.setText("正在交友");
                    }
                    ImageLoader.getInstance().displayImage(anchorItem.anchorInfo.string_anchor_pic.get(), anchorViewHolder.avatarView, buildDisplayOptions());
                    break;
            }
            // Example: with 10 items, binding positions 8 and 9 gives 2 and 1 remaining, so a
            // request is made when hasMore is true, isLoading is false and a presenter exists.
            int totalCount = anchorAdapter.getItemCount();
            int resetCount = totalCount - position;
            if (resetCount <= 2) {
                //还剩最后两个item时就开始请求网络获取更多数据
                if (hasMore && !isLoading && followedLoader != null) {
                    Logger2.verbose(TAG, "load more followed data");
                    followedLoader.showLoadingMore();
                }
            }

        }

        /**
         * Base type that onBindViewHolder casts every holder to before narrowing by view type.
         */
        class BaseViewHolder extends RecyclerView.ViewHolder {
            View itemView;

            public BaseViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
            }
        }

        /**
         * Makes the whole cell the click target and caches its avatar, label and name views for
         * binding.
         */
        final class AnchorViewHolder extends BaseViewHolder implements View.OnClickListener {
            public AnchorViewHolder(View itemView) {
                super(itemView);
                itemLayout = (LinearLayout) itemView;
                avatarView = (ImageView) itemView.findViewById(R.id.iv_anchor_avatar);
                typeView = (TextView) itemView.findViewById(R.id.tv_anchor_type);
                nameView = (TextView) itemView.findViewById(R.id.tv_anchor_name);
                itemLayout.setOnClickListener(this);
            }

            private LinearLayout itemLayout;
            private ImageView avatarView;
            private TextView typeView;
            private TextView nameView;

            @Override
            public void onClick(View v) {
                if (v == itemLayout) {
                    // getAdapterPosition can be −1 or stale while the list is changing, so
                    // out-of-range positions are ignored.
                    int pos = getAdapterPosition();
                    if (pos < 0 || pos >= anchorItems.size()) {
                        return;
                    }
                    AnchorItem anchorItem = (AnchorItem) anchorItems.get(pos);
                    String jumpUrl = anchorItem.anchorInfo.string_jump_url.get();
                    long anchor = anchorItem.anchorInfo.uint64_anchor_uin.get();
                    // Reports the click with the anchor's uin, then routes the anchor's jump URL
                    // through UriHandler.
                    new ReportHelper.ReportBuilder().setAction("click_follow_archor").addParam("anchor", anchor).report();
                    Logger2.error(TAG, jumpUrl);
                    UriHandler.handleUriString(jumpUrl);
                }
            }
        }
    }

    /**
     * Wraps one AnchorInfo. Its layoutVersion, inherited from ItemBase, selects the adapter's view
     * type.
     */
    private static final class AnchorItem extends ItemBase {
        homepage.AnchorInfo anchorInfo;

        public AnchorItem(homepage.AnchorInfo anchorInfo) {
            super();
            this.anchorInfo = anchorInfo;
        }

    }

    private long lastBackPressTime = 0;
    private long lastClickTime = 0;
    private DisplayImageOptions displayOptions = null;
    /**
     * Set by anchorStartListener. accountListener compares each result uin against it to decide
     * whether to show the banner.
     */
    private long anchorUin;

    private Listener<StringHolder> anchorStartListener = new Listener<StringHolder>() {
        @Override
        public void onEvent(StringHolder stringHolder) {
            // Null or empty values are ignored. A non-numeric value makes Long.parseLong throw
            // NumberFormatException.
            if (stringHolder.value == null || "".equals(stringHolder.value)) {
                return;
            }
            String str = stringHolder.value;
            // Stored before the service check, then the anchor's profile is queried, and the
            // answer arrives in accountListener.
            anchorUin = Long.parseLong(str);
            Logger2.info(TAG, "on Anchor Start Event with uin:" + str);
            UserProfileService userProfileService = (UserProfileService) ServiceLocator.getInstance().get("user_service");
            if (userProfileService == null) {
                Logger2.warn(TAG, "none userProfile service instance, QueryLoginUserInfo failed");
                return;
            }
            userProfileService.sendQuery(0, anchorUin);
        }
    };

    /**
     * Raised by a login event and consumed in onResume through queryUserProfile, which clears it.
     */
    private boolean needRefreshProfile = false;

    private TypedListener<LoginResult> loginStateListener = new TypedListener<LoginResult>(LoginResult.class) {
        @Override
        public void onEvent(LoginResult result) {
            needRefreshProfile = true;
        }
    };

    private TypedListener<UserBatchResult> accountListener = new TypedListener<UserBatchResult>(UserBatchResult.class) {
        @Override
        public void onEvent(UserBatchResult userBatchResult) {
            // Failed batches are ignored.
            if (userBatchResult.result != 0) {
                return;
            }
            UserInfo tempUserInfo;
            UserInfo temp = ((Account) ServiceLocator.getInstance().get("account_service")).userInfo;
            // The own-uin match is tested first, updates the account's headKey and timestamp,
            // loads an 80-size avatar and returns. So if anchorUin equals the user's own uin, no
            // banner appears.
            for (UserInfo userInfo : userBatchResult.users) {
                if (userInfo.uin == temp.uin) {
                    temp.headKey = userInfo.headKey;
                    temp.timestamp = userInfo.timestamp;
                    tempUserInfo = ((Account) ServiceLocator.getInstance().get("account_service")).userInfo;
                    String url = ResourceUrls.getAvatarUrl(tempUserInfo.headKey, 80, tempUserInfo.timestamp);
                    ImageLoader.getInstance().displayImage(url, avatarView, buildDisplayOptions());
                    return;
                } else if (userInfo.uin == anchorUin) {
                    Logger2.info(TAG, "query online anchor inof successed:" + userInfo.name);
                    if (headerHidden) {
                        onToggleHidden(false);
                    }
                    Logger2.info(TAG, "show online anchor tips");
                    onlineTipsView.setVisibility(View.VISIBLE);
                    onlineTipsView.setText("您关注的“" + userInfo.name + "”开播啦");
                    onlineTipsShown = true;
                    // The delayed hide checks the flag, so a banner already dismissed through
                    // onToggleHidden is not touched again.
                    ThreadManager.getInstance().postMainDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (onlineTipsShown) {
                                hideOnlineTips();
                            }
                        }
                    }, 5000);
                }

            }
        }
    };

    /**
     * Receives the skin images from onCreate and is recycled and cleared in onDestroy.
     */
    private ArrayList<Bitmap> bitmaps = new ArrayList<>();
    private ActivityHolder activityHolder;

    /**
     * Shared by onToggleHidden and the 5-second timer in accountListener, and keeps
     * onlineTipsShown in step with the view.
     */
    final void hideOnlineTips() {
        onlineTipsView.setVisibility(View.GONE);
        onlineTipsShown = false;
    }

    private Listener<HomepageConstants> onlineStateListener = new Listener<HomepageConstants>() {
        @Override
        public void onEvent(HomepageConstants anchorInfo) {
        }
    };

    /**
     * Refreshes the own avatar only when the intent's uin equals the account uin as a decimal
     * string. Example: for account 12345, "12345" matches but "012345" does not.
     */
    private BroadcastReceiver avatarReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.tencent.update.self.avatar".equals(action)) {
                Logger2.debug(TAG, "receive update avatar action");
                String uin = intent.getStringExtra("uin");
                if (TextUtils.isEmpty(uin)) {
                    return;
                }
                Account account = (Account) ServiceLocator.getInstance().get("account_service");
                long myUin = account.userInfo.uin;
                if (uin.equals("" + myUin)) {
                    queryUserProfile();
                }
            }
        }
    };
}
