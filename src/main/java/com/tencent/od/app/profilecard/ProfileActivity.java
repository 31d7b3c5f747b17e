/*
 * Shows a profile card for either the signed-in user or another user, who is identified by a uid
 * or by a QQ number. onCreate reads the id from saved state or the intent, decides isSelf, and
 * inflates one of two ViewStub panels. For a QQ number it first resolves a uid through UinGetter
 * (uinLookupListener); otherwise it binds any cached IODUser and requests a fresh one through
 * loadUserInfo. userInfoListener binds each result and then starts loadPhotoList (other users
 * only) and loadUserExtend (live-status panel) until each has succeeded once. Boolean flags such
 * as userInfoLoading, photoListLoading, extendLoading and subscribing keep a second request from
 * starting while one is in flight.
 */
package com.tencent.od.app.profilecard;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.protobuf.nano.MessageNano;
import com.tencent.constants.BoolConstants;
import com.tencent.huayang.R;
import com.tencent.hyodcommon.PaySwitchState;
import com.tencent.hyodcommon.util.GlobalFlags;
import com.tencent.jungle.love.proto.nano.PageItem;
import com.tencent.jungle.love.proto.nano.ProfileInfo;
import com.tencent.jungle.love.proto.nano.RankRecord;
import com.tencent.jungle.love.proto.nano.SubscribeRequest;
import com.tencent.jungle.love.proto.nano.TimedEvent;
import com.tencent.od.app.ThumbHelper;
import com.tencent.od.app.UinGetter;
import com.tencent.od.app.adore.AdoreListActivity;
import com.tencent.od.app.fragment.badge.BadgesView;
import com.tencent.od.app.fragment.gift.GiftCallbacks;
import com.tencent.od.app.fragment.gift.GiftManager;
import com.tencent.od.app.fragment.gift.ODGiftManager;
import com.tencent.od.app.fragment.memberlist.MemberRecyclerViewAdapter;
import com.tencent.od.app.gift.PayActivity;
import com.tencent.od.app.newloginprocess.EnteringRoomActivity;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;
import com.tencent.od.app.nobility.NobilityInfo;
import com.tencent.od.app.nowod.activity.NowOdWebActivity;
import com.tencent.od.app.nowod.migrate.MigrateReporter;
import com.tencent.od.app.nowod.migrate.NowInfoProvider;
import com.tencent.od.app.nowod.migrate.NowInfoProvider$1;
import com.tencent.od.app.profilecard.view.ImageGridView;
import com.tencent.od.base.widget.EnhanceScrollView;
import com.tencent.od.common.ODFacade;
import com.tencent.od.common.commonview.BaseActivity;
import com.tencent.od.common.image.ImageLoaderHelper;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.core.ODCore;
import com.tencent.od.kernel.KernelUtil;
import com.tencent.od.kernel.usermgr.IODUser;
import com.tencent.od.kernel.usermgr.UserEditor;
import com.tencent.od.kernel.usermgr.UserManager;
import com.tencent.pluginHelper.LiveRoomLauncher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for every clickable view it wires up, and as the ImageGridView
 * listener so photo taps reach onImageClick.
 */
public class ProfileActivity extends BaseActivity implements View.OnClickListener, ImageGridView.ImageGridViewListener {

    static final String LOG_TAG = "ProfileActivity";

    /**
     * These three keys name both the intent extras and the saved-state entries. Whether USER_QQ is
     * present, not its value, decides whether userId holds a QQ number or a uid.
     */
    public static final String USER_ID = "ProfileNewActivity_userId";
    public static final String USER_QQ = "ProfileNewActivity_userQQ";
    public static final String ROOM_ID = "ProfileNewActivity_roomId";

    /** 根视图 */
    private View rootLayout;
    /** 根滚动视图 */
    private EnhanceScrollView rootScrollView;
    /** 资源获取失败视图 (包括点击重试) */
    private View errorPanel;
    /** 资源获取中圈圈视图 */
    private View loadProgressBar;
    /** 资源获取失败 文本视图 */
    private TextView loadFailureText;
    /**
     * 用于适配有直播状态时的paddingBottom
     */
    View rootView;
    /** 头像ImageView */
    private ImageView avatarImage;
    /** 基本信息布局 */
    private View userInfoPanel;
    /** 粉丝数量TextView，公用 */
    private TextView textFansCount;
    /** 送出礼物数量TextView，公用 */
    private TextView textGiftCount;
    /** 昵称TextView，公用 */
    private TextView textNickName;
    /** ID TextView，公用 */
    private TextView textUserShortId;
    /**
     * Shows the user's notice, or else a "desc 想找 extra linkUrl" sentence built in bindUserInfo.
     * It is hidden when neither exists.
     */
    private TextView textWant;
    /** 个人资料TextView，公用 */
    private TextView textProfile;
    /** 编辑按钮，点击进入个人信息编辑界面 */
    private View editView;
    /** 爱慕数量 */
    private TextView adoreCountView;
    /**
     * Shown only while loadUserExtend reports an active session. Its tag holds that RankRecord,
     * which onClick reads to open the room.
     */
    View liveStatusPanel;
    private TextView liveStatusText;

    /** 爱慕View，自己用 */
    private View adorePanel;
    /** 照片墙入口View，自己用 */
    private View photosPanel;
    /** 勋章墙容器 */
    private BadgesView badgesView;

    // ***************** FOR SELF ************************
    private View subscribeUserView, favoriteRoomView, historyView;
    /** 已充值余额，自己用 */
    TextView balanceCountView;
    private ImageView nobilityIcon;

    // ***************** FOR OTHER USER ************************
    /** 照片墙容器控件 */
    private ImageGridView photoGridView;
    /** 照片墙提示文本控件 */
    private View noPhotoTipsView;
    /** 关注按钮 */
    Button subscribeButton ;

    /** Now直播区域，需要显示时inflate此ViewStub */
    private ViewStub liveInNowStub;

    // whether the uid lookup by the passed-in QQ number succeeded.
    private boolean uinLookupSucceeded;
    /**
     * Also guards loadUidByUin, which checks this flag but never sets it. Both uinLookupListener
     * callbacks and userInfoListener.onUser clear it.
     */
    private boolean userInfoLoading;
    /**
     * Set once any IODUser, cached or fetched, has been bound.
     */
    private boolean userInfoLoaded;
    /**
     * Set in onResume when a balance listener is registered and cleared inside that callback
     * whatever retCode is, so the next resume can ask again.
     */
    boolean balanceRequested;

    // when host user is other, will cache photo url list from loaded from network.
    private boolean photoLoaded;
    /**
     * Raw photo URLs from the last successful list; onError re-renders from them, and onImageClick
     * hands them to the viewer.
     */
    private List<String> photoUrls;
    private boolean photoListLoading;

    /**
     * subscribing blocks a second subscribe request while one is pending; subscribed is the state
     * the button label reflects, refreshed from the user's banner on every load.
     */
    boolean subscribing;
    boolean subscribed;

    /**
     * extendLoaded turns true only on success, so each later user result retries loadUserExtend
     * after a failure.
     */
    private boolean extendLoading;
    private boolean extendLoaded;

    // cache to avoid loading the same avatar url again.
    private String avatarUrl;

    /**
     * Null until a cached or fetched user arrives. bindUserInfo returns early while it is null,
     * and loadAvatar reads its kind.
     */
    private IODUser userInfo;
    /** 当前页面用户是否自己 */
    private boolean isSelf;
    /**
     * True only while userId still holds a QQ number. It flips to false once the user proves to be
     * self or the uin lookup returns a uid above 0.
     */
    private boolean isQQ;
    /**
     * Holds either a QQ number or a uid, depending on isQQ.
     */
    private long userId;
    /** 房间id，默认为0 */
    private long roomId;
    /** 爱慕数量 */
    private int adoreCount;
    /**
     * Filled from getGuestCount() in bindUserInfo and shown in textFansCount.
     */
    private long giftCount;
    private static final Random random = new Random(System.currentTimeMillis());
    /**
     * Read from this activity's preferences with default true; turned off and persisted once the
     * nickname-suffix toast has been shown.
     */
    private boolean showNameModifyTips;
    private TextView nobilityCarNameText;
    /**
     * Present only in the self panel, so it stays null for other users.
     */
    private View nobilityCarPanel;

    /**
     * 监听UserInfo变化
     */
    private UserEditor.UserChangeListener userChangeListener = new UserEditor.UserChangeListener() {

        // Called after the current user's avatar upload. On success it shows the new icon URL;
        // otherwise it toasts a failure.
        @Override
        public void onUserResult(boolean isSuccess, String iconUrl) {
            // Activity.isDestroyed() exists only from API 17 (JELLY_BEAN_MR1), so older devices
            // fall back to isFinishing() before any view is touched.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (ProfileActivity.this.isDestroyed()) {
                    return;
                }
            } else {
                if (isFinishing()) {
                    return;
                }
            }
            if (isSuccess) {
                loadAvatar(iconUrl);
            } else {
                Toast.makeText(ProfileActivity.this, "图片上传失败~", Toast.LENGTH_SHORT).show();
            }
        }

        // Reacts to edits of the current user's profile by reloading it, which rebinds the whole
        // card through userInfoListener.
        @Override
        public void onUserUpdated(long uid, boolean isSuccess, int retCode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (ProfileActivity.this.isDestroyed()) {
                    return;
                }
            } else {
                if (isFinishing()) {
                    return;
                }
            }
            // 只受理当前资料界面的用户修改
            if (uid != userId) {
                return;
            }
            ODLog.debug(LOG_TAG, "收到当前用户修改通知：" + uid + ", " + isSuccess);
            // loadUserInfo returns at once if a load is already running, in which case this update
            // relies on that pending result.
            loadUserInfo();
        }
    };

    /**
     * Opens the card for a uid within a room. If either BoolConstants flag is true, a request for
     * the signed-in user's own uin returns without opening anything.
     */
    public static void startWithRoom(final Context context, final long uid, final long roomId) {
        if (BoolConstants.TRUE || BoolConstants.FALSE) {
            if (uid == ODCore.getUin()) {
                return;
            }
        }

        if (context == null)
            return;

        Intent intent = new Intent(context, ProfileActivity.class);
        intent.putExtra(USER_ID, uid);
        intent.putExtra(ROOM_ID, roomId);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // Android throws.
        if (context instanceof Activity == false) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the card for a QQ number. There is no self check here; onCreate turns the signed-in
     * user's own QQ number into the self view.
     */
    public static void startByQq(final Context context, final long uin) {

        if (context == null)
            return;

        Intent intent = new Intent(context, ProfileActivity.class);
        intent.putExtra(USER_QQ, uin);
        if (context instanceof Activity == false) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Order matters. The id and mode must be settled before the layout branch picks the self or
     * other panel, and that panel's views must exist before any load can bind into them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        // Saved state wins over the intent. onSaveInstanceState writes exactly one of USER_QQ or
        // USER_ID, so containsKey restores the mode.
        Bundle bundle = savedInstanceState;
        if (bundle != null) {
            isQQ = bundle.containsKey(USER_QQ);
            if (isQQ) {
                userId = bundle.getLong(USER_QQ, 0);
            } else {
                userId = bundle.getLong(USER_ID, 0);
            }

            roomId = bundle.getLong(ROOM_ID, 0);
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                userId = intent.getLongExtra(USER_ID, 0);
                isQQ = intent.hasExtra(USER_QQ);
                if (isQQ) {
                    userId = intent.getLongExtra(USER_QQ, 0);
                } else {
                    userId = intent.getLongExtra(USER_ID, 0);
                }
                roomId = intent.getLongExtra(ROOM_ID, 0);
            }
        }
        // A QQ number is compared with ODCore.getUserId(), and a uid with ODCore.getUin(). A match
        // here switches to self mode with the uin, and the lookup is marked done because none is
        // needed.
        if (isQQ && userId == ODCore.getUserId()) {
            ODLog.debug(LOG_TAG, "传进来的是QQ号，且是本人自己的uin");
            isQQ = false;
            userId = ODCore.getUin();
            isSelf = true;
            uinLookupSucceeded = true;
        }
        // finish() only schedules closing, so the rest of onCreate still runs with the invalid id.
        if(userId <= 0) {
            Toast.makeText(this, "用户ID参数错误", Toast.LENGTH_SHORT).show();
            finish();
        }

        // Decides isSelf for whichever id type remains. A QQ match is converted to the uin in the
        // same way as above.
        if (isQQ) {
            long uid = ODCore.getUserId();
            isSelf = (userId == uid);
            if (isSelf) {
                isQQ = false;
                userId = ODCore.getUin();
            }
        } else {
            long uin = ODCore.getUin();
            isSelf = (userId == uin);
        }

        rootLayout = findViewById(R.id.rootLayout);
        rootScrollView = (EnhanceScrollView) findViewById(R.id.rootScrollView);
        errorPanel = findViewById(R.id.panelProfileError);
        errorPanel.setOnClickListener(this);
        loadProgressBar = findViewById(R.id.loadProgressbar);
        loadFailureText = (TextView) findViewById(R.id.tvLoadFailureTips);
        rootView = findViewById(R.id.rootView);

        findViewById(R.id.btnBack).setOnClickListener(this);
        avatarImage = (ImageView) findViewById(R.id.imgAvatar);

        userInfoPanel = findViewById(R.id.userInfoPanel);
        textFansCount = (TextView) findViewById(R.id.tvFansCount);
        textGiftCount = (TextView) findViewById(R.id.tvGiftCount);
        textNickName = (TextView) findViewById(R.id.tvNickName);
        textUserShortId = (TextView) findViewById(R.id.tvUserShortId);
        textWant = (TextView) findViewById(R.id.tvWhant);
        textProfile = (TextView) findViewById(R.id.tvProfile);
        editView = findViewById(R.id.tvEdit);

        editView.setOnClickListener(this);
        adoreCountView = (TextView) findViewById(R.id.btnAdoreCount);
        adoreCountView.setOnClickListener(this);
        liveStatusPanel = findViewById(R.id.panelLiveStatus);
        liveStatusPanel.setOnClickListener(this);
        liveStatusText = (TextView) findViewById(R.id.tvLiveStatus);
        nobilityIcon = (ImageView) findViewById(R.id.nobility_icon);

        // Each ViewStub can be inflated once, and findViewById no longer finds it after inflation,
        // so the null check avoids a second inflate.
        if (isSelf) {
            editView.setVisibility(View.VISIBLE);
            adoreCountView.setVisibility(View.GONE);

            ViewStub viewStub = (ViewStub)findViewById(R.id.viewStubMyInfo);
            if (viewStub != null) {
                View myInfoPanel = viewStub.inflate();
                subscribeUserView = myInfoPanel.findViewById(R.id.tvSubscribeUser);
                subscribeUserView.setOnClickListener(this);
                favoriteRoomView = myInfoPanel.findViewById(R.id.tvFavoriteRoom);
                favoriteRoomView.setOnClickListener(this);
                historyView = myInfoPanel.findViewById(R.id.tvHistory);
                historyView.setOnClickListener(this);

                TextView balanceInKofiView = (TextView) myInfoPanel.findViewById(R.id.tvBalanceDesc);
                PaySwitchState.getInstance();
                balanceInKofiView.setText("金豆余额");
                balanceCountView = (TextView)myInfoPanel.findViewById(R.id.tvBalanceCount);
                View balancePanel = myInfoPanel.findViewById(R.id.panelBalance);
                // When GlobalFlags.enabled is set, the balance entry is hidden, but its click
                // listener is still attached.
                if (GlobalFlags.enabled) {
                    balancePanel.setVisibility(View.GONE);
                }
                balancePanel.setOnClickListener(this);
                adorePanel = myInfoPanel.findViewById(R.id.panelAdore);
                adorePanel.setOnClickListener(this);
                nobilityCarPanel = myInfoPanel.findViewById(R.id.nobilityCar);
                nobilityCarPanel.setOnClickListener(this);
                nobilityCarNameText= (TextView) myInfoPanel.findViewById(R.id.nobilityCarName);

                photosPanel = myInfoPanel.findViewById(R.id.panelPhotos);
                photosPanel.setOnClickListener(this);

                badgesView = (BadgesView) myInfoPanel
                        .findViewById(R.id.medalContainer);

                myInfoPanel.findViewById(R.id.panelSetting).setOnClickListener(this);

                MigrateReporter.reportMigrate("personal_home_view", 0);
            }

        } else {
            editView.setVisibility(View.GONE);
            adoreCountView.setVisibility(View.VISIBLE);

            ViewStub viewStub = (ViewStub)findViewById(R.id.viewStubOtherUserInfo);
            if (viewStub != null) {
                View otherInfoPanel = viewStub.inflate();
                subscribeButton = (Button)otherInfoPanel.findViewById(R.id.btnSubscribe);
                subscribeButton.setOnClickListener(this);

                badgesView = (BadgesView) otherInfoPanel
                        .findViewById(R.id.otherMedalContainer);

                photoGridView = (ImageGridView)otherInfoPanel.findViewById(R.id.photoGridView);
                photoGridView.setListener(this);
                photoGridView.setAddButtonEnabled(isSelf);
                noPhotoTipsView = otherInfoPanel.findViewById(R.id.tvNoPhotoTips);
                liveInNowStub = (ViewStub) otherInfoPanel.findViewById(R.id.view_stub_live_in_now);
                // Live status in NOW is queried by QQ number through a batch query for one uin, or
                // by uid through fetchPrivilege. Both report to nowOdListener.
                if (isQQ) {
                    final long uin = userId;
                    NowInfoProvider$1 batchCB = new NowInfoProvider$1(uin, nowOdListener);
                    NowInfoProvider.sendNowQuery(Collections.singletonList(uin), batchCB, 0, true);
                } else {
                    NowInfoProvider.fetchPrivilege(userId, nowOdListener);
                }
            }
            // 上报迁移数据
            MigrateReporter.reportMigrate("others_home_view", 0);
        }

        // The key remembers whether the nickname-suffix toast in userInfoListener has already been
        // shown.
        if (isSelf) {
            SharedPreferences pref = getPreferences(MODE_PRIVATE);
            showNameModifyTips = pref.getBoolean("ShowUserNameModifyBySystemTips", true);
        }

        // Only the signed-in user's profile follows UserEditor changes; onDestroy unregisters the
        // same listener.
        if (isSelf) {
            UserEditor userEditor = KernelUtil.getCurrentUser();
            if (userEditor != null) {
                userEditor.getObManager().register(this.userChangeListener);
            }
        }

        // In QQ mode nothing is bound until uinLookupListener supplies a uid, and that listener
        // then calls loadUserInfo itself.
        if (isQQ) {
            // call ui now until get uid by qq number successfully.
            loadUidByUin();
        } else {
            // getUser with false is taken here as a cache read. A hit is bound at once so the page
            // is not blank, and loadUserInfo then fetches fresh data that rebinds over it.
            userInfo = KernelUtil.getUserMgr().getUser(userId, false);
            if (userInfo != null) {
                userInfoLoaded = true;
                bindUserInfo();

                loadPhotoList();
                loadUserExtend();
            }

            loadUserInfo();
        }
    }

    /**
     * For the self view, asks the gift plugin for the current balance on each resume unless a
     * request is already pending.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isSelf && !balanceRequested) {
            Log.d(LOG_TAG, "从服务器获取最新余额....");
            balanceRequested = true;
            GiftManager giftManager = (GiftManager)ODFacade.getPlugin(ODGiftManager.class);
            giftManager.setBalanceListener(new GiftCallbacks.BalanceCallback() {
                @Override
                public void onBalance(int retCode, int balanceCount) {
                    // The count is written only on success while the activity is still running,
                    // and balanceCountView exists only in the self panel.
                    if (retCode == 0 && !ProfileActivity.this.isFinishing()) {
                        if (ProfileActivity.this.balanceCountView != null) {
                            ProfileActivity.this.balanceCountView.setText(String.valueOf(balanceCount));
                        }
                    }
                    balanceRequested = false;
                }
            });
        }

    }

    /**
     * Mirrors the register call in onCreate, which has the same isSelf condition.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (isSelf) {
            UserEditor userEditor = KernelUtil.getCurrentUser();
            if (userEditor != null) {
                userEditor.getObManager().unregister(this.userChangeListener);
            }
        }
    }

    /**
     * After a QQ number has been resolved, isQQ is false, so the uid is saved and a recreated
     * activity skips the lookup.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putLong(ROOM_ID, roomId);
        if (isQQ) {
            outState.putLong(USER_QQ, userId);
        } else {
            outState.putLong(USER_ID, userId);
        }
    }

    /**
     * Fills every view from userInfo and shows the content in place of the error panel. Both user
     * callbacks and onCreate call it each time a cached or fresh user arrives.
     */
    private void bindUserInfo() {
        if (userInfo == null)
            return;

        // 显示根布局
        rootLayout.setVisibility(View.VISIBLE);
        // 隐藏错误提示布局
        errorPanel.setVisibility(View.GONE);

        // load user avatar if new one.
        loadAvatar(userInfo.getAvatarUrl());
        // giftCount holds getGuestCount(), which goes into the fans count view, while getHeat()
        // goes into the gift count view.
        giftCount = userInfo.getGuestCount();
        textFansCount.setText(String.valueOf(giftCount));
        textGiftCount.setText(String.valueOf(userInfo.getHeat()));
        textNickName.setText(userInfo.getNickname());
        textUserShortId.setText("ID:" + userInfo.getShortId());
        String wantString = null;
        if (userInfo != null) {
            // The notice wins. Otherwise, with notice empty, desc "A", extra null and linkUrl "B",
            // the text becomes "A想找B". With all four empty, wantString stays null and the view is
            // hidden.
            if (!TextUtils.isEmpty(userInfo.getNotice()))
                wantString = userInfo.getNotice();
            else if (!TextUtils.isEmpty(userInfo.getDesc())
                    || !TextUtils.isEmpty(userInfo.getExtra())
                    || !TextUtils.isEmpty(userInfo.getLinkUrl())) {
                StringBuilder builder = new StringBuilder();
                builder.append(userInfo.getDesc() == null ? "" : userInfo.getDesc()).append("想找");
                builder.append(userInfo.getExtra() == null ? "" : userInfo.getExtra()).append(userInfo.getLinkUrl() == null ? "" : userInfo.getLinkUrl());
                wantString = builder.toString();
            }
        }
        textWant.setText(wantString);
        textWant.setVisibility(wantString == null ? View.GONE : View.VISIBLE);
        String profile = "";
        if (userInfo != null) {
            // Example: age 25, kind 1, flags 180, weight 0, province "X", city and district null
            // gives "25岁 男 180cm X ". Any kind other than 1 prints 女, and zero or negative flags
            // or weight are left out.
            StringBuilder builder = new StringBuilder();
            builder.append(userInfo.getAge())
                    .append("岁 ")
                    .append(userInfo.getKind() == 1 ? "男" : "女")
                    .append(" ");
            if (userInfo.getFlags() > 0) {
                builder.append(userInfo.getFlags()).append("cm ");
            }
            if (userInfo.getWeight() > 0) {
                builder.append(userInfo.getWeight()).append("kg ");
            }
            if (userInfo.getProvince() != null) {
                builder.append(userInfo.getProvince()).append(" ");
            }
            if (userInfo.getCity() != null) {
                builder.append(userInfo.getCity()).append(" ");
            }
            if (userInfo.getDistrict() != null) {
                builder.append(userInfo.getDistrict());
            }
            profile = builder.toString();
        }
        textProfile.setText(profile);

        // getNobilityIcon returns -1 when there is no icon for this level and verified state, and
        // then the icon is hidden.
        int nobilityIconId = NobilityInfo.getNobilityIcon(userInfo.getLevel(), userInfo.isVerified());
        if (nobilityIconId != -1) {
            nobilityIcon.setImageResource(nobilityIconId);
            nobilityIcon.setVisibility(View.VISIBLE);
            nobilityIcon.setOnClickListener(new MemberRecyclerViewAdapter.NobilityClickListener(userInfo.getLevel(), userInfo.getUid(), userInfo.getBadgeTitle(), userInfo.getScore(), userInfo.getBadgeCount()));
        } else {
            nobilityIcon.setVisibility(View.GONE);
        }

        // For the self view, sends the nickname and the gender value from getKind() as the
        // "com.od.userInfo.change" broadcast on every bind.
        if (isSelf) {
            bindNobilityCarName();

            IODUser user = userInfo;

            // 广播我自身的信息
            Intent intent = new Intent("com.od.userInfo.change");
            intent.putExtra("key_name", user.getNickname()); // 昵称
            intent.putExtra("key_gender", user.getKind()); // 性别
            sendBroadcast(intent);

            // The badge wall is updated only when the id is a uid; in self mode isQQ has already
            // been cleared in onCreate.
            if (!isQQ) {
                badgesView.update(userId, R.dimen.profile_medal_item_size,
                        R.dimen.profile_medal_item_interval, 0, true);
            }
        } else {
            // The adore count comes from the banner's mode field and falls back to 0 when there is
            // no banner.
            adoreCount = 0;
            if (userInfo.getBanner() != null) {
                adoreCount = userInfo.getBanner().mode;
            }

            adoreCountView.setText("爱慕 " + adoreCount);
            if (subscribeButton != null) {
                // subscribed was set from banner.enabled in userInfoListener just before this
                // bind.
                subscribeButton.setText(subscribed ? R.string.profile_unsubscrible : R.string.profile_subscribe);
            }
            if (!isQQ) {
                badgesView.update(userId, R.dimen.profile_medal_item_other_size,
                        R.dimen.profile_medal_item_other_interval, 0, true);
            }
        }
    }

    /** 加载UserInfo */
    final void loadUserInfo() {
        // A second call while a load is pending is dropped, and userInfoListener clears the flag
        // when the result arrives.
        if (userInfoLoading) {
            return;
        }
        ODLog.debug(LOG_TAG, "getUserInfo() start ... ");

        userInfoLoading = true;

        UserManager userMgr = KernelUtil.getUserMgr();
        if (isQQ) {
            ODLog.debug(LOG_TAG, "getUserInfo() 使用QQ号获取用户资料...");
            // A QQ number goes through refreshUser and a uid through loadUser. Both report to
            // userInfoListener.
            userMgr.refreshUser(userId, userInfoListener);
        } else {
            ODLog.debug(LOG_TAG, "getUserInfo() 使用Uid获取用户资料...");
            userMgr.loadUser(userId, userInfoListener);
        }

    }

    /** 通过QQ号查找uid */
    private void loadUidByUin() {
        // This check shares userInfoLoading with loadUserInfo, so no lookup starts while a user
        // load is pending.
        if (userInfoLoading) {
            return;
        }

        ODLog.debug(LOG_TAG, "getUidByUin() start ...");

        UinGetter uinGetter = ODFacade.getPlugin(UinGetter.class);
        long qqNumber = userId;
        UinGetter.UinResultListener listener = this.uinLookupListener;

        if (listener != null) {
            long alternateUid = 0;
            // if this listener has a cached result, will callback onResult()
            // immediately.
            for (Map.Entry<Long, Long> pair : uinGetter.receivedUins.entrySet()) { // search uin in cache.
                if (pair.getValue() == qqNumber) {
                    alternateUid = pair.getKey();
                    break;
                }
            }
            if (alternateUid > 0L) {
                // A cached hit calls the listener at once, on this thread, before onCreate has
                // returned.
                listener.onResult(alternateUid, qqNumber);
                return;
            } else {
                // if the same uin is in process or in the wait list, just add the listener to that request.
                UinGetter.UinRequest alternateRequest = null;
                // Requests of type 3011 are the kind this method creates. A matching request that
                // is current or queued gets this listener added instead of a duplicate request.
                if (uinGetter.currentRequest != null && uinGetter.currentRequest.type == 3011 && uinGetter.currentRequest.value == qqNumber) {
                    alternateRequest = uinGetter.currentRequest;
                } else {
                    Iterator<UinGetter.UinRequest> iterator = uinGetter.requestQueue.iterator();
                    while (iterator.hasNext()) {
                        UinGetter.UinRequest uinRequest = iterator.next();
                        if (uinRequest.type == 3011 && uinRequest.value == qqNumber) {
                            alternateRequest = uinRequest;
                            break;
                        }
                    }
                }
                if (alternateRequest != null) {
                    alternateRequest.listeners.add(listener);
                    return;
                }
            }
            // if not has same item in process or wait list, add new to waitlist.
            UinGetter.UinRequest request = new UinGetter.UinRequest();
            request.type = 3011;
            request.value = qqNumber;
            request.listeners.add(listener);
            uinGetter.requestQueue.add(request);
            uinGetter.handleUinRequest();
        }
    }

    /**
     * Loads the photo wall only for other users, once per in-flight request; photoListListener
     * clears the flag.
     */
    private void loadPhotoList() {
        if (isSelf) {
            return;
        }

        if (photoListLoading) {
            return;
        }
        photoListLoading = true;
        ODLog.debug(LOG_TAG, "start to load photo list");
        if (isQQ) {
            ODFacade.getPlugin(PhotoService.class);
            // The static PhotoService call is chosen by id type and reports to photoListListener.
            PhotoService.getPhotoListByUin(userId, photoListListener);
        } else {
            ODFacade.getPlugin(PhotoService.class);
            PhotoService.getPhotoListByUid(userId, photoListListener);
        }
    }

    /**
     * 根据获取到的UserInfo的信息，加载UserExtend资料展示
     */
    private void loadUserExtend() {
        if (extendLoading) {
            return;
        }

        extendLoading = true;
        ODLog.debug(LOG_TAG, "开始获取用户extend信息...");

        int type = isQQ ? 2 : 1;
        KernelUtil.getUserMgr().requestUserInfo(type, userId,
                new UserManager.UserResultCallback() {
                    @Override
                    public void onSuccess(TimedEvent result) {
                        ODLog.debug(LOG_TAG, "获取用户extend信息成功。");
                        RankRecord liveState = result.detail;

                        // The panel appears only when minor is 1 and amount is above 0. major 1
                        // shows 正在直播 with the video icon, and any other major shows 正在交友 with the
                        // audio icon.
                        if (liveState != null && liveState.minor == 1
                                && liveState.amount > 0) {
                            liveStatusPanel.setVisibility(View.VISIBLE);
                            liveStatusPanel.setTag(liveState);

                            liveStatusText
                                    .setText(liveState.major == 1 ? "正在直播" : "正在交友");
                            Drawable drawable = getResources().getDrawable(
                                    liveState.major == 1 ? R.drawable.profile_live_state_icon_vedio
                                            : R.drawable.profile_live_state_icon_audio);
                            drawable.setBounds(0, 0,
                                    drawable.getIntrinsicWidth(),
                                    drawable.getIntrinsicHeight());
                            liveStatusText.setCompoundDrawables(drawable, null,
                                    null, null);

                            // 当稍后绘制完成后更新rootview padding
                            liveStatusPanel.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    rootView.setPadding(rootView.getPaddingLeft(), rootView.getPaddingTop(), rootView.getPaddingRight(), liveStatusPanel.getHeight());
                                }
                            }, 60);
                        } else {
                            // 清除paddingbottom
                            rootView.setPadding(0, 0, 0, 0);
                            liveStatusPanel.setVisibility(View.GONE);
                            liveStatusPanel.setTag(null);
                        }

                        extendLoading = false;
                        extendLoaded = true;
                    }

                    @Override
                    public void onError(int errorCode, String errMsg) {
                        ODLog.debug(LOG_TAG, "获取用户extend信息失败。 errorCode = "
                                + errorCode + ", errMsg = " + errMsg);

                        // 清除paddingbottom
                        rootView.setPadding(0, 0, 0, 0);
                        liveStatusPanel.setVisibility(View.GONE);
                        liveStatusPanel.setTag(null);

                        extendLoading = false;
                    }
                }
        );
    }

    /**
     * Shows the avatar for a URL, with a default thumb by kind: 1 male, 2 female, anything else
     * empty. userInfo must be non-null here.
     */
    private void loadAvatar(String url) {
        final Drawable defaultDrawable;
        switch (userInfo.getKind()) {
            case 1: {
                defaultDrawable = ThumbHelper.getMaleThumb(this);
                break;
            }
            case 2: {
                defaultDrawable = ThumbHelper.getFemaleThumb(this);
                break;
            }
            default: {
                defaultDrawable = ThumbHelper.getEmptyThumb(this);
                break;
            }
        }

        // An empty URL shows the default thumb and is remembered, so a later real URL always
        // differs and loads.
        if (TextUtils.isEmpty(url)) {
            this.avatarUrl = url;
            avatarImage.setImageDrawable(defaultDrawable);
        } else if (!url.equals(this.avatarUrl)) {
            this.avatarUrl = url;

            if (this.avatarImage != null) {
                String imageUrl = ThumbHelper.buildAvatarUrl(this.avatarUrl, "qtar_pic", 160);
                if (!TextUtils.isEmpty(imageUrl)) {
                    ImageLoaderHelper.displayImageWithDrawables(
                            imageUrl, this.avatarImage, defaultDrawable, defaultDrawable);
                }
            }
        }
    }

    /**
     * Dispatches on view id. Some ids exist only in the self panel and others only in the
     * other-user panel.
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == R.id.btnBack) {
            this.finish();
        } else if (id == R.id.tvEdit) {
            if (isSelf)
                EditProfileActivity.start(this, userId, roomId);
        } else if (id == R.id.panelBalance) {
            if (isSelf) {
                PayActivity.start(this);
            }
        } else if (id == R.id.panelAdore) {
            MigrateReporter.reportMigrate("lover_click", 0);
            AdoreListActivity.start(this);
        } else if (id == R.id.panelPhotos) {
            PhotoBookActivity.start(this, isQQ, userId, roomId);
        } else if (id == R.id.tvSubscribeUser) {
            //关注用户
            MigrateReporter.reportMigrate("my_follow_click", 0);
            Intent intent = new Intent(this, RelationActivity.class);
            intent.putExtra("1", 1);
            startActivity(intent);
        } else if (id == R.id.tvFavoriteRoom) {
            Intent intent = new Intent(this, FavouriteActivity.class);
            intent.putExtra("1", 1);
            startActivity(intent);
        } else if (id == R.id.tvHistory) {
            Intent intent = new Intent(this, HistoryActivity.class);
            intent.putExtra("1", 1);
            startActivity(intent);
        } else if (id == R.id.panelProfileError) {
            // Retry happens only after a failure has shown the error text. If the QQ number was
            // never resolved, the lookup runs again; otherwise the user load does.
            if (loadFailureText.getVisibility() == View.VISIBLE) {
                if (isQQ && !uinLookupSucceeded) {
                    loadUidByUin();
                } else {
                    loadUserInfo();
                }
            }
        } else if (id == R.id.btnAdoreCount) {
            if (isQQ) {// 传进来的参数就是QQ号
                AdoreHeActivity.startForQq(this, this.userId);
            } else {
                AdoreHeActivity.start(this, this.userId);
            }
        } else if (id == R.id.btnSubscribe) {
            // Toggles the subscription. Operation 1 subscribes and 2 unsubscribes. idType 2 pairs
            // the QQ-type ids and idType 1 the uids, with the signed-in user's own id of the same
            // kind as fromId.
            final boolean nextSubscribed = !subscribed;
            if (!subscribing) {
                int type = isQQ ? 2 : 1;
                long uin = isQQ ? ODCore.getUserId() : ODCore.getUin();
                subscribing = true;
                SubscribeHostManager subscribeHostManager = ODFacade.getPlugin(SubscribeHostManager.class);
                long hostId = userId;
                SubscribeHostManager.SubscribeCallback callback = new SubscribeHostManager.SubscribeCallback() {
                    @Override
                    public void onSubscribeSucceeded() {
                        subscribeButton.setText(nextSubscribed ? R.string.profile_unsubscrible : R.string.profile_subscribe);
                        subscribed = nextSubscribed;
                        // The reload that follows success re-reads subscribed from the banner, so
                        // the server's value replaces the local toggle when it arrives.
                        loadUserInfo();
                        subscribing = false;
                        ODLog.debug(LOG_TAG, "subscribe success");
                    }

                    @Override
                    public void onSubscribeFailed() {
                        ODLog.debug(LOG_TAG, "subscribe failed");
                        subscribing = false;
                    }
                };
                SubscribeRequest request = new SubscribeRequest();
                request.operation = nextSubscribed ? 1 : 2;
                request.idType = type;
                request.fromId = uin;
                request.toId = hostId;
                // The serialized request goes out as command 20301, and SubscribeHostManager$1
                // forwards the response to the callback above.
                ODCSChannel.sendRequest(MessageNano.toByteArray(request), 20301,
                        new SubscribeHostManager$1(subscribeHostManager, callback));
            }
        } else if (id == R.id.panelSetting) {
            // The settings screen is started by class name with request code 1, and its absence is
            // only logged.
            try {
                final Intent intent = new Intent();
                final String clsName = "com.tencent.hy.module.setting.SettingActivity";
                final ComponentName cn = new ComponentName(this, clsName);
                intent.setComponent(cn);
                startActivityForResult(intent, 1);
            } catch (ActivityNotFoundException ex) {
                ODLog.warn(LOG_TAG, "com.tencent.hy.module.setting.SettingActivity not found!");
            }
        } else if (id == R.id.panelLiveStatus) {
            // The tag is the record from loadUserExtend, and null while the panel is hidden.
            // major 1 (live) opens the live room and finishes every BaseActivity; 2 enters the room;
            // other types do nothing.
            final RankRecord rec = (RankRecord) v.getTag();
            if (rec != null && rec.amount > 0) {
                if (rec.major == 1) {
                    LiveRoomLauncher.openLiveRoom(this, rec.amount);
                    BaseActivity.finishAll();
                } else if (rec.major == 2) {
                    Intent intent = new Intent(this, EnteringRoomActivity.class);
                    intent.putExtra("ARG_ROOM_ID", rec.amount);
                    startActivity(intent);
                }
            }
        } else if (id == R.id.nobilityCar) {
            // The chosen car is handled in onActivityResult under request code 1000, which rebinds
            // the car name.
            NobilityMotoringSettingActivity.launchForResult(this);
        }
    }

    /**
     * Turns the raw photo list into sized URLs for the grid and shows the no-photo tip when
     * nothing remains.
     */
    private PhotoService.PhotoListCallback photoListListener = new PhotoService.PhotoListCallback() {

        @Override
        public void onPhotoList(String[] photoList) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (ProfileActivity.this.isDestroyed()) {
                    return;
                }
            } else {
                if (isFinishing()) {
                    return;
                }
            }
            ODLog.debug(LOG_TAG, "getPhotoList() success : photoList size = " + (photoList == null ? 0 : photoList.length));

            // A copy of the raw list is kept for onImageClick and for the error path; a null list
            // clears it.
            if (photoList != null) {
                photoUrls = new ArrayList<>(Arrays.asList(photoList));
            } else {
                photoUrls = null;
            }

            List<String> photos = null;
            //将列表补全路径
            if (photoUrls != null && photoUrls.size() != 0) {
                photos = new LinkedList<>();
                for (String photoUrl : photoUrls) {
                    String url = ThumbHelper.buildAvatarUrl(photoUrl, "qlove_pic", 340);
                    if (url != null) {
                        photos.add(url);
                    }
                }
            }
            photoGridView.setImages(photos);
            photoGridView.setAddButtonEnabled(false);

            if (photos != null && photos.size() > 0) {
                noPhotoTipsView.setVisibility(View.GONE);
            } else {
                noPhotoTipsView.setVisibility(View.VISIBLE);
            }

            // photoLoaded is set only here, so userInfoListener stops asking after the first
            // success.
            photoLoaded = true;
            photoListLoading = false;

        }

        @Override
        public void onError(int errorCode, String errMsg) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (ProfileActivity.this.isDestroyed()) {
                    return;
                }
            } else {
                if (isFinishing()) {
                    return;
                }
            }
            ODLog.debug(LOG_TAG, "getPhotoList() failed! errorCode = " + errorCode + ", errorMsg = " + errMsg);

            // On failure the grid is rebuilt from the last good photoUrls, so earlier photos stay
            // visible, and photoLoaded stays false so a later user load tries again.
            List<String> photos = null;
            //将列表补全路径
            if (photoUrls != null && photoUrls.size() != 0) {
                photos = new LinkedList<>();
                for (String photoUrl : photoUrls) {
                    String url = ThumbHelper.buildAvatarUrl(photoUrl, "qlove_pic", 340);
                    if (url != null) {
                        photos.add(url);
                    }
                }
            }
            photoGridView.setImages(photos);
            photoGridView.setAddButtonEnabled(false);

            if (photos != null && photos.size() > 0) {
                noPhotoTipsView.setVisibility(View.GONE);
            } else {
                noPhotoTipsView.setVisibility(View.VISIBLE);
            }

            photoListLoading = false;
        }

    };

    private UinGetter.UinResultListener uinLookupListener = new UinGetter.UinResultListener() {
        @Override
        public void onResult(long uid, long uin) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (ProfileActivity.this.isDestroyed()) {
                    return;
                }
            } else {
                if (isFinishing()) {
                    return;
                }
            }
            ODLog.debug(LOG_TAG, "getUidByUin() end ... : QQ = " + uin + ", uid = " + uid);

            // A uid above 0 switches to uid mode and binds any cached user at once. A uid of 0 or
            // less leaves QQ mode on, and the reload below then uses refreshUser with the QQ
            // number.
            if (uid > 0) {
                isQQ = false;
                userId = uid;

                // try to fetch cached item.
                userInfo = KernelUtil.getUserMgr().getUser(userId, false);
                if (userInfo != null) {
                    userInfoLoaded = true;
                    bindUserInfo();

                    loadPhotoList();
                    loadUserExtend();
                }
            }

            // The lookup counts as done even when no uid came back, so the error panel's retry
            // reloads the user rather than repeating the lookup.
            uinLookupSucceeded = true;
            // The flag must be cleared first, or loadUserInfo would return at once without
            // loading.
            userInfoLoading = false;

            // refresh ui and call userresult api.
            loadUserInfo();
        }

        @Override
        public void onError(int errorCode, String errMsg) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (ProfileActivity.this.isDestroyed()) {
                    return;
                }
            } else {
                if (isFinishing()) {
                    return;
                }
            }
            ODLog.debug(LOG_TAG, "getUidByUin() end ... failed : errorCode = " + errorCode + ", errMsg = " + errMsg);

            // keep uin call.
            uinLookupSucceeded = false;
            userInfoLoading = false;

            // refresh ui and call userresult api.
            loadUserInfo();
        }
    };

    private UserManager.UserLoadCallback userInfoListener = new UserManager.UserLoadCallback() {
        @Override
        public void onUser(int retCode, IODUser user) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (ProfileActivity.this.isDestroyed()) {
                    return;
                }
            } else {
                if (isFinishing()) {
                    return;
                }
            }
            ODLog.debug(LOG_TAG, "getUserInfo() end ... , retCode " + retCode);

            if (retCode == 0 && user != null) {
                if (!userInfoLoaded) {
                    userInfoLoaded = true;
                }

                userInfo = user;

                // A missing banner counts as not subscribed.
                subscribed = userInfo.getBanner() == null ? false : userInfo.getBanner().enabled;

                bindUserInfo();

                // The photo and extend requests start from here whenever they have not yet
                // succeeded; their own loading flags keep repeats out.
                if (!isSelf && !photoLoaded) {
                    loadPhotoList();
                }

                if (!extendLoaded) {
                    loadUserExtend();
                }

                // Shown once per install for the self view when getStage() is above 10. Writing
                // false to the preference with commit() keeps it from returning on later visits.
                if (isSelf && userInfo.getStage() > 10 && showNameModifyTips) {
                    Toast.makeText(ProfileActivity.this, "由于交友与花样合并，系统在冲突的昵称后加了数字后缀", Toast.LENGTH_LONG).show();
                    getPreferences(MODE_PRIVATE).edit().putBoolean("ShowUserNameModifyBySystemTips", false).commit();
                    showNameModifyTips = false;
                    ODLog.debug(LOG_TAG, "显示用户名由于合并造成的修改提示：由于交友与花样合并，系统在冲突的昵称后加了数字后缀");
                }
            }

            // 根据是否有UserInfo来确定UI展示
            if (userInfo != null) {
                loadProgressBar.setVisibility(View.GONE);
                loadFailureText.setVisibility(View.GONE);
                // 隐藏错误提示布局
                errorPanel.setVisibility(View.GONE);
            } else {
                loadProgressBar.setVisibility(View.GONE);
                loadFailureText.setVisibility(View.VISIBLE);
                // 显示错误提示布局
                errorPanel.setVisibility(View.VISIBLE);
            }

            userInfoLoading = false;
        }
    };

    /**
     * Opens the viewer with the raw photoUrls and the tapped grid position, with the delete button
     * off, then reports a see_photo click event with room and role data.
     */
    @Override
    public final void onImageClick(int position) {
        // 照片墙-放大照片查看
        Intent intent = new Intent(this, PhotoViewActivity.class);
        ArrayList<CharSequence> res = new ArrayList<>();
        for (String url : photoUrls) {
            res.add(url);
        }
        intent.putCharSequenceArrayListExtra("url_list", res);
        intent.putExtra("current_index", position);
        intent.putExtra("show_delete_btn",false);
        startActivity(intent);

        // 上报数据
        KernelUtil.reportEvent("click", roomId,
                KernelUtil.getUserRole(roomId),
                KernelUtil.getUserRoleInRoom(userId, roomId),
                "see_photo", null);

    }

    /**
     * 处理修改爵位座驾的返回结果，以及退出的返回结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request code 1000 with result -1 (Activity.RESULT_OK) carries a JSON string with the
        // car's id and name, stored in the user's ProfileInfo config, which is created if missing.
        // Request code 65535 logs out and closes the page.
        switch (requestCode) {
            case 1000:
                if (resultCode == -1 && userInfo != null) {
                    String resultJson = data.getStringExtra("resultJson");
                    try {
                        JSONObject resultObj = new JSONObject(resultJson);
                        int resultId = resultObj.getInt("id");
                        String resultName = resultObj.getString("name");
                        ProfileInfo info = userInfo.getConfig();
                        if (info == null) {
                            info = new ProfileInfo();
                            userInfo.setConfig(info);
                        }
                        info.type = resultId;
                        info.name = resultName;

                        bindNobilityCarName();
                    } catch (JSONException e) {
                        // Unparseable JSON or missing fields leave the config and the shown name
                        // unchanged.
                        e.printStackTrace();
                    }

                }
                break;
            case 65535:
                ODCore.logout();
                finish();
                break;
        }
    }

    /**
     * Shows the configured car name or 无. It does nothing for other users, whose panel has no car
     * text view.
     */
    private void bindNobilityCarName() {
        if (nobilityCarNameText != null) {
            if (userInfo != null && userInfo.getConfig() != null && !TextUtils.isEmpty(userInfo.getConfig().name)) {
                nobilityCarNameText.setText(userInfo.getConfig().name);
            } else {
                nobilityCarNameText.setText("无");
            }
        }
    }

    private final boolean enabled = false;
    /**
     * 处理当前页面的Now直播数据
     */
    private final NowInfoProvider.ItemCallback nowOdListener = new NowInfoProvider.ItemCallback() {
        // NOW results may arrive off the main thread, so the stub is inflated inside a post to the
        // main looper. A tap opens NowOdWebActivity with the page item's ids and this profile's
        // avatar URL at size 160, nickname and mode 4.
        @Override
        public void onItemResult(final PageItem pageItem) {
            // 将所有的界面操作切换到UI线程工作
            new Handler(Looper.getMainLooper()).post(
                    new Runnable() {
                        @Override
                        public void run() {
                            liveInNowStub.inflate().setOnClickListener(
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            NowOdWebActivity.start(
                                                    ProfileActivity.this,
                                                    pageItem.uid,
                                                    pageItem.roomId,
                                                    pageItem.ownerUid,
                                                    ThumbHelper.buildAvatarUrl(userInfo.getAvatarUrl(), "qtar_pic", 160),
                                                    userInfo.getNickname(),
                                                    4
                                            );
                                        }
                                    }
                            );
                        }
                    }
            );
        }
    };
}
