/*
 * Shows one room's online members in a RecyclerView backed by MemberRecyclerViewAdapter and that
 * room's UserStatusManager. The room id travels through the arguments and saved state under one
 * key. The host must implement OnMemberInteractionListener; it is captured on attach, handed to
 * the adapter when the adapter is first built, and cleared on detach, while onDestroyView clears
 * the adapter's references. Reaching the last item while scrolling notifies the adapter when it
 * implements OnBottomReachedListener.
 */
package com.tencent.od.app.fragment.memberlist;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.huayang.R;
import com.tencent.od.app.nobility.UserProfile;
import com.tencent.od.app.nobility.UserStatusManager;
import com.tencent.od.core.ODCore;

/**
 * 成员列表页面
 */
public final class MemberListFragment extends Fragment {

    private long roomId;
    private OnMemberInteractionListener listener;
    private MemberRecyclerViewAdapter adapter;

    public static MemberListFragment newInstance(long roomId) {
        MemberListFragment fragment = new MemberListFragment();
        Bundle args = new Bundle();
        args.putLong("room-id", roomId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        // Saved state, when present, overrides the arguments; both carry the id under room-id.
        if (savedInstanceState != null) {
            data = savedInstanceState;
        }
        roomId = data.getLong("room-id");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("room-id", roomId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_member_list, container, false);

        // Set the adapter
        if (view instanceof RecyclerView) {
            // The list is wired up only when the inflated root is a RecyclerView; the touch
            // listener below is set either way.
            final RecyclerView recyclerView = (RecyclerView) view;
            UserStatusManager manager = UserStatusManager.getInstance(roomId);
            manager.flushPendingMembers();
            // The first page is requested only when both a token and an app key are present.
            if (ODCore.getToken() != null && ODCore.getAppKey() != null) {
                manager.ensurePageLoaded(1);
            }
            // The adapter outlives the view and is reused when the view is created again.
            if (adapter == null) {
                adapter = new MemberRecyclerViewAdapter(manager, listener, roomId);
            }
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));
            // 添加滚动监听器
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        // Position of the last item: 20 items give 19, so the bottom is reached
                        // when position 19 is the last visible one. With no items both sides are
                        // -1, which the second test excludes. This fires on every scroll event
                        // while the last item stays visible.
                        int totalItemCount = layoutManager.getItemCount() - 1;
                        int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                        if (lastVisibleItem == totalItemCount && lastVisibleItem != -1) {
                            RecyclerView.Adapter adapter = recyclerView.getAdapter();
                            if (adapter instanceof OnBottomReachedListener) {
                                ((OnBottomReachedListener) adapter).onBottomReached();
                            }
                        }
                    }
                });
            }
        }

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch on the root, unless its view is the adapter's popup view, hides the
                // popup; returning false leaves the event to normal handling.
                if (adapter != null && !(v == adapter.popupView)) {
                    adapter.hidePopup();
                }
                return false;
            }
        });
        return view;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        // Before API 23 only this overload is called, so it attaches the listener; from 23 on
        // onAttach(Context) runs too and does it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            attachListener(context);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attachListener(context);
    }

    private void attachListener(Context context) {
        if (context instanceof OnMemberInteractionListener) {
            listener = (OnMemberInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onDestroyView() {
        if (adapter != null) {
            // drop the references held by the adapter and its manager
            adapter.listener = null;
            adapter.memberData.memberListView = null;
        }
        super.onDestroyView();
    }

    /**
     * 点击列表时触发的回调
     */
    public interface OnMemberInteractionListener {
        /**
         * Gets the tapped member and the room id so the host can act within that room.
         */
        void onMemberClicked(UserProfile item, long roomId);
    }

    /**
     * 滚动到了底部
     */
    public interface OnBottomReachedListener {
        void onBottomReached();
    }
}
