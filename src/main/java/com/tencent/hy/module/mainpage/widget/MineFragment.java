/*
 * Builds the personal page: a profile header above a two-tab pager (followed anchors and watch
 * history). As the visible tab's list scrolls, the header slides up and the title bar fades in.
 * Each tab fragment reports its scrolls back through onScroll2 with its page index, and only the
 * currently shown page moves the header. On a tab switch, the new tab's list is aligned to the
 * header's current visible height and then refreshed. The fragment also fills in the nickname and
 * gift balance from service-locator services. It keeps its notification observers registered until
 * onDestroyView removes all five.
 */
package com.tencent.hy.module.mainpage.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tencent.huayang.R;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.notification.Listener;
import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.common.update.UpdateManager;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.UIUtil;
import com.tencent.hy.common.widget.PagerSlidingTabStrip;
import com.tencent.hy.common.widget.TintView;
import com.tencent.hy.common.widget.ViewUtils;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.kernel.account.AccountUpdateEvent;
import com.tencent.hy.kernel.account.UserInfo;
import com.tencent.hy.kernel.account.UserInfoEvent;
import com.tencent.hy.kernel.account.UserProfileService;
import com.tencent.hy.kernel.net.NetEvent;
import com.tencent.hy.module.roomlist.GiftService;
import com.tencent.hy.module.roomlist.RoomListEvent;
import com.tencent.hy.module.setting.SettingEvent;

public class MineFragment extends Fragment implements ViewPager.OnPageChangeListener,ScrollTabHolder{
    private static final String TAG = MineFragment.class.getSimpleName();
    private InfoPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private View infoView;

    private TextView balanceText;
    /**
     * Stays 0 until onScroll2 can measure the laid-out tab strip and title bar. Until then
     * minTranslation is 0 as well.
     */
    private int scrollRange;
    private int headerHeight;
    private PagerSlidingTabStrip tabStrip;
    private int minTranslation;
    private View titleBar;
    TextView titleText;
    private TintView statusBar;
    /**
     * Lets onPageSelected refresh a tab only when the page really changed.
     */
    private int lastPage = 0;
    private int lastScrollY = 0;
    /**
     * Set in onDestroyView and package-visible, so listener classes can check whether the view is
     * gone.
     */
    boolean destroyed = false;
    private boolean scrollingDown = false;
    private Listener<RoomListEvent> roomListListener = new RoomListListener(this);
    private Listener<UserInfoEvent> accountInfoListener = new AccountInfoListener(this);
    private Listener<SettingEvent> settingListener = new SettingListener(this);
    Listener<AccountUpdateEvent> accountListener = new AccountListener(this);
    private DisplayImageOptions defaultOptions = null;
    Listener<NetEvent> netListener = new MineNetListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.layout_mine,container, false);
        initViews(view);
        return view ;
    }

    private void initViews(View view){


        statusBar = new TintView(getActivity());
        // Starts as a translucent black tint; applyTitleAlpha later replaces the color with the
        // fading title color.
        statusBar.setTintColor(0x99000000);

        tabStrip = (PagerSlidingTabStrip)view.findViewById(R.id.tabs);
        viewPager = (ViewPager)view.findViewById(R.id.personal_info_pager);
        infoView = view.findViewById(R.id.personal_info);
        balanceText= (TextView)view.findViewById(R.id.t_balance);
        titleBar = view.findViewById(R.id.title_bar);
        titleText =(TextView) view.findViewById(R.id.title);
        // The adapter's scroll holder is set before setAdapter, so the first fragments it creates
        // already report their scrolls to this page.
        pagerAdapter = new InfoPagerAdapter(getFragmentManager());
        applyStatusBarPadding();
        pagerAdapter.setListener(this);
        viewPager.setAdapter(pagerAdapter);
        // The limit is larger than the two pages, so both tab fragments stay alive and keep their
        // scroll state while the other tab is shown.
        viewPager.setOffscreenPageLimit(3);
        tabStrip.setViewPager(viewPager);
        // Page changes reach this fragment through the tab strip, which is bound to the pager in
        // the line before.
        tabStrip.setOnPageChangeListener(this);
        pagerAdapter.notifyDataSetChanged();
        headerHeight = getResources().getDimensionPixelSize(R.dimen.header_height);
        // scrollRange is still 0 here, so the header cannot move until onScroll2 computes the real
        // range.
        minTranslation =-scrollRange;
        initUserInfo(view);
        infoView.setOnTouchListener(new InfoTouchListener(this));

        showRedPoint(view);
        view.findViewById(R.id.nick_name).setOnClickListener(new NickNameClickListener(this));
        view.findViewById(R.id.setting).setOnClickListener(new SettingClickListener(this));
        view.findViewById(R.id.user_logo).setOnClickListener(new AvatarClickListener(this));
        NotificationCenter.getInstance().addObserver(SettingEvent.class,settingListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 with RESULT_OK and an avatar or nickname change triggers a fresh profile
        // query. Other results are ignored.
        if(resultCode == Activity.RESULT_OK && requestCode ==1 &&
            (data.getBooleanExtra("AvatarModified", false) ||
                data.getBooleanExtra("NicknameModified", false))) {
                queryUserInfo();
        }
    }

    private void showRedPoint(View view) {
        // Only ever shows the marker; nothing here hides it again.
        if (UpdateManager.getInstance().getUpdateChecker().getUpdateInfo().hasNewVersion()) {
            view.findViewById(R.id.red_point).setVisibility(View.VISIBLE);
        }
    }

    private void applyStatusBarPadding() {
        // From KitKat on, the title bar is pushed down by the status bar height, which suggests
        // content is drawn under the status bar. The cast requires the title bar to sit in a
        // FrameLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            FrameLayout.LayoutParams lp =
                (FrameLayout.LayoutParams)titleBar.getLayoutParams();
            lp.topMargin = UIUtil.getStatusBarHeight(getActivity());
            titleBar.setLayoutParams(lp);
        }
    }

    @Override
    public void onResume(){
        super.onResume();
            // Asks for a fresh balance on every resume; the result arrives later through the
            // observers registered in initGiftBalance.
            GiftService giftService = (GiftService) ServiceLocator.getInstance().get("gift_service");
            if(giftService !=null) {
                giftService.queryBalance();
            }

    }
    @Override
    public void onDestroy(){
        super.onDestroy();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        destroyed = true;

        // Removes every observer this fragment can register, including those skipped when
        // initUserInfo returned early.
        NotificationCenter.getInstance().removeObserver(AccountUpdateEvent.class, accountListener);
        NotificationCenter.getInstance().removeObserver(RoomListEvent.class,roomListListener);
        NotificationCenter.getInstance().removeObserver(NetEvent.class, netListener);
        NotificationCenter.getInstance().removeObserver(UserInfoEvent.class, accountInfoListener);
        NotificationCenter.getInstance().removeObserver(SettingEvent.class, settingListener);
    }

    @Override
    public void scrollToOffset(int top) {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void onScroll2(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int pagePosition) {

        // Scroll reports from a page that is not shown are ignored, so an off-screen list cannot
        // move the header.
        if(viewPager.getCurrentItem() == pagePosition) {
            // The scroll range is only known once the tab strip and title bar have been laid out
            if(scrollRange == 0){
                if(tabStrip.getHeight() != 0 && titleBar.getHeight()!= 0){
                    int statusBarHeight = 0;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        statusBarHeight = UIUtil.getStatusBarHeight(getActivity());
                    }
                    // Example: header 600, tab strip 120, title bar 140 and status bar 60 give a
                    // range of 280, so the header may move at most 280 px up and stop with the
                    // tabs under the title bar.
                    scrollRange   = headerHeight - tabStrip.getHeight()-titleBar.getHeight() - statusBarHeight;
                    minTranslation = -scrollRange;
                }

            }
            int top = computeScrollY(view);

            // The last position and direction are updated only after a move of more than 50 px
            // from the last recorded position, which filters out small jitter.
            if(Math.abs(top - lastScrollY) > 50){
                scrollingDown = (top - lastScrollY)>0;
                lastScrollY = top;
            }
            // The header follows the list one-to-one but stops at minTranslation. With a range of
            // 280, a scroll of 920 still leaves the translation at -280.
            ViewHelper.setTranslationY(infoView, Math.max(-top, minTranslation));

            // First the fraction of the range covered so far (0..1). The second step maps 6/7..1
            // onto 0..1, so the title stays transparent for most of the range. Example:
            // translation -260 of -280 gives 0.929, then 0.929*7-6 = 0.5, and -240 gives 0.
            float alpha  = clamp(ViewHelper.getTranslationY(infoView) / minTranslation ,0,1);
            alpha = clamp(alpha * 7 - 6,0,1);
            applyTitleAlpha(alpha);
        }

    }

    /**
     * Tints the title bar, title text and status bar with the given opacity (0..1).
     */
    private void applyTitleAlpha(float alpha) {
        // Example: 0.5 becomes 127. The background and the status bar tint use the same dark RGB,
        // so they match at every opacity.
        int alpha2 = (int) (alpha * 255);
        ViewUtils.setBackground(titleBar, new ColorDrawable(Color.argb(alpha2, 32, 29, 35)));
        int textColor = Color.argb(alpha2, 255, 255, 255);
        titleText.setTextColor(textColor);

        statusBar.setTintEnabled(true);
        statusBar.setTintColor(Color.argb(alpha2, 32, 29, 35));
    }

    /**
     * Estimates the list's total scroll distance from the first visible child, assuming every row
     * is as tall as that child. Example: position 3, child top -20, child height 100 and
     * headerHeight 600 give 20 + 600 + 300 = 920. Without a visible child it returns 0.
     */
    private  int computeScrollY(AbsListView view){

        int top = 0;
        View c = view.getChildAt(0);
        if (c != null) {
            int firstVisiblePosition = view.getFirstVisiblePosition();
            top = -c.getTop();
            if(firstVisiblePosition >= 1)
                top += headerHeight;
            top += c.getHeight() * firstVisiblePosition;
        }
        return top;
    }

    public static float clamp(float value, float min, float max) {
        // Applies the upper bound first and the lower bound last.
        return Math.max(Math.min(value, max), min);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {

        // Looks up the fragment that the adapter registered for this page.
        ScrollTabHolder currentHolder = (ScrollTabHolder)pagerAdapter.getFragments().valueAt(position);

        if (currentHolder != null) {
            // Passes the header's still-visible height, so the new tab places its first row right
            // below the header. Example: header height 600 at translation -280 gives 320.
            currentHolder.scrollToOffset((int) (infoView.getHeight() + ViewHelper.getTranslationY(infoView)));
            // Selecting the same page again realigns the list but does not refresh it.
            if(lastPage != position){
                currentHolder.refresh();
                Logger2.info(TAG, "mLastPage:"+lastPage+" position:"+position);
            }
        }

        lastPage = position;
    }
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void initUserInfo(View view) {

        Account account = (Account) ServiceLocator.getInstance().get("account_service");
        // If the account service or the own user info is missing, the nickname stays unset. The
        // profile query, the balance display and the room-list and network observers are skipped
        // too.
        if(account == null){
            Logger2.warn(TAG, "initUserinfo, but account is null");
            return;
        }

        UserInfo userInfo = account.getSelfInfo();
        if (userInfo == null) {
            Logger2.warn(TAG, "initUserinfo, but mine is null");
            return;
        }

        TextView nickName = (TextView) view.findViewById(R.id.nick_name);
        nickName.setText(userInfo.getNickName());
        titleText.setText(userInfo.getNickName());
        queryUserInfo();
        initGiftBalance();
    }

    private void initGiftBalance(){
        GiftService giftService = (GiftService) ServiceLocator.getInstance().get("gift_service");
        if (giftService != null) {
            giftService.queryBalance();
            // Shows the balance already held by the service while the query just issued is still
            // running.
            showBalance(giftService.getBalance());
        }
        NotificationCenter.getInstance().addObserver(RoomListEvent.class, roomListListener);
        NotificationCenter.getInstance().addObserver(NetEvent.class,netListener);

        balanceText.setOnClickListener(new BalanceClickListener(this));
    }

    private void showBalance(int balance){
        // Rebuilds the text on each call: the digits, then a two-space span whose second space is
        // drawn as the icon, then the recharge label. For 120, the icon appears after a space
        // following "120".
        balanceText.setText("");
        Drawable dwr = getResources().getDrawable(R.drawable.huadou_charger);
        // The icon is scaled to the width and height given by two dimension resources, not to its
        // own size.
        dwr.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.text_8dp), getResources().getDimensionPixelSize(R.dimen.text_11dp));
        String strIcon = "  ";
        SpannableString ss = new SpannableString(strIcon);
        ss.setSpan(new ImageSpan(dwr, ImageSpan.ALIGN_BOTTOM), strIcon.length() - 1, strIcon.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        balanceText.append(String.valueOf(balance));
        balanceText.append(ss);
        balanceText.append("    充值");

    }

    private void queryUserInfo() {
        UserProfileService serv = (UserProfileService) ServiceLocator.getInstance().get("user_service");
        if (serv == null) {
            Logger2.error("MainActivity", "none userProfile service instance, QueryLoginUserInfo failed");
            return;
        }
        // The observer is added before the request is sent, so a reply cannot arrive before anyone
        // listens. It is removed again if the request was not sent.
        NotificationCenter.getInstance().addObserver(AccountUpdateEvent.class, accountListener);
        Account account = (Account) ServiceLocator.getInstance().get("account_service");
        UserInfo userInfo = account.getSelfInfo();

        if (!serv.queryUserInfos(0, new long[]{userInfo.getUid()})) {
            NotificationCenter.getInstance().removeObserver(AccountUpdateEvent.class, accountListener);
        }

        // The profile query is sent whether or not the batch user-info request succeeded.
        serv.queryUserProfile(userInfo.getUid());
        NotificationCenter.getInstance().addObserver(UserInfoEvent.class, accountInfoListener);
    }

    final DisplayImageOptions getDisplayOptions() {
        // Built lazily once and then reused, so every avatar load shares one options object. The
        // default head image is used while loading, for an empty URI and on failure.
        if (defaultOptions == null) {
            defaultOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.self_default_head)
                .showImageForEmptyUri(R.drawable.self_default_head)
                .showImageOnFail(R.drawable.self_default_head)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(false)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .delayBeforeLoading(1)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(200))
                .build();
        }
        return defaultOptions;
    }


    /**
     * An inner class, because the titles are read from the enclosing fragment's resources when the
     * adapter is created. The fragment must therefore be attached by then.
     */
    public class InfoPagerAdapter extends FragmentPagerAdapter {
        /**
         * Page order is fixed by this array: position 0 is the anchors tab and position 1 is
         * history. getCount follows its length.
         */
        private final String[] titles = {getString(R.string.my_anchors), getString(R.string.watch_history)};
        private ScrollTabHolder listener;
        /**
         * Maps each page position to its tab fragment, so onPageSelected can reach the fragment
         * behind a page.
         */
        private SparseArrayCompat<ScrollTabHolder> fragments = new SparseArrayCompat<>();

        public InfoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setListener(ScrollTabHolder listener) {
            this.listener = listener;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // The pager calls this only when its FragmentManager has no fragment for the position
            // yet.
            ScrollTabHolderFragment f = null;

            if (position == 0) {
                f = new MineAnchorsFragment();
            } else if(position == 1){
                f = new HistoryFragment();
            }

            fragments.put(position,f);
            if (listener != null) {
                f.setScrollTabHolder(listener);
            }
            return f;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Fragments the FragmentManager already holds skip getItem, so they are recorded and
            // linked to the scroll holder here as well.
            Object obj = super.instantiateItem(container, position);
            ScrollTabHolderFragment f = (ScrollTabHolderFragment) obj;
            fragments.put(position, f);
            if (listener != null) {
                f.setScrollTabHolder(listener);
            }
            return obj;
        }

        public SparseArrayCompat<ScrollTabHolder> getFragments() {
            return fragments;
        }
    }

}
