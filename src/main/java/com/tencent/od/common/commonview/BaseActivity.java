/*
 * Base activity that ties each screen's lifecycle to shared session state. A static list of weak
 * references is filled in onCreate and emptied in onDestroy, which lets finishAll close every live
 * screen; the static logout receiver calls it after leaving any room and logging out. Each
 * lifecycle step also updates this screen's record in the common-package ActivityStack. onResume
 * installs forced-offline and room listeners that onPause clears, so only the resumed screen
 * reacts to those events. Login state written in onSaveInstanceState is read back in onCreate.
 */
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
import android.view.WindowManager;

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

  /**
   * On the logout action it may first quit the current room through the owner's session, which
   * happens only when the room id is positive and the kernel still knows the room. It then clears
   * the current room id, calls leaveAvRoom, logs out and finishes every tracked screen.
   */
  protected static final BroadcastReceiver logoutReceiver = new BroadcastReceiver()
  {
    @Override
    public final void onReceive(Context context, Intent intent)
    {
      if (intent.getAction().equals("NOTIFY_OD_LOGOUT"))
      {
        ODLog.info("BaseActivity", "收到登出通知，退出现有房间");
        DatingProcess datingProcess = DatingProcess.current();
        if (datingProcess != null)
        {
          if (datingProcess.roomId > 0L)
          {
            Room room = KernelUtil.getRoom(datingProcess.roomId);
            if (room != null)
              RoomSession.obtain(0L, room.getOwnerId()).quitRoom();
          }
          RoomSession.setCurrentRoomId(0L);
          datingProcess.leaveAvRoom();
        }
        ODCore.logout();
        finishAll();
      }
    }
  };
  /**
   * Weak references keep this list from holding screens alive; entries are added in onCreate and
   * removed in onDestroy.
   */
  private static ArrayList<WeakReference<BaseActivity>> activityList;

  /**
   * Runs once, when the class is first loaded; if the common-package ODCore has no context at that
   * point, the receiver is not registered here. That fully qualified ODCore is a different class
   * from the imported core ODCore.
   */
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

  /**
   * Final, so it reaches the framework finish even when a subclass overrides finish.
   */
  public final void finishActivity()
  {
    super.finish();
  }

  public static void finishAll()
  {
    // finish only schedules destruction, and entries leave the list later in onDestroy, so this
    // loop does not change the list it walks; cleared references are skipped.
    for (WeakReference<BaseActivity> ref : activityList)
    {
      if (ref.get() != null)
      {
        ODLog.info("BaseActivity", "finishAll 关闭Activity:" + ref.get().toString());
        ref.get().finish();
      }
    }
  }

  // Reports the parent's state; an activity without a parent reports its own state.
  @Override
  public boolean isFinishing()
  {
    Activity parent = getParent();
    if (parent == null)
      return super.isFinishing();
    return parent.isFinishing();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    Intent intent = getIntent();
    if (intent == null)
      return;
    Bundle extras = null;
    try
    {
      // Reading the extras makes a broken parcel fail here instead of later.
      extras = intent.getExtras();
      if (extras != null)
        extras.getString("");
    }
    catch (Exception e)
    {
      // super.onCreate must still run on this path before finishing; passing null keeps any saved
      // state from being restored.
      super.onCreate(null);
      finish();
      return;
    }
    ODLog.logEnterRoomTime(getClass().getName() + " onCreate...");
    // Tracking starts only after the extras check, so a screen finished above never enters
    // activityList.
    activityList.add(new WeakReference<>(this));
    ODLog.info("BaseActivity", "activityList 新增元素:" + toString());
    ODLog.info("BaseActivity", "onCreate" + toString());
    ActivityStack activityStack = com.tencent.od.common.ODCore.getInstance().activityStack;
    if (activityStack != null)
    {
      // An existing record is reset to refCount 1 and moved to the top; otherwise a new one is
      // pushed. refCount follows the latest lifecycle step: 1 onCreate, 2 onStart, 3 onResume, 4
      // onPause, and onDestroy removes the record.
      ActivityStack.ActivityRecord record = activityStack.findRecord(this);
      if (record != null)
      {
        record.refCount = 1;
        activityStack.records.removeElement(record);
        activityStack.records.push(record);
      }
      else
      {
        activityStack.records.push(new ActivityStack.ActivityRecord(this));
      }
    }
    super.onCreate(savedInstanceState);
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    View contentView = findViewById(android.R.id.content);
    if (contentView != null)
      contentView.setKeepScreenOn(true);
    // Saved state wins over launch extras, so a recreated screen restores what onSaveInstanceState
    // wrote.
    if (savedInstanceState != null)
      ODCore.restoreState(savedInstanceState);
    else
      ODCore.restoreState(extras);
    // Any screen other than login or plugin init is not usable without a login: exit the process.
    if (!(this instanceof LoginActivity) && !(this instanceof PluginInitActivity) && ODCore.isLoggedOut())
    {
      String stateText = savedInstanceState == null ? "savedInstanceState==null" : "savedInstanceState==" + savedInstanceState.toString();
      String extrasText = "intent.getExtras()==null";
      if (extras != null)
      {
        extrasText = "intent.getExtras()==null HOST_ID==" + extras.getLong("hostid", 0L)
            + " ROOM_SHOW_NO==" + extras.getLong("roomid", 0L)
            + " SOURCE_VERSION==" + extras.getString("sourceVersion", "未知")
            + " AUTH_ID==" + extras.getString("authid", "未知");
      }
      ODLog.logEnterRoomTime("非LoginActivity onCreate,且未登录." + stateText + "intent.toString()==" + intent.toString() + " " + extrasText);
      System.exit(0);
      finish();
    }
  }

  @Override
  public void overridePendingTransition(int enterAnim, int exitAnim)
  {
    // Negative animation ids become 0, which the platform treats as no animation; inside an
    // activity group the parent applies the transition.
    if (enterAnim < 0)
      enterAnim = 0;
    if (exitAnim < 0)
      exitAnim = 0;
    Activity parent = getParent();
    if (parent != null)
      parent.overridePendingTransition(enterAnim, exitAnim);
    else
      super.overridePendingTransition(enterAnim, exitAnim);
  }

  @Override
  protected void onStart()
  {
    // A screen started during a login switch finishes itself, and so does any non-hall screen
    // while a room session is entered. onStart still completes because finish only schedules
    // closing.
    if (ODFacade.getPlugin(LoginController.class).inSwitch)
      finish();
    else if (RoomSession.isEntered() && !(this instanceof HallActivity))
      finish();
    ODLog.logEnterRoomTime(getClass().getName() + " onStart...");
    ActivityStack activityStack = com.tencent.od.common.ODCore.getInstance().activityStack;
    if (activityStack != null)
    {
      ActivityStack.ActivityRecord record = activityStack.findRecord(this);
      if (record != null)
        record.refCount = 2;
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
    ActivityStack activityStack = com.tencent.od.common.ODCore.getInstance().activityStack;
    if (activityStack != null)
    {
      ActivityStack.ActivityRecord record = activityStack.findRecord(this);
      if (record != null)
        record.refCount = 3;
    }
    // Fresh listeners are installed on every resume. When the room listener fires, the dating
    // process is released and a one-button dialog with the kicked-off-by-admin text appears; its
    // confirm dismisses it, finishes this screen and clears the current room id.
    ODCore.setForceOfflineListener(new KickOffListener(this));
    RoomSession.setRoomListener(new RoomSession.RoomReadyListener()
    {
      @Override
      public final void onReady()
      {
        DatingProcess datingProcess = DatingProcess.current();
        if (datingProcess != null)
          datingProcess.release();
        CommonDialog.create(BaseActivity.this.getString(R.string.od_err_kicked_off_by_admin), BaseActivity.this.getString(R.string.od_dialog_positive_confirm), new CommonDialog.ButtonListener()
        {
          @Override
          public final void onButtonClick(CommonDialog dialog)
          {
            if (dialog != null)
            {
              dialog.dismiss();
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
    ActivityStack activityStack = com.tencent.od.common.ODCore.getInstance().activityStack;
    if (activityStack != null)
    {
      ActivityStack.ActivityRecord record = activityStack.findRecord(this);
      if (record != null)
        record.refCount = 4;
    }
    // Clearing both listeners stops a paused screen from showing dialogs for these events.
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
    ActivityStack activityStack = com.tencent.od.common.ODCore.getInstance().activityStack;
    if ((activityStack != null) && (!activityStack.records.isEmpty()))
    {
      ActivityStack.ActivityRecord record = activityStack.findRecord(this);
      if (record != null)
        activityStack.records.removeElement(record);
    }
    super.onDestroy();
    this.destroyed = true;
    System.gc();
    // The loop only remembers the matching reference, and removal happens after it, since removing
    // inside a for-each over an ArrayList throws ConcurrentModificationException.
    WeakReference<BaseActivity> found = null;
    for (WeakReference<BaseActivity> ref : activityList)
    {
      if (ref.get() == this)
        found = ref;
    }
    if (found != null)
    {
      activityList.remove(found);
      ODLog.info("BaseActivity", "activityList 删除元素:" + toString());
    }
  }

  @Override
  public void startActivity(Intent intent)
  {
    super.startActivity(intent);
  }

  @Override
  public void startActivityForResult(Intent intent, int requestCode)
  {
    super.startActivityForResult(intent, requestCode);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Result code 65535 from a child makes this screen return the same code and finish, so the
    // code passes down a chain of BaseActivity screens started for a result.
    if (resultCode == 65535)
    {
      setResult(65535);
      finish();
    }
  }

  @Override
  public final void onBackPressed()
  {
    // onBackPressed is final; subclasses change back behaviour through handleBackPressed.
    handleBackPressed();
  }

  protected void handleBackPressed()
  {
    // Fragment back handling throws IllegalStateException once state has been saved; the press is
    // then ignored.
    try
    {
      super.onBackPressed();
      return;
    }
    catch (IllegalStateException e)
    {
      return;
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    // Stores login controller state, which onCreate hands to restoreState when the screen is
    // recreated.
    ODFacade.getPlugin(LoginController.class).saveToBundle(outState);
  }

  @Override
  public Resources getResources()
  {
    // Built lazily, once per activity, from the application's Resources rather than this
    // activity's own.
    if (this.resources == null)
      this.resources = new SafeResources(OdContextUtils.getApplication().getResources());
    return this.resources;
  }
}
