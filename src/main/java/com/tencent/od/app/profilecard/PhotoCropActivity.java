/*
 * Lets the user crop a photo and writes the crop as a JPEG to a path given by the caller. onCreate
 * reads the source and target paths from the launching intent and starts LoadTask, which decodes
 * the source off the main thread against the display size. When that succeeds, LoadTask stacks a
 * PortraitImageView and a RegionView in the root layout. The right title button then runs
 * SaveTask, which takes the region bitmap, compresses it to targetPath and returns RESULT_OK; on
 * failure it shows a toast and keeps the screen open.
 */
package com.tencent.od.app.profilecard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.tencent.huayang.R;
import com.tencent.od.app.ui.OdBitmapUtils;
import com.tencent.od.common.commonview.TitleBarActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoCropActivity extends TitleBarActivity
{
  ViewGroup rootView;
  int cropWidth;
  int cropHeight;
  int outputWidth;
  int outputHeight;
  RegionView regionView;
  PortraitImageView portraitView;
  
  int targetFlag;
  String targetPath;
  int jpegQuality;
  
  String sourcePath;
  Intent intent_photo;
  Handler handler;
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
	super.onCreate(savedInstanceState);
	super.setContentView(R.layout.photo_crop);
	
	Intent intent = getIntent();
	intent_photo = intent;
	
	sourcePath = intent.getStringExtra("SINGLE_PHOTO_PATH");
	targetPath = intent.getStringExtra("TARGET_PATH");
	// The 800x800 output size goes to the portrait view and the 160x160 crop size to the region
	// view; neither is read from the intent.
	outputWidth = 800;
	outputHeight = 800;
	cropWidth = 160;
	cropHeight = 160;
	
	// targetFlag and jpegQuality are set only when a target path exists; otherwise they stay 0 and
	// finish() is requested.
	boolean hasTargetPath = targetPath != null;
	if (hasTargetPath)
	{
	  targetFlag = 1;
	  jpegQuality = 80;
	}
	if (!hasTargetPath) {
	  finish();
	}
	setTitleLayoutVisibility(View.VISIBLE);
	setTitleBarColor(getResources().getColor(R.color.od_titlebar_bg));
	setTitleText(getString(R.string.edit_head));
	setTitleColor(Color.WHITE);
	setTitleTextSize(TypedValue.COMPLEX_UNIT_SP, 19.0F);
	showTitleTop();
	setTitleBottomVisibility(View.GONE);
	showLeftButton();
	setRightButtonVisibility(View.VISIBLE);
	setLeftText(R.string.od_title_cancel);
	setRightText(R.string.od_title_finish);
	
	rootView = (ViewGroup)findViewById(R.id.photocrop_rootview);
	
	// The portrait view is created now but is attached to rootView only after LoadTask succeeds.
	portraitView = new PortraitImageView(this);
	new LoadTask().execute();
  }
  
  @Override
  public final void onLeftClick()
  {
	finish();
  }
  
  @Override
  public final void onRightClick()
  {
	// crop_started blocks taps while a save runs; a failed save clears it so the user can retry.
	if(regionView == null || crop_started) return;
	// The flag is set before the task starts, so a second tap during the save returns early.
	crop_started = true;
	new SaveTask().execute();
  }
  
  boolean crop_started = false;
  
  private final class SaveTask extends AsyncTask
  {
	
	@Override
	protected final Object doInBackground (Object[] params)
	{
	  return getOutPutStream();
	}
	
	@Override
	protected final void onPostExecute(Object result)
	{
	  // The background step returns targetPath on success, the sentinels "oom" or "sdcardfull", or
	  // null. Null covers a null bitmap, a failed compress and an IOException, and it gets the
	  // same toast as out of memory.
	  String path = (String)result;
	  if ("oom".equals(path) || path == null) 
	  {
		Toast.makeText(PhotoCropActivity.this, "内存不足", Toast.LENGTH_SHORT).show();
		crop_started = false;
		return;
	  }
	  else if ("sdcardfull".equals(path)) 
	  {
		Toast.makeText(PhotoCropActivity.this, "SD卡空间不足", Toast.LENGTH_SHORT).show();
		crop_started = false;
		return;
	  }
	  
	  // The launching intent is returned unchanged, so the caller reads the result from the
	  // TARGET_PATH it supplied.
	  setResult(Activity.RESULT_OK, getIntent());
	  finish();
	}
	
	private String getOutPutStream()
	{
	  // 检查存储空间是否足够
	  StatFs fs = new StatFs(Environment.getExternalStorageDirectory()
	    .getAbsolutePath());
	  // This counts available blocks, not bytes, so it rejects only external storage that is
	  // nearly full.
	  int totalBlocks = fs.getAvailableBlocks();
	  if (totalBlocks <= 1)
	  {
		return "sdcardfull";
	  }
	  
	  Bitmap bitmap;
	  try
	  {
		// An OutOfMemoryError while building the region bitmap becomes "oom"; other throwables are
		// not caught here.
		bitmap = regionView.getBitmap();
	  }
	  catch (OutOfMemoryError oom)
	  {
		oom.printStackTrace();
		return "oom";
	  }
	  return savePoto(bitmap);
	}
	
	private String savePoto(Bitmap bitmap)
	{
	  if (bitmap == null) {
		return null;
	  }
	  
	  File file = new File(targetPath);
	  FileOutputStream fos = null;
	  try
	  {
		// ensureFile runs only for a missing file, mainly to create parent directories; an
		// existing file is truncated by FileOutputStream.
		if (!file.exists()) {
		  ensureFile(targetPath);
		}
		fos = new FileOutputStream(file);
		if (!bitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, fos)) {
		  return null;
		}
		return targetPath;
	  }
	  catch (IOException e)
	  {
		e.printStackTrace();
		return null;
	  }
	  finally {
		// The stream is closed on every path, and close errors are ignored.
		if (fos != null) {
		  try {
			fos.close();
		  } catch (IOException e) {
		  }
		}
	  }
	}
  }
  
  private final class LoadTask extends AsyncTask
  {
	/**
	 * A value of 1 means out of memory and 2 means another exception. The default 0 means the
	 * decode returned null without throwing; onPostExecute uses it to choose the toast.
	 */
	private int errorType;
	
	@Override
	protected final Object doInBackground(Object[] params)
	{
	  return decodeScaledBitmap();
	}
	
	@Override
	protected final void onPostExecute(Object result)
	{
	  Bitmap bitmap = (Bitmap)result;
	  if (bitmap != null)
	  {
		portraitView.setOutputSize(outputWidth, outputHeight);
		portraitView.setImageBitmap(bitmap);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Assigning regionView here is what lets onRightClick start a save.
		regionView = new RegionView(PhotoCropActivity.this, portraitView, cropWidth, cropHeight, targetFlag);
		rootView.addView(portraitView, lp);
		rootView.addView(regionView, lp);
		if (handler != null) {
		  handler.sendEmptyMessageDelayed(-1, 250);
		}
		return;
	  }
	  if (this.errorType == 1) {
		Toast.makeText(PhotoCropActivity.this, "内存不足，加载失败", Toast.LENGTH_SHORT).show();
	  } else if (this.errorType == 2) {
		Toast.makeText(PhotoCropActivity.this, "图片加载失败", Toast.LENGTH_SHORT).show();
	  } else {
		Toast.makeText(PhotoCropActivity.this, "图片加载失败，图片可能已损坏", Toast.LENGTH_SHORT).show();
	  }
	  finish();
	}
	
	private Bitmap decodeScaledBitmap()
	{
	  Point dispSize = new Point();
	  getWindowManager().getDefaultDisplay().getSize(dispSize);
	  try
	  {
		return OdBitmapUtils.decodeRotatedFile(sourcePath, dispSize.x, dispSize.y);
	  }
	  catch (OutOfMemoryError oom)
	  {
		errorType = 1;
		return null;
	  }
	  catch (Exception e)
	  {
		errorType = 2;
	  }
	  return null;
	}
	
	private LoadTask() {}
  }
  
  /**
   * Creates an empty file at filePath, deleting any existing one first, and returns it; it returns
   * null for a null path or an IOException. Parent directories are made only when the last '/' is
   * neither first nor last. For "/sdcard/a/b.jpg", index 9 gives parent "/sdcard/a", while "b.jpg"
   * (index -1) and "/b.jpg" (index 0) skip mkdirs.
   */
  public static File ensureFile(String filePath)
  {
	if (filePath == null) {
	  return null;
	}
	File f = new File(filePath);
	try {
	  if (!f.exists())
	  {
		int index = filePath.lastIndexOf('/');
		if (index > 0 && index < filePath.length() - 1)
		{
		  File pf = new File(filePath.substring(0, index));
		  if (!pf.exists()) {
			pf.mkdirs();
		  }
		}
	  }
	  else
	  {
		f.delete();
	  }
	  f.createNewFile();
	  return f;
	}
	catch (IOException e) {
	  return null;
	}
  }
}
