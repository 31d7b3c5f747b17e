/*
 * Starts the screen for the photo source chosen in SelectPhotoDialog. The result returns to the
 * activity's onActivityResult with request code 1 for the camera and 0 for the album.
 */
package com.tencent.hy.module.setting;

import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.tencent.od.app.profilecard.photo.activity.AlbumListActivity;
import com.tencent.od.app.profilecard.view.SelectPhotoDialog;

import java.io.File;

/**
 * 拍照（请求码 1，照片写到 cameraPhotoPath）或从相册选一张（请求码 0）。
 */
final class PhotoSourceListener implements SelectPhotoDialog.PhotoSourceListener {
	final ModifySelfInfoActivity activity;

	PhotoSourceListener(ModifySelfInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPhotographSelected() {
		File out = new File(activity.cameraPhotoPath);
		// Creates any missing parent directories, so the camera app can write the file at
		// cameraPhotoPath.
		out.getParentFile().mkdirs();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				FileProvider.getUriForFile(activity, "com.tencent.huayang.fileprovider", out));
		// The file is shared as a content URI from the app's FileProvider, and this flag grants
		// the camera app write access to it.
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		activity.startActivityForResult(intent, 1);
	}

	@Override
	public final void onAlbumSelected() {
		Intent intent = new Intent(activity, AlbumListActivity.class);
		// Limits the album picker to a single photo.
		intent.putExtra("MAX_SELECT_PHOTO", 1);
		activity.startActivityForResult(intent, 0);
	}
}
