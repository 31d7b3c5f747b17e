/*
 * Shows a room's waiting members in two groups, each with a header row and either user rows or an
 * empty row. refreshList rebuilds the whole list from the room's RoomMemberList: once on create,
 * again whenever the member list reports ready, and again on user-info events. Tapping a user
 * opens that user's profile together with the room id. The member-list observer and the user-info
 * event handler are registered in onCreate and unregistered in onDestroy, and both look the room
 * up again by roomId.
 */
package com.tencent.od.app.fragment.wait;

import com.tencent.huayang.R;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tencent.od.app.profilecard.ProfileActivity;
import com.tencent.od.common.ODFacade;
import com.tencent.od.common.commonview.TitleBarActivity;
import com.tencent.od.kernel.KernelUtil;
import com.tencent.od.kernel.room.Room;
import com.tencent.od.kernel.room.RoomMemberList;
import com.tencent.od.kernel.usermgr.IODUser;
import com.tencent.od.kernel.usermgr.UserManager;

import java.util.LinkedList;
import java.util.List;

public class WaitingListActivity extends TitleBarActivity {
    private static final String TAG = "WaitingListActivity";
    /**
     * Read from the "argKey_roomId" extra, defaulting to 0, and used for every room lookup in this
     * activity.
     */
    private long roomId;
    private RecyclerView recyclerView;
    private WaitListAdapter adapter;

    /**
     * 麦上用户变更监听事件
     */
    private RoomMemberList.RoomMemberListener obListener = new RoomMemberList.RoomMemberListener() {
        @Override
        public final void onReadyChanged(boolean ready) {
            // Only a change to ready triggers a refresh. Passing true also gives the collected
            // users to the user manager.
            if (ready) {
                refreshList(true);
            }
        }
    };

    /**
     * 用户信息变更
     */
    private UserManager.UserInfoEventHandler userListListener = new UserManager.UserInfoEventHandler() {
        @Override
        public final void onUserInfoChanged(final List<Long> userIds) {
            // Passes false, so a user-info change rebuilds the rows without calling addUsers
            // again.
            refreshList(false);
        }
    };

    private WaitListAdapter.OnUserClickListener userClickListener = new WaitListAdapter.OnUserClickListener() {
        @Override
        public final void onUserClick(IODUser user) {
            // user is non-null here because the adapter only calls back when the view tag is set.
            ProfileActivity.startWithRoom(WaitingListActivity.this, user.getUid(), roomId);
        }
    };

    public static void launch(Activity activity, long roomId) {
        Intent intent = new Intent(activity, WaitingListActivity.class);
        // The key must match the one onCreate reads, or roomId falls back to 0.
        intent.putExtra("argKey_roomId", roomId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waiting_list);

        roomId = getIntent().getLongExtra("argKey_roomId", 0L);

        setTitle(R.string.waiting_list_title);
        setTitleBarColor(getResources().getColor(R.color.app_common_red_color));
        setTitleLayoutVisibility(View.VISIBLE);
        setTitleBottomVisibility(View.GONE);

        recyclerView = (RecyclerView) findViewById(R.id.waitingListRecycleView);
        adapter = new WaitListAdapter();
        adapter.listener = userClickListener;
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new DividerDecoration());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        // Runs before the observers are registered. If the room or its member list is missing, the
        // list stays empty until a later refresh succeeds.
        refreshList(true);

        Room room = KernelUtil.getRoom(roomId);
        if (room != null && room.getMemberList() != null) {
            room.getMemberList().getObManager().register(obListener);
        }
        // The handler is paired with the unregisterEvent call in onDestroy.
        ODFacade.registerEventWithId(UserManager.UserInfoEvent.EVENT_NAME, 3, userListListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Room room = KernelUtil.getRoom(roomId);
        if (room != null && room.getMemberList() != null) {
            room.getMemberList().getObManager().unregister(obListener);
        }
        ODFacade.unregisterEvent(UserManager.UserInfoEvent.EVENT_NAME, userListListener);
    }

    /**
     * Does nothing when the room or member list is missing. For example, with two members in the
     * first group and none in the second, the list becomes header, user, user, header, empty row:
     * 5 items.
     */
    private void refreshList(boolean refreshUser) {
        Room room = KernelUtil.getRoom(roomId);
        if (room != null && room.getMemberList() != null) {
            RoomMemberList list = room.getMemberList();
            List<WaitItem> items = new LinkedList<WaitItem>();
            List<IODUser> users = new LinkedList<IODUser>();
            // 女上麦流程
            items.add(new WaitItem(WaitListAdapter.TYPE_GROUP, getString(R.string.waiting_females), null));
            // Members returned for 2 go into the first group, under the waiting_females header.
            // The users list collects both groups for addUsers.
            List<IODUser> femaleUsers = list.getMembers(2);
            if (femaleUsers != null) {
                users.addAll(femaleUsers);
            }
            // buildItems accepts null, so a null result gives an empty list and the empty row is
            // shown.
            List<WaitItem> femaleItems = buildItems(femaleUsers);
            if (femaleItems.size() > 0) {
                items.addAll(femaleItems);
            } else {
                items.add(new WaitItem(WaitListAdapter.TYPE_EMPTY, getString(R.string.waiting_female_empty), null));
            }
            // 男上麦流程
            items.add(new WaitItem(WaitListAdapter.TYPE_GROUP, getString(R.string.waiting_males), null));
            List<IODUser> maleUsers = list.getMembers(1);
            if (maleUsers != null) {
                users.addAll(maleUsers);
            }
            List<WaitItem> maleItems = buildItems(maleUsers);
            if (maleItems.size() > 0) {
                items.addAll(maleItems);
            } else {
                items.add(new WaitItem(WaitListAdapter.TYPE_EMPTY, getString(R.string.waiting_male_empty), null));
            }
            // 刷新列表
            this.adapter.items.clear();
            this.adapter.items.addAll(items);
            this.adapter.notifyDataSetChanged();
            // 更新用户信息
            if (refreshUser) {
                KernelUtil.getUserMgr().addUsers(users);
            }
        }
    }

    /**
     * A null or empty input returns an empty list, which the caller turns into an empty-group row.
     */
    private static List<WaitItem> buildItems(List<IODUser> users) {
        List<WaitItem> items = new LinkedList<WaitItem>();
        if (users == null || users.size() == 0) {
            return items;
        }
        for (IODUser user : users) {
            items.add(new WaitItem(WaitListAdapter.TYPE_ITEM, null, user));
        }
        return items;
    }

    /**
     * Draws a line across the full width at the top of each visible row. The offset override only
     * calls super, so each line is drawn over the row's top edge instead of in added space.
     */
    final class DividerDecoration extends RecyclerView.ItemDecoration {
        private Paint paint = new Paint();

        DividerDecoration() {
            // An opaque grey, set once for every line this decoration draws.
            paint.setColor(0xFFCCCCCC);
        }

        @Override
        public final void onDrawOver(final Canvas c, final RecyclerView parent, final RecyclerView.State state) {
            super.onDrawOver(c, parent, state);
        }

        @Override
        public final void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent,
                                         final RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
        }

        @Override
        public final void onDraw(final Canvas c, final RecyclerView parent, final RecyclerView.State state) {
            super.onDraw(c, parent, state);

            // Only the children currently attached are counted, so there is one line per visible
            // row, header and empty rows included.
            int count = parent.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = parent.getChildAt(i);
                c.drawLine(0, child.getTop(), parent.getWidth(), child.getTop(), paint);
            }
        }
    }
}
