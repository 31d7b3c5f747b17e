/*
 * Shows one user's photo wall as a two-column staggered grid of thumbnails. On their own wall,
 * users can open each photo in a viewer with a delete button, and the title-bar button adds photos
 * from an album or the camera, up to nine in total. The list comes from PhotoService, looked up by
 * uin or by uid. Loaded lists, upload successes and delete events all pass through updatePhotos,
 * which replaces photoPaths and rebuilds the adapter's thumbnail URLs. Chosen images are scaled
 * down and saved as JPEGs before fetchUserStates receives them with uploadCallback, and
 * tempPhotoPath survives recreation through the saved state.
 */
package com.tencent.od.app.profilecard;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.hyodcommon.util.PermissionUtils;
import com.tencent.od.OdContextUtils;
import com.tencent.od.app.ThumbHelper;
import com.tencent.od.app.profilecard.photo.activity.AlbumListActivity;
import com.tencent.od.app.profilecard.view.SelectPhotoDialog;
import com.tencent.od.app.ui.OdBitmapUtils;
import com.tencent.od.common.ODFacade;
import com.tencent.od.common.ThreadHelper;
import com.tencent.od.common.commonview.TitleBarActivity;
import com.tencent.od.common.eventcenter.EventListener;
import com.tencent.od.common.file.OdFileUtils;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.kernel.KernelUtil;
import com.tencent.huayang.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * 照片墙
 *
 */
public class PhotoBookActivity extends TitleBarActivity implements PhotoAdapter.OnItemClickListener {
    private static final String TAG = PhotoBookActivity.class.getSimpleName();

    private final int spanCount = 3;
    private RecyclerView photoRecyclerView;
    private View errorPanel;
    private View loadingView;
    View errorTipsView;
    private View emptyTipsView;

    private PhotoAdapter photoAdapter;
    private List<String> photoPaths; //原始图路径
    private List<String> photoUrls; // 缩略图url

    private boolean idIsQQ;      // 获取照片的用户是不是QQ
    private boolean isSelf;      // 是不是自己的照片墙
    /**
     * Read as a uin when idIsQQ is true and as a uid otherwise, and compared with the current
     * user's uid to set isSelf.
     */
    private long userId;
    private long roomId;
    /**
     * Set by loadPhotos and cleared by either photoListCallback method; while it is true, a second
     * loadPhotos call returns without sending another request.
     */
    private boolean isLoading;

    /**
     * Uses the same three keys that onCreate reads and onSaveInstanceState writes, so either
     * bundle can restore the fields.
     */
    public static void start(Activity activity, boolean idIsQQ, long userid, long roomId) {
        Intent intent = new Intent(activity, PhotoBookActivity.class);
        intent.putExtra("idIsQQ", idIsQQ);
        intent.putExtra("userId", userid);
        intent.putExtra("roomId", roomId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_book);

        // A saved state wins over the launch intent; both carry the same keys, but only the saved
        // state holds tempPhotoPath.
        Bundle bundle = savedInstanceState;
        if (bundle == null && getIntent() != null) {
            // 兼容处理
            bundle = getIntent().getExtras();
        }
        if (bundle != null) {
            idIsQQ = bundle.getBoolean("idIsQQ", false);
            userId = bundle.getLong("userId", 0);
            roomId = bundle.getLong("roomId", 0);
            if (savedInstanceState != null) {
                tempPhotoPath = savedInstanceState.getString("tempPhotoPath");
            }

            // With no signed-in user isSelf stays false, which hides the delete button in the
            // viewer.
            if (KernelUtil.getCurrentUser() != null) {
                isSelf = userId == KernelUtil.getCurrentUser().getUid();
            }
        }

        setTitleBarColor(Color.parseColor("#FF4F72"));
        setRightTextString("上传照片");
        setTitleLayoutVisibility(View.VISIBLE);
        setTitleText("照片墙");
        setTitleBottomVisibility(View.GONE);


        TextView textView = (TextView) findViewById(R.id.ivTitleTextRight);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        TextView title = (TextView) findViewById(R.id.title_top);
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);

        photoRecyclerView = (RecyclerView) findViewById(R.id.photobookView);

        errorPanel = findViewById(R.id.panelLoadingError);
        loadingView = findViewById(R.id.pbLoading);
        errorTipsView = findViewById(R.id.tvErrorTips);
        emptyTipsView = findViewById(R.id.tvEmptyTips);


        // The panel is also visible while loading, but a tap retries only when the error tips are
        // showing.
        errorPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (errorTipsView.getVisibility() == View.VISIBLE) {
                    loadPhotos();
                }
            }
        });

        // Lays the thumbnails out in two vertical columns.
        photoRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));

        // item横纵间距为10
        photoRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Only the left column (span 0) gets a right offset, so the two columns are 10 px
                // apart and every item has 10 px below it.
                StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
                int spanIndex = (lp).getSpanIndex();
                if (spanIndex == 1) { // Right one
                    outRect.set(0, 0, 0, 10);
                } else { // left one
                    outRect.set(0, 0, 10, 10);
                }
            }
        });


        photoAdapter = new PhotoAdapter(photoUrls);
        photoAdapter.listener = this;
        photoRecyclerView.setAdapter(photoAdapter);

        // 图片删除监听
        ODFacade.registerEventWithId("photo_deleted_event", 1, deleteEventListener);

        loadPhotos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the same listener object that onCreate registered, so delete events stop
        // reaching this instance once it is destroyed.
        ODFacade.unregisterEvent("photo_deleted_event", deleteEventListener);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // tempPhotoPath is saved so a FileProvider capture can still be found if the activity is
        // recreated while the camera app is open.
        outState.putBoolean("idIsQQ", idIsQQ);
        outState.putLong("userId", userId);
        outState.putLong("roomId", roomId);
        outState.putString("tempPhotoPath", tempPhotoPath);
    }

    private PhotoService.PhotoListCallback photoListCallback = new PhotoService.PhotoListCallback() {
        @Override
        public void onPhotoList(String[] list) {
            ODLog.debug(TAG, "getPhotoList() success : photoList size = " + (list == null ? 0 : list.length));
            // A null result is passed on as null, which clears the wall and shows the empty tips.
            updatePhotos(list != null ? new LinkedList<>(Arrays.asList(list)) : null);
            isLoading = false;
            // On success the whole panel is hidden, spinner and error tips included.
            errorPanel.setVisibility(View.GONE);
            loadingView.setVisibility(View.GONE);
            errorTipsView.setVisibility(View.GONE);
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            ODLog.debug(TAG, "getPhotoList() failed! errorCode = " + errorCode + ", errorMsg = " + errorMsg);
            isLoading = false;
            // Shows the panel with the error tips and without the spinner, which arms the
            // tap-to-retry listener.
            errorPanel.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            errorTipsView.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Removes each deleted id from a copy of photoPaths, matching ids against the stored entries
     * by equals; each remove drops only the first match, e.g. [a, b, c] with ids [b] becomes [a,
     * c]. The event is ignored while no list is loaded.
     */
    private EventListener<String[]> deleteEventListener = new EventListener<String[]>() {
        @Override
        public void onEvent(String eventName, String[] photoIds) {
            ODLog.debug(TAG, "收到图片删除事件 ： " + (photoIds != null && photoIds.length > 0 ? photoIds[0] : "null"));
            if (photoIds != null && photoIds.length > 0 && photoPaths != null) {
                List<String> paths = new LinkedList<>(photoPaths);
                for (String path : photoIds) {
                    paths.remove(path);
                }
                updatePhotos(paths);
            }
        }
    };

    /**
     * Shows the spinner inside the panel, then asks PhotoService for the list; the answer arrives
     * in photoListCallback.
     */
    final void loadPhotos() {
        if (isLoading) {
            return;
        }

        isLoading = true;
        errorPanel.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        errorTipsView.setVisibility(View.GONE);

        ODLog.debug(TAG, "getPhotoList() start ... by QQ ? " + idIsQQ);

        // Uin lookup for QQ ids, uid lookup otherwise; both report to the same callback.
        if (idIsQQ) {
            ((PhotoService)ODFacade.getPlugin(PhotoService.class)).getPhotoListByUin(userId, photoListCallback);
        } else {
            ((PhotoService)ODFacade.getPlugin(PhotoService.class)).getPhotoListByUid(userId, photoListCallback);
        }
    }

    private static final int REQUEST_CODE_ADD_PHOTO = 1;
    private static final int REQUEST_CODE_TAKE_PHOTO = 2;
    /**
     * Code 3 equals REQUEST_CODE_TAKE_PHOTO + 1, but it does not collide, since permission replies
     * arrive in onRequestPermissionsResult and not in onActivityResult.
     */
    private static final int REQUEST_CODE_CAMERA_PERMISSION = 3;

    @Override
    public final void onRightClick() {
        super.onRightClick();

        // getItemCount counts the thumbnails shown, e.g. 6 shown gives maxCount 3, which becomes
        // the album picker's selection limit; 9 or more stops here with a toast.
        final int maxCount = 9 - photoAdapter.getItemCount();
        if (maxCount <= 0) {
            Toast.makeText(this, "最多只能上传9张图片，请先删除部分图片", Toast.LENGTH_SHORT).show();
            return;
        }

        SelectPhotoDialog dialog = new SelectPhotoDialog(this, R.style.OD_Select_Photo_Dialog);
        dialog.setListener(new SelectPhotoDialog.PhotoSourceListener() {
            @Override
            public void onAlbumSelected() {
                Intent intent = new Intent(PhotoBookActivity.this, AlbumListActivity.class);
                intent.putExtra("MAX_SELECT_PHOTO", maxCount);
                startActivityForResult(intent, REQUEST_CODE_ADD_PHOTO);
            }

            @Override
            public void onPhotographSelected() {
                final String CAMERA_PER = Manifest.permission.CAMERA;
                // When the returned list holds CAMERA the camera opens at once; otherwise
                // onRequestPermissionsResult handles the code 3 reply and opens it if the
                // permission is granted.
                List<String> results = PermissionUtils.requestPermissions(
                        PhotoBookActivity.this,
                        new String[] {CAMERA_PER},
                        REQUEST_CODE_CAMERA_PERMISSION,
                        OdContextUtils.getBaseContextOrDefault(OdContextUtils.getApplication().getApplicationContext()));
                if (results.contains(CAMERA_PER)) {
                    takePhoto();
                }
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_CODE_ADD_PHOTO) {
            if (data == null) {
                return;
            }
            // Album picks need a non-empty list and a signed-in user, and they are decoded without
            // rotation.
            List<String> list = data.getStringArrayListExtra("PhotoConst.PHOTO_PATHS");
            if (list != null && list.size() > 0 && KernelUtil.getCurrentUser() != null) {
                compressPhotos(list, false, new PhotoCallback() {
                    @Override
                    public void onResult(List<String> list) {
                        ((PhotoService) ODFacade.getPlugin(PhotoService.class)).fetchUserStates(list, uploadCallback);
                    }
                });
            }
            return;
        }

        // Code 2 means the older capture path, whose file is OdFileUtils.getTakePhotoPath(). Code 2
        // + 1 means the FileProvider path, whose file is tempPhotoPath. Each branch must read the
        // file that takePhoto wrote for that code.
        if (requestCode == REQUEST_CODE_TAKE_PHOTO || requestCode == REQUEST_CODE_TAKE_PHOTO + 1) {
            String photoPath = null;

            if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
                photoPath = OdFileUtils.getTakePhotoPath();
            } else {
                photoPath = tempPhotoPath;
            }
            // An empty path or a missing file, such as a capture that wrote nothing, ends the flow
            // silently.
            if (TextUtils.isEmpty(photoPath)) {
                return;
            }
            File photoFile = new File(photoPath);
            if (!photoFile.exists()) {
                return;
            }

            List<String> list = new ArrayList<>();
            list.add(photoPath);
            // isCamera is true, so the decode goes through the rotating variant; the sign-in check
            // happens only after compression.
            compressPhotos(list, true, new PhotoCallback() {
                @Override
                public void onResult(List<String> list) {
                    if (KernelUtil.getCurrentUser() != null) {
                        ((PhotoService) ODFacade.getPlugin(PhotoService.class)).fetchUserStates(list, uploadCallback);
                    }
                }
            });

            return;
        }
    }

    /**
     * Each success puts the returned url at index 0 of a copy of the current list, so the newest
     * photo shows first; with no list loaded, the wall becomes just that url.
     */
    private PhotoService.UserStateCallback uploadCallback = new PhotoService.UserStateCallback() {
        @Override
        public void onSuccess(String url) {
            ODLog.debug(TAG, "收到图片上传成功回调 ： " + url);
            List<String> list = new LinkedList<>();
            if (photoPaths != null) {
                list.addAll(photoPaths);
            }
            list.add(0, url);
            updatePhotos(list);
        }

        @Override
        public void onNoResult() {
            Toast.makeText(PhotoBookActivity.this, "图片上传失败~", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE_CAMERA_PERMISSION) {
            return;
        }

        // permissions and grantResults are parallel arrays, so CAMERA is found by name and its
        // result is read at the same index.
        for (int i = 0; i < permissions.length; i++) {
            if (permissions[i].equals(Manifest.permission.CAMERA)) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    takePhoto();
                } else {
                    Toast.makeText(this, "未授予摄像头权限", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * Receives one entry per input photo, in input order, each the saved JPEG path or null when
     * decoding or saving failed.
     */
    interface PhotoCallback {
        void onResult(List<String> list);
    }

    /**
     * Decodes each file down to about 340 by 340 and saves it with saveBitmap into the temp dir.
     * The decoding runs in the Runnable passed to postToUi, and the finished list reaches the
     * callback through runInBackground.
     */
    private void compressPhotos(final List<String> list, final boolean isCamera, final PhotoCallback callback) {
        ThreadHelper.postToUi(new Runnable() {
            @Override
            public void run() {
                final List<String> resultList = new ArrayList<>();
                for (String path : list) {
                    Bitmap bitmap;
                    if (isCamera) {
                        bitmap = OdBitmapUtils.decodeRotatedFile(path, 340, 340);
                    } else {
                        bitmap = OdBitmapUtils.decodeSampledFile(path, 340, 340);
                    }
                    // Named by the source path's hashCode, so the same source always maps to the
                    // same temp file, e.g. a hash of 12345 gives tempDir + "12345.jpg"; a negative
                    // hash keeps its minus sign.
                    String savePath = OdFileUtils.getTempDir() + path.hashCode() + ".jpg";
                    resultList.add(saveBitmap(bitmap, savePath));
                }
                ThreadHelper.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(resultList);
                    }
                });
            }
        });
    }

    /**
     * Returns savePath on success and null when the bitmap is null, compression fails or an
     * IOException occurs; any non-null bitmap is recycled before returning, so callers must not
     * use it afterwards.
     */
    private static String saveBitmap(Bitmap bitmap, String savePath) {
        if (bitmap == null) {
            return null;
        }
        File file = new File(savePath);
        FileOutputStream fos = null;

        try {
            if (!file.exists()) {
                // Creates the missing parent directories and an empty file before the stream opens
                // it.
                prepareFile(savePath);
            }
            fos = new FileOutputStream(file);
            // JPEG at quality 80; a false return from compress yields null, though finally still
            // closes and recycles.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos)) {
                return null;
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        finally {
            if (fos != null) {
                try {
                    fos.close();
                }
                catch (IOException e) {
                }
            }
            bitmap.recycle();
        }

        return savePath;
    }

    /**
     * Leaves an empty file at path. An existing file is deleted and created again; otherwise the
     * parent directories, taken from the text before the last '/', are created first, e.g.
     * "/a/b/c.jpg" gives "/a/b". Returns null for a null path or on IOException.
     */
    private static File prepareFile(String path) {
        if (path == null) {
            return null;
        }

        File file = new File(path);

        try {
            if (!file.exists()) {
                int index = path.lastIndexOf('/');
                // Skips making directories when the only slash is at index 0 or the path ends with
                // '/'.
                if (index > 0 && index < path.length() - 1) {
                    path = path.substring(0, index);
                    File fileParent = new File(path);
                    if (!fileParent.exists()) {
                        fileParent.mkdirs();
                    }
                }
            } else {
                file.delete();
            }

            file.createNewFile();
        }
        catch (IOException e1) {
            return null;
        }

        return file;
    }

    /**
     * Returns null for a null or empty list; entries for which buildAvatarUrl returns null are
     * dropped, so the result can be shorter than the input.
     */
    private static List<String> buildThumbUrls(List<String> list) {
        if (list == null || list.size() == 0) {
            return null;
        }

        List<String> ret = new LinkedList<>();
        for (String path : list) {
            String url = ThumbHelper.buildAvatarUrl(path, "qlove_pic", 340);
            if (url != null) {
                ret.add(url);
            }
        }
        return ret;
    }

    /**
     * Copies the list, rebuilds the 340-size thumbnail URLs, hands them straight to the adapter
     * and refreshes it. The empty tips show whenever the adapter reports no items, which includes
     * a null list, since buildThumbUrls returns null then.
     */
    private void updatePhotos(List<String> list) {
        if (list != null) {
            photoPaths = new LinkedList<>(list); // copy
        } else {
            photoPaths = null;
        }
        photoUrls = buildThumbUrls(photoPaths);
        photoAdapter.photoUrls = photoUrls;
        photoAdapter.notifyDataSetChanged();
        emptyTipsView.setVisibility((photoAdapter.getItemCount() <= 0 ? View.VISIBLE : View.GONE));
    }

    @Override
    public final void onItemClick(int position) {
        // The viewer gets the full photoPaths entries, not the thumbnail URLs, together with the
        // clicked index.
        if (photoPaths != null && position < photoPaths.size()) {
            Intent intent = new Intent(PhotoBookActivity.this, PhotoViewActivity.class);

            ArrayList<CharSequence> arrayList = new ArrayList<>();
            for (String path : photoPaths) {
                arrayList.add(path);
            }

            intent.putCharSequenceArrayListExtra("url_list", arrayList);
            intent.putExtra("current_index", position);
            if (isSelf) {
                // 只有自己的照片墙可以删除
                intent.putExtra("show_delete_btn", true);
            } else {
                intent.putExtra("show_delete_btn", false);
            }
            PhotoBookActivity.this.startActivity(intent);

            // Reports the view click with the room and both users' roles.
            KernelUtil.reportEvent("click", roomId, KernelUtil.getUserRole(roomId), KernelUtil.getUserRoleInRoom(userId, roomId), "see_photo", null);
        }
    }

    // 拍照
    final void takePhoto() {
        // Capturing needs mounted external storage; otherwise a toast is shown and nothing starts.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "相机不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        final String filename = OdFileUtils.getTakePhotoPath();

        // The FileProvider branch needs both a device and a target SDK of N or higher; every other
        // case falls through to the file Uri path below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ApplicationInfo applicationInfo = OdContextUtils.getBaseContextOrDefault(OdContextUtils.getApplication().getApplicationContext()).getApplicationInfo();
            int targetSdkVersion = applicationInfo.targetSdkVersion;
            if (targetSdkVersion >= Build.VERSION_CODES.N) {
                // Android 7.0 及以上通过 FileProvider 提供照片 uri
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 保证有拍照应用存在
                if (intent.resolveActivity(getPackageManager()) != null) {
                    // 创建用于存储照片的文件
                    File photoFile = null;
                    try {
                        // create a file to save the image
                        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
                        String imageFileName = "JPEG_" + timeStamp + "_";
                        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                        // createTempFile inserts generated characters between the prefix and
                        // ".jpg" in the app's Pictures directory, so each capture gets its own
                        // file.
                        photoFile = File.createTempFile(imageFileName, ".jpg", storageDir);
                        // save path
                        tempPhotoPath = photoFile.getAbsolutePath();
                    } catch (IOException e) {
                        // Error occurred while creating the File
                        Log.e(TAG, "创建照相文件失败");
                    }
                    // If the file could not be created, or no camera app resolved the intent,
                    // nothing starts and the user gets no message.
                    if (photoFile != null) {
                        // create uri
                        Uri photoURI = FileProvider.getUriForFile(this, "com.tencent.huayang.fileprovider", photoFile);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        // Result code 3 makes onActivityResult read tempPhotoPath.
                        startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO + 1);
                    }
                }
                return;
            }
        }

        // 低版本
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File file = new File(filename);
        if (!file.exists()) {
            // Prepares the file at the OdFileUtils path that onActivityResult reads back for code
            // 2.
            file.getParentFile().mkdirs();
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Passes a file Uri to the camera app on this path.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);

        return;
    }


    /**
     * Set only by takePhoto's FileProvider branch or restored from the saved state, and read only
     * for the code 3 capture result.
     */
    String tempPhotoPath;
}
