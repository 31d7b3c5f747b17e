/*
 * Turns a notification tap into a room launch. It reads the "roomid" extra, starts
 * LauncherActivity with a URI carrying that room ID, and finishes so it does not stay on the back
 * stack.
 */
package com.tencent.hy.module.startup;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

public class NotificationJumpActivity extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		launchRoomFromIntent();
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// setIntent makes getIntent in the shared launch method return this new intent, not the
		// one that first created the activity.
		setIntent(intent);
		launchRoomFromIntent();
	}

	private void launchRoomFromIntent()
	{
		Intent sourceIntent = getIntent();
		String roomId = sourceIntent.getStringExtra("roomid");
		Toast.makeText(this, "Test", Toast.LENGTH_LONG).show();
		Intent launcherIntent = new Intent(this, LauncherActivity.class);
		launcherIntent.setData(Uri.parse("huayang://openpage/anchor?roomid=" + roomId));
		startActivity(launcherIntent);
		finish();
	}
}
