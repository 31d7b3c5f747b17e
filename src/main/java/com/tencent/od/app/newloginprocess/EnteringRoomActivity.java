/*
 * Acts as a near-invisible host while EnteringRoomFragment enters a room. The fragment reports
 * progress through the EnterRoomHost callbacks: onEnterStart sets loading, onEnterSuccess sets
 * entered and opens ODRoomActivity, and onEnterFailed shows a toast and finishes. Back presses are
 * ignored while loading or entered is set. A RECORD_AUDIO permission result is passed back to the
 * fragment, which either retries entry or reports failure.
 */
package com.tencent.od.app.newloginprocess;

import android.Manifest;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tencent.od.app.ODRoomActivity;
import com.tencent.od.app.fragment.stats.BootStats;
import com.tencent.od.app.fragment.stats.RoomSession;
import com.tencent.od.common.ODFacade;
import com.tencent.od.common.commonview.TitleBarActivity;
import com.tencent.od.common.log.ODLog;
import com.tencent.constants.BoolConstants;
import com.tencent.huayang.R;

public class EnteringRoomActivity extends TitleBarActivity implements EnteringRoomFragment.EnterRoomHost {


    private RelativeLayout containerLayout;

    /**
     * Read from saved state or intent extras in onCreate and written back in onSaveInstanceState,
     * so it survives recreation.
     */
    private long roomId;
    /**
     * Set by onEnterStart and cleared by onEnterFailed or by onStop.
     */
    boolean loading;
    /**
     * Set by onEnterSuccess. Together with loading it blocks back presses.
     */
    boolean entered;

    @Override protected void onCreate(Bundle savedInstanceState) {
        ODLog.logEnterRoomTime("EnteringRoomActivity onCreate");
        super.onCreate(savedInstanceState);

        // On a fresh start the intent extras are read in place of saved state; both use the key
        // "ARG_ROOM_ID".
        if (savedInstanceState == null) {
            savedInstanceState = getIntent().getExtras();
        }

        roomId = savedInstanceState.getLong("ARG_ROOM_ID", 0);


        Window window = getWindow();
        WindowManager.LayoutParams attribute = window.getAttributes();
        attribute.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        attribute.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

        // A transparent 1x1 window with FLAG_NOT_TOUCH_MODAL lets touches outside it reach the
        // windows behind, and FLAG_KEEP_SCREEN_ON keeps the display on while entering.
        attribute.alpha = 0;
        attribute.width=1;
        attribute.height=1;
        window.setAttributes(attribute);

        View view = findViewById(android.R.id.content);
        view.setVisibility(View.GONE);

        setContentView(R.layout.activity_hall);


        containerLayout = (RelativeLayout) findViewById(R.id.container);
        containerLayout.setVisibility(View.VISIBLE);

        showTitleBar();
        setTitleText(BootStats.bootKey);
        setTitleTextWhite();
        setTitleTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        showTitleTop();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setTitleBarColor(getResources().getColor(R.color.od_common_bg_color, null));
        } else {
        setTitleBarColor(getResources().getColor(R.color.od_common_bg_color));
        }
        setRightButtonVisibility(View.GONE);
        setTitleBottomVisibility(View.GONE);

        FragmentManager fragmentManager = this.getFragmentManager();
        // The tag lookup keeps a second EnteringRoomFragment from being added when the activity is
        // recreated.
        Fragment fragment = fragmentManager.findFragmentByTag("EnteringRoomFragment");
        if (fragment == null) {

            EnteringRoomFragment fragment1 = EnteringRoomFragment.newInstance(roomId);

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.webHall, fragment1, "EnteringRoomFragment");
            transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Fragment fragment = getFragmentManager().findFragmentByTag("EnteringRoomFragment");
        // Results are ignored unless a fragment of the right type is present under the tag.
        if (fragment == null||!(fragment instanceof EnteringRoomFragment)){
            return;
        }

        EnteringRoomFragment fragment1 = (EnteringRoomFragment) fragment;

        switch (requestCode) {
            case 4: {
                // Only request code 4 is handled. For each RECORD_AUDIO entry, a grant makes the
                // fragment retry requestEnterRoom. A denial clears its entering flag and reports
                // failure through the fragment's host.
                for (int i=0; i<permissions.length; i++) {
                    if (permissions[i].equals(Manifest.permission.RECORD_AUDIO)) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            fragment1.requestEnterRoom();
                        } else {
                            fragment1.entering = false;
                            if (fragment1.host != null) {
                                fragment1.host.onEnterFailed("未授予音频权限");
                            }
                        }
                    }
                }
                break;
            }
        }
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("ARG_ROOM_ID", roomId);
    }

    @Override protected void onStop() {
        super.onStop();
        // The flags are reset only when both are set. If only one is set, it stays as it is.
        if (entered && loading==true) {
            entered = false;
            loading = false;
        }
    }

    @Override protected final void handleBackPressed() {
        if (loading || entered) {
            return;
        }

        super.handleBackPressed();
    }

    @Override
    public void onEnterSuccess(final long roomTrueId, final long showNo, final String roomName, final String chatRoomId) {
        ODLog.debug("EnteringRoomActivity", "onEnterSuccess");
        entered = true;
        // The session's current room is the show number, not roomTrueId.
        RoomSession.setCurrentRoomId(showNo);


        // Posting to the main looper puts the activity start and finish on the main thread. finish
        // follows startActivity, so ODRoomActivity replaces this screen.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(EnteringRoomActivity.this, ODRoomActivity.class);
                intent.putExtra("room_true_id", roomTrueId);
                intent.putExtra("ROOM_SHOW_NO", showNo);
                intent.putExtra("ROOM_NAME", roomName);
                intent.putExtra("chatroomid", chatRoomId);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                if (BoolConstants.skipEnterTransition || BoolConstants.finishHallOnEnter) {
                    // Either flag turns off the transition animation for the switch to the room.
                    overridePendingTransition(0, 0);
                }
                finish();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onEnterFailed(String reason) {
        // Clearing loading lets back presses work again. The activity then finishes and both
        // notices go out.
        loading = false;
        ODLog.debug("EnteringRoomActivity", "onEnterFailed " + reason);
        Toast.makeText(this, "进房失败：" + reason, Toast.LENGTH_SHORT).show();
        finish();
        EventBroadcaster.sendEnterMessage(this);

        // 通知结束页面
        ODFacade.postEventWithArgs("event_finish_activity", (Object[]) null);
    }

    @Override
    public void onEnterStart() {
        loading = true;
    }
}
