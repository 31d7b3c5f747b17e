/*
 * Lets the signed-in user change their avatar and nickname, and records which of the two changed
 * in the extras of the launching intent, which is also set as the result. onCreate builds the
 * title bar and calls initViews. initViews fills the nickname views and avatar from the account
 * service and wires the click and key listeners. An avatar tap opens the photo-source dialog;
 * album (request 0) or camera (request 1) results go to the crop screen (request 3), and its
 * output is uploaded. Nickname edits toggle the view/edit modes and are sent through the user
 * service by saveNickname. onDestroy unregisters the three notification observers.
 */
package com.tencent.hy.module.setting;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.huayang.R;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.notification.Listener;
import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.common.utils.ResourceUrls;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.widget.BaseFragmentActivity;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.kernel.account.AvatarUploader;
import com.tencent.hy.kernel.account.ProfileModifyEvent;
import com.tencent.hy.kernel.account.UserBatchResult;
import com.tencent.hy.kernel.account.UserInfo;
import com.tencent.hy.kernel.account.UserProfileService;
import com.tencent.hy.kernel.net.StateEvent;
import com.tencent.od.app.profilecard.PhotoCropActivity;
import com.tencent.od.app.profilecard.view.SelectPhotoDialog;
import com.tencent.od.common.file.OdFileUtils;

import java.io.File;
import java.util.List;

/**
 * 处理用户头像和昵称的修改
 */
public class ModifySelfInfoActivity extends BaseFragmentActivity {

	/** 当前状态下用户的昵称 */
	TextView nicknameLabel;
	
	/** 修改昵称时输入昵称用的编辑框 */
	EditText nicknameEdit;
	
	/** Camera照相存放文件的路径 */
	String cameraPhotoPath;
	
	/** 头像的加载——进度条的显示与隐藏 */
	View headLoading;
	
	/** 昵称的更新——进度条的显示与隐藏 */
	View nickLoading;
	
	/** 输入的新昵称 */
	String newNickname;
	
	/** 点击修改头像按钮的事件处理 */
    private View.OnClickListener cameraClickListener;
    /** 编辑昵称的事件处理 */
    private View.OnClickListener nicknameClickListener;
    		
    /**
     * Registered only by saveNickname when a changed nickname is about to be sent; removed again
     * there if the user service is missing, and in onDestroy.
     */
    private Listener<ProfileModifyEvent> profileChangeListener = new ProfileModifyObserver(this);
    
    /**
     * Set to true in onDestroy, after the superclass call, and never reset.
     */
    boolean isDestroyed = false;
    
    /** 读取登录用户资料的通知事件处理 */
    private Listener<UserBatchResult> loginUserInfoListener = new LoginUserInfoObserver(this);
    
    /**
     * Added in initViews and removed in onDestroy, so it lives for the whole activity.
     */
    private Listener<StateEvent> networkListener = new NetworkStateObserver(this);
    
	/**
	 * Built lazily by buildDisplayOptions and shared by both avatar loads, loadUserInfo and
	 * loadAvatar.
	 */
	private DisplayImageOptions displayOptions = null;
	
    @Override 
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SettingActionBar hyTitleBar = new SettingActionBar(this);
		setCustomActionBar(hyTitleBar);
        hyTitleBar.setActionBarView(hyTitleBar.getCenterTitleView());
        hyTitleBar.setTitle(getString(R.string.modify_self_info_title));
        setContentView(R.layout.activity_modify_self_info);
        initViews();
    }
    
    /**
     * Only these two values have an effect in switchNicknameMode; any other value just invalidates
     * the switcher.
     */
    private static final int STATE_VIEW = 0;
    static final int STATE_EDIT = 1;
    
    /**
     * 昵称的显示有两种状态：1.查看昵称；2.编辑昵称
     * <p>
     * 这个函数决定昵称显示的状态
     * @param state
     * {@link ModifySelfInfoActivity#STATE_VIEW} 普通显示昵称的状态
     * {@link ModifySelfInfoActivity#STATE_EDIT} 编辑昵称的状态
     */
    final void switchNicknameMode(int state) {
    	//如果是编辑状态，将编辑框的内容设为当前昵称并显示出来
    	//同时弹出软键盘
    	if (state == STATE_EDIT) {
    		findViewById(R.id.nickname_layout).setVisibility(View.GONE);
    		nicknameEdit.setVisibility(View.VISIBLE);
    		nicknameEdit.requestFocus();
    		
    		nicknameEdit.setText(nicknameLabel.getText());
    		// Puts the cursor after the last character so typing appends to the current nickname.
    		nicknameEdit.setSelection(nicknameEdit.length());
    		InputMethodManager inputManager = (InputMethodManager)
    				getSystemService(Context.INPUT_METHOD_SERVICE);
    		// Flag 1 is InputMethodManager.SHOW_IMPLICIT.
    		inputManager.showSoftInput(nicknameEdit, 1);
            
    	}
    	else if (state == STATE_VIEW) {
    		InputMethodManager inputManager = (InputMethodManager)
    				getSystemService(Context.INPUT_METHOD_SERVICE);
    		// Hides the keyboard only when the edit box holds focus, so getCurrentFocus() below is
    		// non-null.
    		if (inputManager.isActive() && 
    				getWindow().getCurrentFocus() == nicknameEdit) {
    			inputManager.hideSoftInputFromWindow(
    					getWindow().getCurrentFocus().getWindowToken(), 0);
    		}
    		findViewById(R.id.nickname_layout).setVisibility(View.VISIBLE);
    		// Resets the box to the label, so unsent or pending text is discarded on leaving edit
    		// mode.
    		nicknameEdit.setText(nicknameLabel.getText());
    		nicknameEdit.setVisibility(View.GONE);
    	}
    	findViewById(R.id.viewswitcher).invalidate();
    }
    
    /**
     * Initializes the views and sets up the nickname click listeners
     */
    private void initViews() {
    	nicknameLabel = (TextView) findViewById(R.id.nickname_label);
    	nicknameEdit = (EditText) findViewById(R.id.nickname_edit);
    	
    	// Removed in onDestroy; adding it here ties it to the activity's lifetime.
    	NotificationCenter.getInstance().addObserver(StateEvent.class, networkListener);
    	
    	// Read back in onActivityResult for request 1 to find the camera output.
    	cameraPhotoPath = OdFileUtils.getTakePhotoPath();
    	
    	// Must run after nicknameLabel and nicknameEdit are looked up above, since it writes both.
    	loadUserInfo();
    	
    	ImageView modifyNickanme = (ImageView) findViewById(R.id.modify_nickname);
        //dp to px
        int px = (int)(15 * Resources.getSystem().getDisplayMetrics().scaledDensity);
        modifyNickanme.getLayoutParams().width = px;
        modifyNickanme.getLayoutParams().height = px;
        
        ImageView cameraIcon = (ImageView) findViewById(R.id.camera_icon);
        try {
			 //dp to px
		    int pxHeight = (int)(20 * Resources.getSystem().getDisplayMetrics().densityDpi / 160.0f);
		    int pxWidth = 5 * pxHeight / 7;
		    pxHeight = 5 * pxHeight / 7;
    		Bitmap tmpBmp = BitmapFactory.decodeResource(getResources(), R.drawable.modify_avatar);
    		cameraIcon.setImageBitmap(Bitmap.createScaledBitmap(tmpBmp, pxWidth, pxHeight, true));
        }
        catch (OutOfMemoryError e) {
        	// the camera icon is hidden below anyway
        }
        
        cameraClickListener = new CameraClickListener(this);
        nicknameClickListener = new NicknameClickListener(this);
        
        // Hidden right after setup, so in practice only user_logo opens the photo dialog.
        cameraIcon.setVisibility(View.GONE);
        
        modifyNickanme.setOnClickListener(nicknameClickListener);
        nicknameLabel.setOnClickListener(nicknameClickListener);
        cameraIcon.setOnClickListener(cameraClickListener);
        findViewById(R.id.user_logo).setOnClickListener(cameraClickListener);
    	nicknameEdit.setOnKeyListener(new NicknameKeyListener(this));
    	
    	headLoading = findViewById(R.id.head_loading);
    	nickLoading = findViewById(R.id.nick_loading);
    	findViewById(R.id.user_logo).setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
    
    /**
     * 弹出修改头像的方式选择菜单
     */
	 final void showPhotoDialog() {
		SelectPhotoDialog profilePhtoAdapter = new SelectPhotoDialog(
				this, R.style.OD_Select_Photo_Dialog);
		profilePhtoAdapter.setListener(new PhotoSourceListener(this));
		profilePhtoAdapter.show();
	}
    
	/**
	 * camera and album both call this
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed result of any request ends handling here.
		if (resultCode != RESULT_OK) {
			return;
		}
		
		//select from album
		if (requestCode == 0) {
			if (data == null) {
				return;
			}
			// Only the first selected path is cropped; further selections are ignored.
			List<String> selPhotos = data.getStringArrayListExtra(
					"PhotoConst.PHOTO_PATHS");
			if (null == selPhotos || selPhotos.size() <= 0) {
				return;
			}
			
			Intent cropIntent = new Intent(ModifySelfInfoActivity.this, PhotoCropActivity.class);
			cropIntent.putExtra("SINGLE_PHOTO_PATH", selPhotos.get(0));
			cropIntent.putExtra("TARGET_PATH", OdFileUtils.getEditPhotoPath());
			// Request 3 brings the crop result back into this same method.
			startActivityForResult(cropIntent, 3);
		}
		else if (requestCode == 1) {
			//camera
			if (cameraPhotoPath.isEmpty() || !(new File(cameraPhotoPath)).exists()) {
				return;
			}
			
			Intent cropIntent = new Intent(ModifySelfInfoActivity.this, PhotoCropActivity.class);
			cropIntent.putExtra("SINGLE_PHOTO_PATH", cameraPhotoPath);
			cropIntent.putExtra("TARGET_PATH", OdFileUtils.getEditPhotoPath());
			startActivityForResult(cropIntent, 3);
		}
		else if (requestCode == 3) {
			if (data == null) {
				return;
			}
			String croppedPath = data.getStringExtra("TARGET_PATH");
			if (croppedPath == null) {
				return ;
			}
			File targetPhoto = new File(croppedPath);
			if (!targetPhoto.exists()) {
				return;
			}
			
			AvatarUploader profileTool = new AvatarUploader();
			setResult(RESULT_OK, getIntent());
			{
				{
					//mark avatar modified.
					getIntent().putExtra("AvatarModified", true);
					// Shows progress and disables both avatar entry points while the upload runs.
					headLoading.setVisibility(View.VISIBLE);
					findViewById(R.id.camera_icon).setEnabled(false);
					findViewById(R.id.user_logo).setEnabled(false);
				}
			}
			
			// The upload result arrives in AvatarUploadCallback, not in this method.
			profileTool.upload(targetPhoto.getPath(), new AvatarUploadCallback(this));			
		}
	}
	/**
	 * 捕捉触屏事件，当焦点在昵称上并且点击了屏幕时
	 * 屏幕昵称编辑状态
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
	     // Focus is read before dispatch because handling the touch can move it.
	     View v = getCurrentFocus();
	     boolean ret = super.dispatchTouchEvent(ev);
	     if (v instanceof EditText) {
	         int [] location = new int[2];
	         v.getLocationOnScreen(location);
	         // Converts the raw screen point into the same coordinates as getLeft/getTop. For
	         // example, with the edit left at 40, its screen x at 100 and a tap at raw x 90: 90 +
	         // 40 - 100 = 30, which is below 40, so the tap counts as outside.
	         float x = ev.getRawX() + v.getLeft() - location[0];
	         float y = ev.getRawY() + v.getTop() - location[1];

	         // Saves only when the finger lifts outside the focused edit box. This holds for any
	         // focused EditText, not just the nickname box.
	         if (ev.getAction() == MotionEvent.ACTION_UP && (x < v.getLeft() || x >= v.getRight() 
	                 || y < v.getTop() || y > v.getBottom())) {
	        	 saveNickname();
	         }
	     }
	     return ret;
	} 
    
    private void loadUserInfo() {
    	// With no account or no user info, the method logs and returns, and the views keep their
    	// layout defaults.
    	Account accout = (Account) ServiceLocator.getInstance().get("account_service");
    	if(accout == null) {
    		Logger2.info("ModifySelfInfoActivity", "initUserinfo, but account is null");
    		return;
    	}
    	
    	UserInfo userInfo = accout.userInfo;
    	if(userInfo == null) {
    		Logger2.info("ModifySelfInfoActivity", "initUserinfo, but mine is null");
    		return;
    	}
    	
        // Requests the avatar at size 156, keyed by the user's head key and timestamp.
        String avatarUrl = ResourceUrls.getAvatarUrl(userInfo.headKey, 156, userInfo.timestamp);
        Logger2.info("ModifySelfInfoActivity", "start to use ImageLoader to load image: %s", avatarUrl);
        nicknameLabel.setText(userInfo.name);
        nicknameEdit.setText(userInfo.name);
        ImageView userLogoView = (ImageView) findViewById(R.id.user_logo);
        ImageLoader.getInstance().displayImage(avatarUrl, userLogoView, buildDisplayOptions());
    }
    
    final void queryUserProfile() {
    	UserProfileService userService = 
    			(UserProfileService) ServiceLocator.getInstance().get("user_service");
        if(userService == null) {
            Logger2.warn("ModifySelfInfoActivity", "none userProfile service instance, QueryLoginUserInfo failed");
        }
        else {
        	// The observer is registered before sendQuery so a fast reply is not lost. It is
        	// removed again when the query cannot be sent.
        	NotificationCenter.getInstance().addObserver(UserBatchResult.class, loginUserInfoListener);
            Account account = (Account) ServiceLocator.getInstance().get("account_service");
            // Like loadUserInfo, a missing account or self info ends the query here.
            if (account == null || account.userInfo == null) {
                Logger2.warn("ModifySelfInfoActivity", "account or self info is null, QueryLoginUserInfo failed");
                NotificationCenter.getInstance().removeObserver(UserBatchResult.class, loginUserInfoListener);
                return;
            }
            UserInfo userInfo = account.userInfo;
        	// Queries only the signed-in user's uin.
        	if (!userService.sendQuery(0L, new long[] { userInfo.uin })) {
        		NotificationCenter.getInstance().removeObserver(UserBatchResult.class, loginUserInfoListener);
        	}
        }
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	isDestroyed = true;
    	NotificationCenter.getInstance().removeObserver(UserBatchResult.class, loginUserInfoListener);
    	NotificationCenter.getInstance().removeObserver(ProfileModifyEvent.class, profileChangeListener);
        NotificationCenter.getInstance().removeObserver(StateEvent.class, networkListener);
    }
    
    final void loadAvatar(String avatarUrl) {
    	Logger2.info("ModifySelfInfoActivity", "start to use ImageLoader to load image: %s", avatarUrl);
    	ImageView userLogoView = (ImageView) findViewById(R.id.user_logo);
    	// Unlike loadUserInfo, this load reports its progress to an AvatarLoadingListener.
    	ImageLoader.getInstance().displayImage(avatarUrl, userLogoView, buildDisplayOptions(), new AvatarLoadingListener(this));
    }
    
    private DisplayImageOptions buildDisplayOptions() {
		//display options.
		if(displayOptions == null) {
            // The default head appears while loading, for an empty URL and on failure. Images are
            // cached in memory and on disk and fade in over 200 ms.
            displayOptions = new DisplayImageOptions.Builder()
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
		
		return displayOptions;
	}
    
    final void saveNickname() {
    	// An emptied box falls back to the current nickname, so the comparison below then sends
    	// nothing.
    	if (nicknameEdit.getText().toString().isEmpty()) {
    		nicknameEdit.setText(nicknameLabel.getText());
    	}
		// Only text that differs from the shown nickname triggers a modify request.
		if (!nicknameEdit.getText().toString().equals(
				nicknameLabel.getText().toString())) {
			// Registered before the request so the ProfileModifyEvent reply can reach the
			// observer.
			NotificationCenter.getInstance().addObserver(
					ProfileModifyEvent.class,
					profileChangeListener);
			UserProfileService userService = (UserProfileService) ServiceLocator
					.getInstance().get("user_service");
			if (userService == null) {
				Logger2.warn("ModifySelfInfoActivity", "none userProfile service instance, modifyNickname failed");
				NotificationCenter.getInstance().removeObserver(
						ProfileModifyEvent.class,
						profileChangeListener);
				switchNicknameMode(STATE_VIEW);
				return;
			}
			newNickname = nicknameEdit.getText().toString();
			setResult(RESULT_OK, getIntent());
			{
				{
					// mark nickname modified.
					getIntent().putExtra("NicknameModified", true);
				}
			}
			userService.modifyNickname(newNickname);
			// Progress shows and both nickname views stay disabled while the request is pending.
			nickLoading.setVisibility(View.VISIBLE);
			nicknameEdit.setEnabled(false);
			nicknameLabel.setEnabled(false);
		}
		// Runs in every case. It refills the box from the label, so the old nickname shows until
		// the label is updated.
		switchNicknameMode(STATE_VIEW);
    }
}
