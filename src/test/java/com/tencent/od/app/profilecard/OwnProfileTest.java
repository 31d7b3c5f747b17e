package com.tencent.od.app.profilecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.protobuf.nano.MessageNano;
import com.tencent.huayang.R;
import com.tencent.jungle.love.proto.nano.TypedMessage;
import com.tencent.od.OdRun;
import com.tencent.od.app.RoomScreens;
import com.tencent.od.app.profilecard.customview.KVArrowView;
import com.tencent.od.app.profilecard.customview.WheelView.WheelView;
import com.tencent.od.app.profilecard.photo.activity.AlbumListActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import report.proto.ReportRequest;
import stubserver.SettingsPart;
import stubserver.StubServer;

/** The main page's own avatar opens the dating part's profile of the signed-in user; an edit of it is kept by the server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // a device's text sizes, which the edit screen's rows are laid out for
public class OwnProfileTest {
    @Before
    public void start() {
        System.setProperty("http.access.base", "http://127.0.0.1:1"); // no update server answers the hall's check
    }

    @After
    public void stop() {
        System.clearProperty("http.access.base");
    }

    @Test
    public void theOwnAvatarOpensTheOwnProfileAndAnEditIsKept() throws Exception {
        Activity main = OdRun.begin(3500000181L);
        main.findViewById(R.id.head).performClick();
        Activity profile = OdRun.follow(ProfileActivity.class);
        OdRun.waitFor(() -> !profile.findViewById(R.id.loadProgressbar).isShown()); // the user info (20101) is in
        View edit = profile.findViewById(R.id.tvEdit);
        assertEquals(View.VISIBLE, edit.getVisibility()); // the CGI's uid is the signed-in account

        edit.performClick();
        Activity editor = RoomScreens.open(profile);
        EditText nick = editor.findViewById(R.id.nickname_text);
        nick.setText("北辰星");
        assertFalse(editor.findViewById(R.id.ok_btn).isShown()); // the wheels and 确定 wait in their panel, hidden until a row is tapped
        int[] rows = {R.id.item_gender, R.id.item_age, R.id.item_height, R.id.item_weight, R.id.item_addr, R.id.item_iam, R.id.item_wantfind, R.id.item_together};
        assertTrue(Arrays.stream(rows).allMatch(row -> whole(editor.findViewById(row))));
        KVArrowView wantFind = editor.findViewById(R.id.item_wantfind);
        RoomScreens.tap(wantFind); // the wheel of the server's tags (3006)
        OdRun.waitFor(() -> OdRun.received("QIQIODUser.3006"));
        OdRun.settle();
        int[] panel = {R.id.edit_profile_wheel_1, R.id.edit_profile_wheel_2, R.id.edit_profile_wheel_3, R.id.ok_btn};
        assertTrue(Arrays.stream(panel).allMatch(view -> whole(editor.findViewById(view))));
        ((WheelView) editor.findViewById(R.id.edit_profile_wheel_2)).setCurrentItem(1); // turned one down
        RoomScreens.tap(editor.findViewById(R.id.ok_btn));
        assertEquals("可爱", wantFind.getValueText());
        // the address wheels (assets location_data): country, then its states and their cities
        KVArrowView addr = editor.findViewById(R.id.item_addr);
        RoomScreens.tap(addr);
        assertTrue(editor.findViewById(R.id.edit_profile_wheel_layout).isShown());
        WheelView country = editor.findViewById(R.id.edit_profile_wheel_1);
        country.setCurrentItem(1); // 日本 (no states), and back: 中国-北京-东城
        country.setCurrentItem(0);
        ((WheelView) editor.findViewById(R.id.edit_profile_wheel_2)).setCurrentItem(2);
        ((WheelView) editor.findViewById(R.id.edit_profile_wheel_3)).setCurrentItem(1);
        RoomScreens.tap(editor.findViewById(R.id.edit_profile_bg_view)); // a tap beside the panel hides it too
        assertFalse(editor.findViewById(R.id.edit_profile_wheel_layout).isShown());
        assertEquals("中国-广东-深圳", addr.getValueText());
        editor.findViewById(R.id.ivTitleBtnRight).performClick();
        TextView shown = profile.findViewById(R.id.tvNickName);
        OdRun.waitFor(() -> "北辰星".equals(shown.getText().toString())); // 3006 kept, 20101 read again
        assertEquals("北辰星", shown.getText().toString());
        assertEquals("外星人想找可爱", ((TextView) profile.findViewById(R.id.tvWhant)).getText().toString());
        assertTrue(((TextView) profile.findViewById(R.id.tvProfile)).getText().toString().endsWith(" 中国 广东 深圳"));
        byte[] kept = OdRun.server.received.stream().filter(c -> "QIQIODUser.3006".equals(c.cmd)).reduce((a, b) -> b).get().body;
        assertEquals("广东", MessageNano.mergeFrom(new TypedMessage(), kept).payload.remark);
    }

    @Test
    public void theOwnProfilesRowsOpenTheirPages() throws Exception {
        Activity main = OdRun.begin(3500000181L);
        main.findViewById(R.id.head).performClick();
        Activity profile = OdRun.follow(ProfileActivity.class);

        int reports = SettingsPart.reports.size();
        profile.findViewById(R.id.tvSubscribeUser).performClick();
        assertEquals("http://relation.example/m/watch_list.html?type=3", loaded(RoomScreens.open(profile)));
        // the follow list's visit is reported (report.server), with the dating user as its source
        OdRun.waitFor(() -> SettingsPart.reports.size() > reports);
        ReportRequest report = SettingsPart.reports.get(reports);
        assertEquals("3500000181", report.source);
        assertEquals("visit_follow", report.envelopes[0].userToken);
        profile.findViewById(R.id.tvFavoriteRoom).performClick();
        assertEquals("http://rooms.example/m/favorite_rooms_list.html", loaded(RoomScreens.open(profile)));
        profile.findViewById(R.id.tvHistory).performClick();
        assertEquals("http://rooms.example/m/history_rooms_list.html", loaded(RoomScreens.open(profile)));
        profile.findViewById(R.id.nobilityCar).performClick();
        assertEquals("http://rooms.example/v2/m/vehicle.html", loaded(RoomScreens.open(profile)));
        profile.findViewById(R.id.panelSetting).performClick();
        assertEquals("com.tencent.hy.module.setting.SettingActivity", shadowOf(profile).getNextStartedActivity().getComponent().getClassName());

        // the photo wall: none yet; "upload" -> from the album
        profile.findViewById(R.id.panelPhotos).performClick();
        Activity wall = RoomScreens.open(profile);
        OdRun.waitFor(() -> wall.findViewById(R.id.tvEmptyTips).isShown()); // 20201
        assertTrue(wall.findViewById(R.id.tvEmptyTips).isShown());
        assertTrue(whole(wall.findViewById(R.id.tvEmptyTips))); // the empty wall reads its word
        assertEquals("暂无照片\n", RoomScreens.texts(wall.findViewById(R.id.tvEmptyTips)));
        wall.findViewById(R.id.ivTitleBtnRight).performClick();
        Dialog pick = ShadowDialog.getLatestDialog();
        assertEquals("拍照\n从相册选择\n取消\n", RoomScreens.texts(pick.getWindow().getDecorView())); // labelled, no ids
        pick.findViewById(R.id.selectfromalbum_btn).performClick();
        assertEquals(AlbumListActivity.class, RoomScreens.open(wall).getClass());
    }

    /**
     * 南枝's own photo wall shows her two seed photos (20201), after a failed load that a tap on its tip retries; one deleted
     * in the large view (20202) leaves the wall, and a wall opened anew shows the other.
     */
    @Test
    public void theOwnPhotoWallShowsHerPhotosAndADeleteIsKept() throws Exception {
        Activity main = OdRun.begin(3500000182L);
        main.findViewById(R.id.head).performClick();
        Activity profile = OdRun.follow(ProfileActivity.class);
        StubServer.WnsHandler real = OdRun.server.od.get(20201);
        OdRun.server.od.put(20201, call -> { throw new StubServer.StubError(1, "photo list refused"); });
        Activity wall;
        try {
            profile.findViewById(R.id.panelPhotos).performClick();
            wall = RoomScreens.open(profile);
            RoomScreens.waitForText(wall.getWindow().getDecorView(), "加载失败，点击重试");
            assertTrue(whole(wall.findViewById(R.id.tvErrorTips)));
        } finally {
            OdRun.server.od.put(20201, real);
        }
        RoomScreens.tap(wall.findViewById(R.id.tvErrorTips)); // a finger on the tip reloads
        RecyclerView photos = wall.findViewById(R.id.photobookView);
        OdRun.waitFor(() -> photos.getChildCount() == 2);
        assertEquals(2, photos.getChildCount());
        assertTrue(whole(photos.getChildAt(0)));
        String shown = RoomScreens.texts(wall.getWindow().getDecorView());
        assertFalse(shown, shown.contains("加载中…") || shown.contains("加载失败，点击重试") || shown.contains("暂无照片"));

        photos.getChildAt(0).performClick();
        Activity viewer = RoomScreens.open(wall);
        assertEquals(Arrays.asList("1900182ph1", "1900182ph2"), viewer.getIntent().getCharSequenceArrayListExtra("url_list"));
        View delete = viewer.findViewById(R.id.delete_photo_btn);
        assertTrue(delete.isShown()); // her own wall
        delete.performClick();
        OdRun.waitFor(() -> photos.getChildCount() == 1);
        assertEquals(1, photos.getChildCount());

        wall.finish();
        profile.findViewById(R.id.panelPhotos).performClick();
        Activity again = RoomScreens.open(profile);
        RecyclerView kept = again.findViewById(R.id.photobookView);
        OdRun.waitFor(() -> kept.getChildCount() == 1);
        kept.getChildAt(0).performClick();
        assertEquals(Arrays.asList("1900182ph2"), shadowOf(again).getNextStartedActivity().getCharSequenceArrayListExtra("url_list"));
    }

    /**
     * The editor's avatar row: the host's camera takes a picture, the crop screen cuts it, the upload
     * (http.access.base; a failed one is told and the next goes on) reaches the stand-in, the edit (3006) names the new file, and the hall, told by
     * the avatar broadcast, reads the user's profile again.
     */
    @Test
    public void aNewAvatarIsUploadedAndTheHallHearsOfIt() throws Exception {
        // as on a device, the app's external files lie on the external storage
        ShadowEnvironment.setExternalStorageDirectory(RuntimeEnvironment.getTempDirectory().createIfNotExists("external-files"));
        Activity main = OdRun.begin(3500001608L);
        main.findViewById(R.id.head).performClick();
        Activity profile = OdRun.follow(ProfileActivity.class);
        profile.findViewById(R.id.tvEdit).performClick();
        Activity editor = RoomScreens.open(profile);
        Application app = editor.getApplication();
        // the device has a camera app and room on its storage; the upload server is the stand-in
        cameraApp(app);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 500, 500);

        RoomScreens.tap(editor.findViewById(R.id.imgAvatar)); // the avatar the user sees, at the top
        Dialog pick = ShadowDialog.getLatestDialog();
        assertEquals("拍照\n从相册选择\n取消\n", RoomScreens.texts(pick.getWindow().getDecorView()));
        RoomScreens.tap(pick.findViewById(R.id.photograph_btn));
        ShadowActivity.IntentForResult shot = shoot(editor, Color.GREEN);
        shadowOf(editor).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());

        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        PhotoCropActivity cropScreen = Robolectric.buildActivity(PhotoCropActivity.class, crop.intent).setup().get();
        OdRun.waitFor(() -> {
            cropScreen.findViewById(R.id.ivTitleBtnRight).performClick(); // as soon as the picture shows
            return shadowOf(cropScreen).getResultCode() == Activity.RESULT_OK; // the screen's isFinishing answers its parent's only
        });
        // first the upload answers an HTTP error: the code's failure toast; the user crops again, and the upload goes on
        System.setProperty("http.access.base", OdRun.server.httpBase() + "/none");
        shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropScreen).getResultIntent());
        OdRun.waitFor(() -> "图片上传失败~".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("图片上传失败~", ShadowToast.getTextOfLatestToast());
        System.setProperty("http.access.base", OdRun.server.httpBase());
        int queries = profileQueries();
        shadowOf(editor).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropScreen).getResultIntent());
        OdRun.waitFor(() -> profileQueries() > queries);

        byte[] cropped = Files.readAllBytes(new File(crop.intent.getStringExtra("TARGET_PATH")).toPath());
        // the stand-in kept the cropped picture; the profile edit names the file id it answered
        String fileId = SettingsPart.photos.entrySet().stream().filter(kept -> Arrays.equals(cropped, kept.getValue())).findFirst().get().getKey();
        byte[] edit = OdRun.server.received.stream().filter(c -> "QIQIODUser.3006".equals(c.cmd)).reduce((a, b) -> b).get().body;
        assertEquals(fileId, MessageNano.mergeFrom(new TypedMessage(), edit).payload.avatarUrl);
        assertTrue(profileQueries() > queries); // the hall's avatarReceiver asks for the user's profile (0x17b_0x5)
    }

    /**
     * The own photo wall's camera: Android recreates the wall while the camera app is in front, and the photo taken
     * is still uploaded (http.access.base) and shown on the recreated wall.
     */
    @Test
    public void aPhotoTakenWhileTheWallIsRecreatedIsUploadedAndShown() throws Exception {
        ShadowEnvironment.setExternalStorageDirectory(RuntimeEnvironment.getTempDirectory().createIfNotExists("external-files"));
        Activity main = OdRun.begin(3500001608L);
        main.findViewById(R.id.head).performClick();
        Activity profile = OdRun.follow(ProfileActivity.class);
        profile.findViewById(R.id.panelPhotos).performClick();
        Activity wall = RoomScreens.open(profile);
        Application app = wall.getApplication();
        cameraApp(app);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        System.setProperty("http.access.base", OdRun.server.httpBase());

        RoomScreens.tap(wall.findViewById(R.id.ivTitleBtnRight)); // 上传照片
        RoomScreens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.photograph_btn));
        ShadowActivity.IntentForResult shot = shoot(wall, Color.BLUE);

        // while the camera app is in front, Android saves the wall's state and recreates it
        Bundle saved = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(wall, saved);
        wall.finish();
        OdRun.destroyFinished();
        Activity again = Robolectric.buildActivity(PhotoBookActivity.class, wall.getIntent()).setup(saved).get();
        RecyclerView photos = again.findViewById(R.id.photobookView);
        OdRun.waitFor(() -> again.findViewById(R.id.tvEmptyTips).getVisibility() == View.VISIBLE);
        shadowOf(again).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());
        OdRun.waitFor(() -> photos.getChildCount() == 1);
        assertEquals(1, photos.getChildCount());
    }

    /** The device has a camera app. */
    private static void cameraApp(Application app) {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    /** The screen asked for the camera: the user allows it, and the camera app takes a picture in the colour. */
    private static ShadowActivity.IntentForResult shoot(Activity screen, int color) throws Exception {
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        if (asked != null) { // the user allows the camera
            shadowOf(screen.getApplication()).grantPermissions(asked.requestedPermissions);
            screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        }
        ShadowActivity.IntentForResult shot = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(color);
        // the camera app writes into the file its content URI names (the provider's root "external" is the storage)
        android.net.Uri target = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), target.getPath().replaceFirst("^/external/", "")))) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return shot;
    }

    /** Shown whole: on screen, not 0 px high, neither squeezed nor cut by the window. */
    private static boolean whole(View view) {
        Rect shown = new Rect();
        return view.isShown() && view.getHeight() > 0 && (view.getMeasuredHeightAndState() & View.MEASURED_STATE_TOO_SMALL) == 0
                && view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight();
    }

    private static int profileQueries() {
        return (int) OdRun.server.received.stream().filter(c -> "huayang.commproxy.noauth.0x17b_0x5".equals(c.cmd)).count();
    }

    /** The address the page's web view was given, its timestamp (webviewopen) left out (the page signs in first, 3013; plain HTTP as the code switches it). */
    static String loaded(Activity page) throws Exception {
        WebView web = (WebView) RoomScreens.find(page.getWindow().getDecorView(), WebView.class);
        OdRun.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        return shadowOf(web).getLastLoadedUrl().replaceFirst("[?&]webviewopen=\\d+$", "");
    }
}
