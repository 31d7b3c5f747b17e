/*
 * Shows four rank pages for one room in a ViewPager, each with a matching tab button: room wealth
 * (0), room glamour (1), room weekly wealth (2) and platform wealth (3). onCreateView builds each
 * page as an EmptyRecyclerView over an empty-state view with a ScoreListLimitAdapter, and
 * subscribes the weekly and platform pages to rankListCallback. The wealth and glamour lists are
 * pulled from the ScoreListManager plugin in onStart, and again whenever an update event for this
 * room arrives while the fragment is started. Tab clicks move the pager and page changes update
 * the tab selection, so the two stay in step.
 */
package com.tencent.od.app.fragment.score;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AndroidRuntimeException;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.huayang.R;
import com.tencent.jungle.love.proto.nano.StatRecord;
import com.tencent.od.app.ThumbHelper;
import com.tencent.od.base.widget.EmptyRecyclerView;
import com.tencent.od.common.ODFacade;
import com.tencent.od.common.eventcenter.EventListener;
import com.tencent.od.common.log.ODLog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ScoreListFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    static final String ARG_ROOMID = "arg_roomid";
    static final String ARG_INITIAL_INDEX = "arg_initial_index";

    private static final String TAG = ScoreListFragment.class.getSimpleName();


    private View rootView;

    private View contentView;

    private ViewPager pager;

    private View wealthTab;
    private View glamourTab;
    private View weeklyTab;
    private View platformTab;

    /**
     * Created in onCreateView, which the fragment lifecycle runs before onStart, so onStart fills
     * them without a null check.
     */
    private ScoreListAdapter wealthAdapter;
    private ScoreListAdapter glamourAdapter;
    private ScoreListAdapter weeklyAdapter;
    private ScoreListAdapter platformAdapter;
    private EventListener eventListener;

    private long roomId;
    private int initialIndex = 0;


    /**
     * Results end in setItems, which throws off the main thread, so the subscription must deliver
     * them on the main thread.
     */
    private ScoreRankService.RankListCallback rankListCallback = new ScoreRankService.RankListCallback() {
        @Override
        public void onRankList(long targetId, StatRecord[] records) {
            // 250 is the platform-wide rank list
            if (targetId == 250L) {
                platformAdapter.setItems(toRankItems(records));
            } else if (targetId == roomId) {
                weeklyAdapter.setItems(toRankItems(records));
            }
        }


        // Keeps the record order. Each avatar URL is built from the record's value at size 80, and
        // the UserScoreItem arguments other than id, key, URL and level are zero.
        private List<UserScoreItem> toRankItems(StatRecord[] records) {
            if (records == null) {
                return null;
            }
            List<UserScoreItem> items = new LinkedList<UserScoreItem>();
            for (int i = 0; i < records.length; i++) {
                String headUrl = ThumbHelper.buildAvatarUrl(records[i].value, "qtar_pic", 80);
                items.add(new UserScoreItem(records[i].id, records[i].key, headUrl, 0, records[i].level, 0, 0));
            }
            return items;
        }
    };



    public static ScoreListFragment newInstance(long roomId, int tabIndex) {
        // Rejects a zero or negative room id before the fragment is created.
        if (roomId <= 0) {
            throw new AndroidRuntimeException("invalid roomId : " + roomId);
        }
        ScoreListFragment fragment = new ScoreListFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_ROOMID, roomId);
        args.putInt(ARG_INITIAL_INDEX, tabIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            roomId = args.getLong(ARG_ROOMID, roomId);
            initialIndex = args.getInt(ARG_INITIAL_INDEX, initialIndex);
            // Only pages 0 to 3 exist; any other index, for example 7, falls back to the wealth
            // page.
            if (initialIndex != 1 && initialIndex != 0 && initialIndex != 2 && initialIndex != 3) {
                initialIndex = 0;
            }
        } else {
            // roomId then keeps its default of 0.
            ODLog.error(TAG, "can not find arguments");
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // Registers once per start; onStop clears eventListener, so the next onStart registers a
        // fresh observer.
        if (eventListener == null) {
            ODLog.debug(TAG, "registerODEvent for score list update");
            eventListener = new ScoreListUpdateObserver();
            ODFacade.registerEventWithId("event_glamour_list_updated", 1, eventListener);
            ODFacade.registerEventWithId("event_wealth_list_updated", 1, eventListener);
        }

        ScoreListProvider scoreListProvider = ODFacade.getPlugin(ScoreListManager.class);
        // Reloads the provider's current lists on every start, which covers updates missed while
        // the fragment was stopped.
        glamourAdapter.setItems(scoreListProvider.getGlamourList(roomId));
        wealthAdapter.setItems(scoreListProvider.getWealthList(roomId));
    }


    @Override
    public void onStop() {
        super.onStop();
        // Unregisters both events so that no update reaches the adapters while the fragment is
        // stopped.
        if (eventListener != null) {
            ODLog.info(TAG, "unRegisterODEvent");
            ODFacade.unregisterEvent("event_glamour_list_updated", eventListener);
            ODFacade.unregisterEvent("event_wealth_list_updated", eventListener);
            eventListener = null;
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A later call returns the existing view tree, so the pages, adapters and both
        // subscriptions are set up only once per fragment instance.
        if (rootView != null) {
            return rootView;
        }
        final Context context = getActivity();
        rootView = inflater.inflate(R.layout.od_dialog_score, container, false);

        rootView.findViewById(R.id.dialog_content).setOnClickListener(this);
        contentView = rootView.findViewById(R.id.content);

        wealthTab = rootView.findViewById(R.id.btnLeft);
        // The wealth tab starts out selected; the pager is moved to initialIndex at the end of
        // this method.
        wealthTab.setSelected(true);
        wealthTab.setOnClickListener(this);
        glamourTab = rootView.findViewById(R.id.btnRight);
        glamourTab.setOnClickListener(this);
        weeklyTab = rootView.findViewById(R.id.btnWeeklyRank);
        weeklyTab.setOnClickListener(this);
        platformTab = rootView.findViewById(R.id.btnPlatformRank);
        platformTab.setOnClickListener(this);


        pager = (ViewPager) rootView.findViewById(R.id.pager);
        pager.addOnPageChangeListener(this);

        // The order in which pages are added fixes the indices used by onClick, onPageSelected and
        // initialIndex.
        List<Pair<View, String>> pages = new ArrayList<Pair<View, String>>();

        // The empty view is added first, so the list added after it draws above it in the
        // FrameLayout; the list is linked to it through addEmptyView.
        FrameLayout frameLayout = new FrameLayout(context);
        View emptyView = inflater.inflate(R.layout.od_score_list_vertial_empty_view, frameLayout, false);
        ((TextView) emptyView.findViewById(R.id.text)).setText(context.getString(R.string.score_list_wealth_empty));
        frameLayout.addView(emptyView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        EmptyRecyclerView wealthList = new EmptyRecyclerView(context);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        wealthList.setLayoutParams(params);
        wealthList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // The limit adapter shows at most 8 rows.
        wealthAdapter = new ScoreListLimitAdapter(context, new ScoreListViewFactory(1, roomId));
        wealthList.addEmptyView(emptyView);
        wealthList.setAdapter(wealthAdapter);

        frameLayout.addView(wealthList, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        pages.add(new Pair<View, String>(frameLayout, "土豪榜"));

        frameLayout = new FrameLayout(context);
        emptyView = inflater.inflate(R.layout.od_score_list_vertial_empty_view, frameLayout, false);
        ((TextView) emptyView.findViewById(R.id.text)).setText(context.getString(R.string.score_list_glamour_empty));
        frameLayout.addView(emptyView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        EmptyRecyclerView glamourList = new EmptyRecyclerView(context);
        glamourList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        glamourAdapter = new ScoreListLimitAdapter(context, new ScoreListViewFactory(2, roomId));
        glamourList.addEmptyView(emptyView);
        glamourList.setAdapter(glamourAdapter);
        frameLayout.addView(glamourList, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        pages.add(new Pair<View, String>(frameLayout, "魅力榜"));

        frameLayout = new FrameLayout(context);
        emptyView = inflater.inflate(R.layout.od_score_list_vertial_empty_view, frameLayout, false);
        ((TextView) emptyView.findViewById(R.id.text)).setText(context.getString(R.string.score_list_weekly_empty));
        frameLayout.addView(emptyView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        EmptyRecyclerView weeklyList = new EmptyRecyclerView(context);
        ViewGroup.LayoutParams paramsWeekly = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        weeklyList.setLayoutParams(paramsWeekly);
        weeklyList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // Filled by rankListCallback when results for roomId arrive.
        weeklyAdapter = new ScoreListLimitAdapter(context, new ScoreListViewFactory(3, roomId));
        weeklyList.addEmptyView(emptyView);
        weeklyList.setAdapter(weeklyAdapter);
        frameLayout.addView(weeklyList, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        pages.add(new Pair<View, String>(frameLayout, "房间财富周榜"));
        // 请求本房间排行榜
        ODFacade.getPlugin(ScoreListManager.class).subscribeScoreList(roomId, rankListCallback);

        frameLayout = new FrameLayout(context);
        emptyView = inflater.inflate(R.layout.od_score_list_vertial_empty_view, frameLayout, false);
        ((TextView) emptyView.findViewById(R.id.text)).setText(context.getString(R.string.score_list_weekly_empty));
        frameLayout.addView(emptyView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        EmptyRecyclerView platformList = new EmptyRecyclerView(context);
        ViewGroup.LayoutParams paramsPlatForm = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        platformList.setLayoutParams(paramsPlatForm);
        platformList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // Uses the same factory type 3 as the weekly page and is filled by rankListCallback for
        // target 250.
        platformAdapter = new ScoreListLimitAdapter(context, new ScoreListViewFactory(3, roomId));
        platformList.addEmptyView(emptyView);
        platformList.setAdapter(platformAdapter);
        frameLayout.addView(platformList, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        pages.add(new Pair<View, String>(frameLayout, "平台财富榜"));

        // 请求平台排行榜
        ODFacade.getPlugin(ScoreListManager.class).subscribeScoreList(250L, rankListCallback);
        // Set only after all four pages exist, because ScorePageAdapter throws on an empty list.
        pager.setAdapter(new ScorePageAdapter(pages));
        // onCreate has already limited initialIndex to the range 0 to 3.
        pager.setCurrentItem(initialIndex);

        return rootView;
    }


    @Override
    public void onClick(final View v) {
        ODLog.debug(TAG, "onClick : " + v);
        String tag = "";
        // Buttons are told apart by their String tag, not by their id; a view without such a tag
        // gets "" and matches no case.
        if (v.getTag() instanceof String) {
            tag = (String) v.getTag();
        }
        // Each case moves the pager and marks only the matching tab as selected.
        switch (tag) {
            case "btnLeft":
                pager.setCurrentItem(0);
                wealthTab.setSelected(true);
                glamourTab.setSelected(false);
                weeklyTab.setSelected(false);
                platformTab.setSelected(false);
                break;
            case "btnRight":
                pager.setCurrentItem(1);
                wealthTab.setSelected(false);
                glamourTab.setSelected(true);
                weeklyTab.setSelected(false);
                platformTab.setSelected(false);
                break;
            case "btnWeeklyRank":
                pager.setCurrentItem(2);
                wealthTab.setSelected(false);
                glamourTab.setSelected(false);
                weeklyTab.setSelected(true);
                platformTab.setSelected(false);
                break;
            case "btnPlatformRank":
                pager.setCurrentItem(3);
                wealthTab.setSelected(false);
                glamourTab.setSelected(false);
                weeklyTab.setSelected(false);
                platformTab.setSelected(true);
                break;
        }
    }


    /**
     * Handles both update events; data must be a Long equal to this room's id, otherwise the event
     * is ignored.
     */
    private final class ScoreListUpdateObserver implements EventListener {
        @Override
        public final void onEvent(String eventName, final Object data) {
            ODLog.info(TAG, "ScoreListUpdateObserver, onEvent : " + eventName + " " + data);


            if (data instanceof Long && (Long) data == roomId) {
                if ("event_glamour_list_updated".equals(eventName)) {
                    ODLog.info(TAG, "EVENT_GLAMOUR_LIST_UPDATED : " + roomId);
                    if (glamourAdapter != null) {
                        // The event carries only the room id, so the list itself is read again
                        // from the provider.
                        ScoreListProvider scoreListProvider = ODFacade.getPlugin(ScoreListManager.class);
                        glamourAdapter.setItems(scoreListProvider.getGlamourList(roomId));
                    }
                } else if ("event_wealth_list_updated".equals(eventName)) {
                    ODLog.info(TAG, "EVENT_WEALTH_LIST_UPDATED : " + roomId);
                    if (wealthAdapter != null) {
                        ScoreListProvider scoreListProvider = ODFacade.getPlugin(ScoreListManager.class);
                        wealthAdapter.setItems(scoreListProvider.getWealthList(roomId));
                    }
                }
            }

        }
    }


    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public final void onPageSelected(int position) {
        // Mirrors onClick's tab selection so that swiping also updates the tabs; positions outside
        // 0 to 3 change nothing.
        switch (position) {
            case 0:
                wealthTab.setSelected(true);
                glamourTab.setSelected(false);
                weeklyTab.setSelected(false);
                platformTab.setSelected(false);
                break;
            case 1:
                wealthTab.setSelected(false);
                glamourTab.setSelected(true);
                weeklyTab.setSelected(false);
                platformTab.setSelected(false);
                break;
            case 2:
                wealthTab.setSelected(false);
                glamourTab.setSelected(false);
                weeklyTab.setSelected(true);
                platformTab.setSelected(false);
                break;
            case 3:
                wealthTab.setSelected(false);
                glamourTab.setSelected(false);
                weeklyTab.setSelected(false);
                platformTab.setSelected(true);
                break;
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }


    /**
     * Serves the prebuilt page views; the same View objects are added and removed as the pager
     * asks, so each page keeps its list and adapter.
     */
    private static final class ScorePageAdapter extends PagerAdapter {

        private List<Pair<View, String>> pages;

        public ScorePageAdapter(List<Pair<View, String>> pages) {
            // At least one page is required, which also keeps the modulo in instantiateItem from
            // dividing by zero.
            if (pages.size() > 0) {
                ODLog.debug(TAG, "ScorePageAdapter, item count = " + pages.size());
                this.pages = pages;
            } else {
                throw new AndroidRuntimeException("pages is empty !");
            }
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            return pages.get(position).second;
        }

        @Override
        public final int getCount() {
            return pages.size();
        }


        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            ODLog.debug(TAG, "instantiateItem : " + position);
            // The modulo wraps positions, for example position 5 with 4 pages gives page 1.
            View view = pages.get(position % pages.size()).first;
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }


        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in pages, and a later instantiateItem reattaches
            // it.
            container.removeView((View) object);
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so an identity comparison is enough.
            return view == object;
        }
    }

}
