/*
 * Shows the settings screen: the current account's nickname and avatar, entries that open web
 * pages in WebActivity, an about entry with a new-version flag, a logout confirmation and, in
 * debug mode, a debug entry. onCreate registers avatarQueryListener and accountUpdateListener with
 * NotificationCenter and then sends a user query for the current uin. The listeners write into the
 * shared account UserInfo before touching any view. A destroyed flag keeps a late avatar load off
 * a finished screen, and onDestroy removes the observers. Avatar loads share one lazily built
 * DisplayImageOptions from goToLauncher.
 */
package com.tencent.hy.module.setting;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.tencent.hy.common.notification.Listener;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.update.UpdateController;
import com.tencent.hy.common.update.UpdateManager;
import com.tencent.hy.common.utils.BasicUtils;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.ResourceUrls;
import com.tencent.hy.common.widget.BaseFragmentActivity;
import com.tencent.hy.common.widget.CustomizedDialog;
import com.tencent.hy.common.widget.SimpleDialogs;
import com.tencent.hy.common.service.DefaultServiceLocator;
import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.AppControllerContract;
import com.tencent.hy.AppUtils;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.kernel.account.AccountQueryResult;
import com.tencent.hy.kernel.account.UserBatchResult;
import com.tencent.hy.kernel.account.UserInfo;
import com.tencent.hy.kernel.account.UserProfileService;
import com.tencent.hy.module.login.HyLoginActivity;
import com.tencent.hy.module.web.WebActivity;
import com.tencent.huayang.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class SettingActivity extends BaseFragmentActivity {
    /**
     * Set in onDestroy and checked by the avatarQueryListener load callback, which sets the bitmap
     * by hand and can run after the activity is gone.
     */
    boolean destroyed = false;
    private TextView nickNameView;
    ImageView avatarView;
    private View headLoadingView;
    /**
     * Built once by goToLauncher and shared by both avatar loads.
     */
    private DisplayImageOptions displayOptions = null;
    /**
     * Path of a local avatar image; when non-empty, userInfoQueryListener copies it into the disk
     * cache under the new avatar URLs.
     */
    private String avatarFilePath;

    /**
     * Handles a batch user query. Only a result of 0 is used, and only the entry whose uin matches
     * the current account. That entry's head key and timestamp are copied into the account's
     * UserInfo, and the 156-pixel avatar is loaded.
     */
    Listener<UserBatchResult> avatarQueryListener = new Listener<UserBatchResult>() {
        @Override
        public void onEvent(final UserBatchResult queryResult) {
            // A non-zero result is ignored and the observer stays registered, so a later
            // successful batch can still load the avatar.
            if (queryResult.result == 0) {
                UserInfo mine = ((Account) ServiceLocator.getInstance().get("account_service")).userInfo;
                for (UserInfo user : queryResult.users) {
                    // Other users in the batch are skipped; if none matches, the listener stays
                    // registered for the next batch.
                    if (user.uin == mine.uin) {
                        mine.headKey = user.headKey;
                        mine.timestamp = user.timestamp;
                        String avatarUrl = ResourceUrls.getAvatarUrl(user.headKey, 156, user.timestamp);
                        // loadImage does not bind a view, so the bitmap is set on avatarView in
                        // onLoadingComplete, which is why that callback needs the destroyed check.
                        ImageLoader.getInstance().loadImage(avatarUrl,
                                goToLauncher(),
                                new ImageLoadingListener() {

                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {
                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        if (destroyed) {
                                            return;
                                        }
                                        avatarView.setImageBitmap(loadedImage);
                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {
                                    }
                                }
                        );
                        // Later UserBatchResult events no longer reach this listener; onDestroy
                        // removes it again, which covers the case where no matching entry ever
                        // arrived.
                        NotificationCenter.getInstance().removeObserver(UserBatchResult.class, avatarQueryListener);
                        break;
                    }
                }
            }
        }
    };

    private Listener<AccountQueryResult> accountUpdateListener = new Listener<AccountQueryResult>() {
        @Override
        public void onEvent(AccountQueryResult queryResult) {
            // Failed results and results for another uin are dropped before anything is changed.
            if (queryResult.result != 0) {
                return;
            }
            UserInfo mine = ((Account) ServiceLocator.getInstance().get("account_service")).userInfo;
            if (queryResult.uin != mine.uin) {
                return;
            }

            // The account's UserInfo is updated before the view, so other readers of the account
            // see the same name.
            mine.name = queryResult.idAccount.get().qtname.get();

            nickNameView.setText(mine.name);
        }
    };

    /**
     * Works like avatarQueryListener, but first stores a pending local avatar file in the disk
     * cache under the new timestamp's URLs, then binds the image directly to avatarView with
     * displayImage and logs each load stage.
     */
    private Listener<UserBatchResult> userInfoQueryListener = new Listener<UserBatchResult>() {
        @Override
        public void onEvent(final UserBatchResult queryResult) {
            Logger2.info("SettingActivity", "batchqueryuserevent %d", queryResult.result);
            if (queryResult.result == 0) {
                UserInfo mine = ((Account) ServiceLocator.getInstance().get("account_service")).userInfo;
                for (UserInfo user : queryResult.users) {
                    if (user.uin == mine.uin) {
                        // Runs before mine.timestamp is updated: copyNewHead reads the old
                        // timestamp from the account to evict the old URLs and takes the new one
                        // as an argument. Swapping these steps would evict the new URLs and leave
                        // the old ones cached.
                        if (!TextUtils.isEmpty(avatarFilePath)) {
                            copyNewHead(avatarFilePath, user.timestamp);
                        }

                        mine.headKey = user.headKey;
                        mine.timestamp = user.timestamp;

                        String avatarUrl = ResourceUrls.getAvatarUrl(user.headKey, 156, user.timestamp);
                        Logger2.info("SettingActivity", "start to use ImageLoader to load image: %s", avatarUrl);
                        // displayImage binds avatarView, so the loader sets the bitmap itself and
                        // the complete callback only logs the size.
                        ImageLoader.getInstance().displayImage(avatarUrl,
                                avatarView,
                                goToLauncher(),
                                new ImageLoadingListener() {

                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {
                                        // clear memory cache to update new avatar
                                        ImageLoader imageLoader = ImageLoader.getInstance();
                                        // Every bitmap in memory is dropped, not only this
                                        // avatar's, so the new URL is served from the disk entry
                                        // just written.
                                        imageLoader.getMemoryCache().clear();
                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                        Logger2.info("SettingActivity", "loading fail");
                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view,
                                            Bitmap loadedImage) {
                                        Logger2.info("SettingActivity", "loading complete, set bitmap size (%d, %d)",
                                                loadedImage.getWidth(), loadedImage.getHeight());
                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {
                                        Logger2.info("SettingActivity", "loading cancelled");
                                    }
                                }
                        );
                        // Here this is the anonymous listener itself, the same object onDestroy
                        // removes.
                        NotificationCenter.getInstance().removeObserver(UserBatchResult.class, this);
                        break;
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built with this activity as context, so its default back action finishes this screen.
        SettingActionBar actionBar = new SettingActionBar(this);
        setCustomActionBar(actionBar);
        // The lazily created title view has to be added to the bar before setTitle's text can be
        // seen.
        actionBar.setActionBarView(actionBar.getCenterTitleView());
        actionBar.setTitle(getString(R.string.setting_system));
        setContentView(R.layout.activity_setting);

        // Observers are registered before the query is sent below, so no result can arrive while
        // nobody is listening.
        NotificationCenter.getInstance().addObserver(UserBatchResult.class, avatarQueryListener);
        NotificationCenter.getInstance().addObserver(AccountQueryResult.class, accountUpdateListener);
        nickNameView = (TextView) findViewById(R.id.nick_name_txt);

        avatarView = (ImageView) findViewById(R.id.avatar_img);

        headLoadingView = findViewById(R.id.head_loading);
        // 显示当前帐号的昵称，查询资料后 avatarQueryListener 加载头像
        UserInfo mine = ((Account) ServiceLocator.getInstance().get("account_service")).userInfo;
        nickNameView.setText(mine.name);
        ((UserProfileService) ServiceLocator.getInstance().get("user_service")).sendQuery(0, mine.uin);

        View about_me = findViewById(R.id.about_me);
        about_me.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(SettingActivity.this, AboutMeActivity.class);
                startActivity(intent);
            }
        });

        // In plugin mode the flag is always hidden; otherwise it shows only when the background
        // update task reports ok.
        if (!((AppControllerContract) (AppUtils.getApplication())).isPluginMode()) {

            UpdateController.UpdateTask task = UpdateManager.getInstance().getController().getUpdateTask();
            View flagView = about_me.findViewById(R.id.new_version_flag);
            flagView.setVisibility(task.isBackgroundOk() ? View.VISIBLE : View.GONE);
        } else {
            about_me.findViewById(R.id.new_version_flag).setVisibility(View.GONE);
        }

        findViewById(R.id.announce).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Each web entry builds a signed query URL and passes it to WebActivity under the
                // "url" extra.
                intent.putExtra("url", BasicUtils.buildSignedQuery("http://login.portal.example/app_notice?"));
                intent.setClass(SettingActivity.this, WebActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.feedback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("url", BasicUtils.buildSignedQuery("http://login.portal.example/app_feedback?"));
                intent.setClass(SettingActivity.this, WebActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.discuz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("url", BasicUtils.buildSignedQuery("http://login.portal.example/app_forum?"));
                intent.setClass(SettingActivity.this, WebActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("url", BasicUtils.buildSignedQuery("http://www.portal.example/privacy.htm?"));
                intent.setClass(SettingActivity.this, WebActivity.class);
                startActivity(intent);
            }
        });
        // Logout is confirmed in a cancelable dialog; dismissing it with back leaves the account
        // logged in.
        findViewById(R.id.zhuXiaoBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomizedDialog dialog = SimpleDialogs.createDialog(SettingActivity.this,
                        getString(R.string.dlg_prompt), "是否注销账号?",
                        getString(R.string.buttonCancel),
                        getString(R.string.buttonOK), null,
                        new CustomizedDialog.OnDialogButtonListener() {
                            @Override
                            public void onButtonClick(Dialog dialog) {
                                SettingActivity that = SettingActivity.this;
                                that.sendBroadcast(new Intent("NOTIFY_OD_LOGOUT"));
                                // With FLAG_ACTIVITY_CLEAR_TOP, if a login activity is already in
                                // the task, the activities above it are closed and it is brought
                                // forward.
                                Intent starter = new Intent(that, HyLoginActivity.class);
                                starter.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // Looked up through DefaultServiceLocator rather than
                                // ServiceLocator. If the account or its user info is missing, the
                                // login screen starts without last_uin or finish_other_all and
                                // logout is not called.
                                Account account = (Account) DefaultServiceLocator.getInstance().get("account_service");
                                if (account != null && account.userInfo != null) {
                                    // The uin is read before logout() so the login screen still
                                    // receives it.
                                    starter.putExtra("last_uin", String.valueOf(account.userInfo.uin));
                                    starter.putExtra("finish_other_all", true);
                                    account.logout();
                                }

                                // The login screen starts whether or not an account was found, and
                                // this screen then finishes.
                                that.startActivity(starter);
                                that.finish();
                            }
                        });
                dialog.setCancelable(true);
                dialog.show(getSupportFragmentManager(), "logout");
            }
        });

        // action_root is the root frame of the action bar layout, so this lookup finds it only
        // once the bar is in this activity's view hierarchy; the color tints the whole bar.
        View root = findViewById(R.id.action_root);
        root.setBackgroundColor(Color.parseColor("#FF4F72"));
    }

    @Override
    protected void onDestroy() {
        // Set first so an avatar load completing during teardown is dropped.
        destroyed = true;
        // The anonymous listeners hold a reference to this activity; removing them ends event
        // delivery to a destroyed screen.
        NotificationCenter.getInstance().removeObserver(UserBatchResult.class, userInfoQueryListener);
        NotificationCenter.getInstance().removeObserver(UserBatchResult.class, avatarQueryListener);
        NotificationCenter.getInstance().removeObserver(AccountQueryResult.class, accountUpdateListener);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so turning debug mode on elsewhere shows the entry on returning
        // here; nothing here hides it again.
        if (DebugActivity.debugMode) {
            View debug = findViewById(R.id.debug);
            debug.setVisibility(View.VISIBLE);
            debug.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(SettingActivity.this, DebugActivity.class);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Creates the options on first call and caches them. The default head is shown for an empty
     * URI, while loading and on failure; images are cached in memory and on disk, loading starts
     * after a 1 ms delay, and each bitmap fades in over 200 ms.
     */
    final DisplayImageOptions goToLauncher() {
        if (displayOptions == null) {
            displayOptions = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.self_default_head)
                    .showImageOnLoading(R.drawable.self_default_head)
                    .showImageOnFail(R.drawable.self_default_head)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(false)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .delayBeforeLoading(1)
                    .displayer(new FadeInBitmapDisplayer(200))
                    .build();
        }
        return displayOptions;
    }

    // Drops the cached old avatar and stores the local file under the avatar URLs of the new timestamp.
    private static void copyNewHead(String filePath, long newTimestamp) {
        // A missing account or user info only logs and returns, leaving the cache untouched.
        Account account = (Account) ServiceLocator.getInstance().get("account_service");
        if (account == null) {
            Logger2.info("SettingActivity", "initUserinfo, but account is null");
            return;
        }
        UserInfo mine = account.userInfo;
        if (mine == null) {
            Logger2.info("SettingActivity", "initUserinfo, but mine is null");
            return;
        }
        Logger2.info("SettingActivity", "copyNewHead");

        // Example: with old timestamp T1 and new timestamp T2, the 156 and 80 pixel URLs for T1
        // are evicted from memory and disk, then the same file is saved under both sizes' URLs for
        // T2, unresized.
        String url = ResourceUrls.getAvatarUrl(mine.headKey, 156, mine.timestamp);
        MemoryCacheUtils.removeFromCache(url, ImageLoader.getInstance().getMemoryCache());
        DiskCacheUtils.removeFromCache(url, ImageLoader.getInstance().getDiskCache());

        String smallUrl = ResourceUrls.getAvatarUrl(mine.headKey, 80, mine.timestamp);
        MemoryCacheUtils.removeFromCache(smallUrl, ImageLoader.getInstance().getMemoryCache());
        DiskCacheUtils.removeFromCache(smallUrl, ImageLoader.getInstance().getDiskCache());

        // Same head key with the new timestamp; the caller updates the account's key and timestamp
        // only after this returns.
        String newUrl = ResourceUrls.getAvatarUrl(mine.headKey, 156, newTimestamp);
        String newSmallUrl = ResourceUrls.getAvatarUrl(mine.headKey, 80, newTimestamp);
        try {
            // The file is opened twice because each save reads its stream to the end.
            FileInputStream oldfileInputStream = new FileInputStream(new File(filePath));
            DiskCache urlCache = ImageLoader.getInstance().getDiskCache();
            urlCache.save(newUrl, oldfileInputStream, null);

            FileInputStream inputStream = new FileInputStream(new File(filePath));
            urlCache.save(newSmallUrl, inputStream, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
