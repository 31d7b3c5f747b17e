package com.tencent.od.common.commonview;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.od.OdContextUtils;
import com.tencent.od.app.ODRoomActivity;
import com.tencent.od.app.fragment.stats.RoomSession;
import com.tencent.od.app.fragment.vipseats.DatingProcess;
import com.tencent.od.app.init.PluginInitActivity;
import com.tencent.od.app.newloginprocess.EventBroadcaster;
import com.tencent.od.app.newloginprocess.HallActivity;
import com.tencent.od.app.newloginprocess.LoginActivity;
import com.tencent.od.app.profilecard.ProfileActivity;
import com.tencent.od.app.ui.CommonDialog;
import com.tencent.od.common.ODFacade;
import com.tencent.od.common.activitystack.ActivityStack;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.core.ODCore;
import com.tencent.od.core.login.LoginController;
import com.tencent.od.kernel.KernelUtil;
import com.tencent.od.kernel.room.Room;
import com.tencent.huayang.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class BaseActivity extends FragmentActivity
{
  private boolean destroyed = false;
  SafeResources resources;

  protected static final BroadcastReceiver logoutReceiver = new BroadcastReceiver()
  {
    @Override
    public final void onReceive(Context paramAnonymousContext, Intent paramAnonymousIntent2)
    {
      if (paramAnonymousIntent2.getAction().equals("NOTIFY_OD_LOGOUT"))
      {
        ODLog.info("BaseActivity", "收到登出通知，退出现有房间");
        DatingProcess localDatingProcess = DatingProcess.current();
        if (localDatingProcess != null)
        {
          if (localDatingProcess.roomId > 0L)
          {
            Room localRoom = KernelUtil.getRoom(localDatingProcess.roomId);
            if (localRoom != null)
              RoomSession.obtain(0L, localRoom.getOwnerId()).quitRoom();
          }
          RoomSession.setCurrentRoomId(0L);
          localDatingProcess.leaveAvRoom();
        }
        ODCore.logout();
        finishAll();
      }
    }
  };
  private static ArrayList<WeakReference<BaseActivity>> activityList;

  static
  {
    if (com.tencent.od.common.ODCore.getInstance().context != null)
      com.tencent.od.common.ODCore.getInstance().context.registerReceiver(logoutReceiver, new IntentFilter("NOTIFY_OD_LOGOUT"));
    activityList = new ArrayList<>();
  }

  @Override
  public void finish()
  {
    super.finish();
  }

  public final void finishActivity()
  {
    super.finish();
  }

  public static void finishAll()
  {
    for (WeakReference<BaseActivity> localWeakReference : activityList)
    {
      if (localWeakReference.get() != null)
      {
        ODLog.info("BaseActivity", "finishAll 关闭Activity:" + localWeakReference.get().toString());
        localWeakReference.get().finish();
      }
    }
  }

  // Reports the parent's state; an activity without a parent reports its own state.
  @Override
  public boolean isFinishing()
  {
    Activity localActivity = getParent();
    if (localActivity == null)
      return super.isFinishing();
    return localActivity.isFinishing();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    Intent localIntent = getIntent();
    if (localIntent == null)
      return;
    Bundle localBundle = null;
    try
    {
      // Reading the extras makes a broken parcel fail here instead of later.
      localBundle = localIntent.getExtras();
      if (localBundle != null)
        localBundle.getString("");
    }
    catch (Exception localException)
    {
      super.onCreate(null);
      finish();
      return;
    }
    ODLog.logEnterRoomTime(getClass().getName() + " onCreate...");
    activityList.add(new WeakReference<>(this));
    ODLog.info("BaseActivity", "activityList 新增元素:" + toString());
    ODLog.info("BaseActivity", "onCreate" + toString());
    ActivityStack localActivityStack = com.tencent.od.common.ODCore.getInstance().activityStack;
    if (localActivityStack != null)
    {
      ActivityStack.ActivityRecord localActivityRecord1 = localActivityStack.findRecord(this);
      if (localActivityRecord1 != null)
      {
        localActivityRecord1.refCount = 1;
        localActivityStack.records.removeElement(localActivityRecord1);
        localActivityStack.records.push(localActivityRecord1);
      }
      else
      {
        ActivityStack.ActivityRecord localActivityRecord2 = new ActivityStack.ActivityRecord(this);
        localActivityStack.records.push(localActivityRecord2);
      }
    }
    super.onCreate(savedInstanceState);
    getWindow().addFlags(128);
    View localView = findViewById(android.R.id.content);
    if (localView != null)
      localView.setKeepScreenOn(true);
    if (savedInstanceState != null)
      ODCore.restoreState(savedInstanceState);
    else
      ODCore.restoreState(localBundle);
    // Any screen other than login or plugin init is not usable without a login: exit the process.
    if (!(this instanceof LoginActivity) && !(this instanceof PluginInitActivity) && ODCore.isLoggedOut())
    {
      String str1 = savedInstanceState == null ? "savedInstanceState==null" : "savedInstanceState==" + savedInstanceState.toString();
      String str2 = "intent.getExtras()==null";
      if (localBundle != null)
      {
        String str3 = "intent.getExtras()==null HOST_ID==" + localBundle.getLong("hostid", 0L);
        String str4 = str3 + " ROOM_SHOW_NO==" + localBundle.getLong("roomid", 0L);
        String str5 = str4 + " SOURCE_VERSION==" + localBundle.getString("sourceVersion", "未知");
        str2 = str5 + " AUTH_ID==" + localBundle.getString("authid", "未知");
      }
      ODLog.logEnterRoomTime("非LoginActivity onCreate,且未登录." + str1 + "intent.toString()==" + localIntent.toString() + " " + str2);
      System.exit(0);
      finish();
    }
  }

  @Override
  public void overridePendingTransition(int enterAnim, int exitAnim)
  {
    if (enterAnim < 0)
      enterAnim = 0;
    if (exitAnim < 0)
      exitAnim = 0;
    Activity localActivity = getParent();
    if (localActivity != null)
      localActivity.overridePendingTransition(enterAnim, exitAnim);
    else
      super.overridePendingTransition(enterAnim, exitAnim);
  }

  @Override
  protected void onStart()
  {
    if (ODFacade.getPlugin(LoginController.class).inSwitch)
      finish();
    else if (RoomSession.isEntered() && !(this instanceof HallActivity))
      finish();
    ODLog.logEnterRoomTime(getClass().getName() + " onStart...");
    ActivityStack localActivityStack = com.tencent.od.common.ODCore.getInstance().activityStack;
    if (localActivityStack != null)
    {
      ActivityStack.ActivityRecord localActivityRecord = localActivityStack.findRecord(this);
      if (localActivityRecord != null)
        localActivityRecord.refCount = 2;
    }
    super.onStart();
    ODLog.info("BaseActivity", "onStart" + toString());
  }

  @Override
  protected void onResume()
  {
    CrashReport.putUserData(OdContextUtils.getApplication().getApplicationContext(), "LastResumeActivity", getClass().getName());
    ODLog.logEnterRoomTime(getClass().getName() + " onResume...");
    ODLog.info("BaseActivity", "onResume" + toString());
    if ((this instanceof ODRoomActivity) || (this instanceof ProfileActivity))
      EventBroadcaster.sendEnterMessage(this);
    ActivityStack localActivityStack = com.tencent.od.common.ODCore.getInstance().activityStack;
    if (localActivityStack != null)
    {
      ActivityStack.ActivityRecord localActivityRecord = localActivityStack.findRecord(this);
      if (localActivityRecord != null)
        localActivityRecord.refCount = 3;
    }
    ODCore.setForceOfflineListener(new KickOffListener(this));
    RoomSession.setRoomListener(new RoomSession.RoomReadyListener()
    {
      @Override
      public final void onReady()
      {
        DatingProcess localDatingProcess = DatingProcess.current();
        if (localDatingProcess != null)
          localDatingProcess.release();
        CommonDialog.create(BaseActivity.this.getString(R.string.od_err_kicked_off_by_admin), BaseActivity.this.getString(R.string.od_dialog_positive_confirm), new CommonDialog.ButtonListener()
        {
          @Override
          public final void onButtonClick(CommonDialog paramAnonymous2CommonDialog)
          {
            if (paramAnonymous2CommonDialog != null)
            {
              paramAnonymous2CommonDialog.dismiss();
              BaseActivity.this.finish();
              RoomSession.setCurrentRoomId(0L);
            }
          }
        }
        , null, null).showDialog(BaseActivity.this);
      }
    });
    super.onResume();
  }

  @Override
  protected void onPause()
  {
    ODLog.logEnterRoomTime(getClass().getName() + " onPause...");
    ODLog.info("BaseActivity", "onPause" + toString());
    ActivityStack localActivityStack = com.tencent.od.common.ODCore.getInstance().activityStack;
    if (localActivityStack != null)
    {
      ActivityStack.ActivityRecord localActivityRecord = localActivityStack.findRecord(this);
      if (localActivityRecord != null)
        localActivityRecord.refCount = 4;
    }
    ODCore.setForceOfflineListener(null);
    RoomSession.setRoomListener(null);
    super.onPause();
  }

  @Override
  protected void onStop()
  {
    ODLog.logEnterRoomTime(getClass().getName() + " onStop...");
    ODLog.info("BaseActivity", "onStop" + toString());
    com.tencent.od.common.ODCore.getInstance();
    super.onStop();
  }

  @Override
  protected void onDestroy()
  {
    ODLog.logEnterRoomTime(getClass().getName() + " onDestroy...");
    ODLog.info("BaseActivity", "onDestroy" + toString());
    ActivityStack localActivityStack = com.tencent.od.common.ODCore.getInstance().activityStack;
    if ((localActivityStack != null) && (!localActivityStack.records.isEmpty()))
    {
      ActivityStack.ActivityRecord localActivityRecord = localActivityStack.findRecord(this);
      if (localActivityRecord != null)
        localActivityStack.records.removeElement(localActivityRecord);
    }
    super.onDestroy();
    this.destroyed = true;
    System.gc();
    WeakReference<BaseActivity> localReference = null;
    for (WeakReference<BaseActivity> localWeakReference : activityList)
    {
      if (localWeakReference.get() == this)
        localReference = localWeakReference;
    }
    if (localReference != null)
    {
      activityList.remove(localReference);
      ODLog.info("BaseActivity", "activityList 删除元素:" + toString());
    }
  }

  @Override
  public void startActivity(Intent paramIntent)
  {
    super.startActivity(paramIntent);
  }

  @Override
  public void startActivityForResult(Intent paramIntent, int paramInt)
  {
    super.startActivityForResult(paramIntent, paramInt);
  }

  @Override
  protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    super.onActivityResult(paramInt1, paramInt2, paramIntent);
    if (paramInt2 == 65535)
    {
      setResult(65535);
      finish();
    }
  }

  @Override
  public final void onBackPressed()
  {
    handleBackPressed();
  }

  protected void handleBackPressed()
  {
    try
    {
      super.onBackPressed();
      return;
    }
    catch (IllegalStateException localIllegalStateException)
    {
      return;
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle paramBundle)
  {
    super.onSaveInstanceState(paramBundle);
    ODFacade.getPlugin(LoginController.class).saveToBundle(paramBundle);
  }

  @Override
  public Resources getResources()
  {
    if (this.resources == null)
      this.resources = new SafeResources(OdContextUtils.getApplication().getResources());
    return this.resources;
  }
}
