/*
 * Lets the user edit a profile (avatar, nickname, gender, birthday, height, weight, address and
 * three tag fields) and commits the changes through UserEditor. onCreate copies the current user's
 * values into KVArrowView rows as display strings. Tapping a row fills up to three WheelViews with
 * adapters, and onChanged writes each wheel move straight back into that row's text. The row texts
 * are therefore the only edit state until onRightClick parses them and commits them in one edit.
 * listMode and currentItemView, both set by each click handler, decide how onChanged reads the
 * wheels. An avatar passes from camera or album through PhotoCropActivity to setAvatar, and server
 * replies arrive on userListener.
 */
package com.tencent.od.app.profilecard;

import com.tencent.huayang.R;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.protobuf.nano.MessageNano;
import com.tencent.hyodcommon.util.PermissionUtils;
import com.tencent.jungle.love.proto.nano.EmptyRequest;
import com.tencent.od.OdContextUtils;
import com.tencent.od.app.ThumbHelper;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;
import com.tencent.od.app.profilecard.customview.KVArrowView;
import com.tencent.od.app.profilecard.customview.WheelView.WheelChangeListener;
import com.tencent.od.app.profilecard.customview.WheelView.WheelView;
import com.tencent.od.app.profilecard.customview.WheelView.adapters.WheelAdapter;
import com.tencent.od.app.profilecard.photo.activity.AlbumListActivity;
import com.tencent.od.app.profilecard.view.SelectPhotoDialog;
import com.tencent.od.app.ui.CommonDialog;
import com.tencent.od.common.ODFacade;
import com.tencent.od.common.commonview.TitleBarActivity;
import com.tencent.od.common.file.OdFileUtils;
import com.tencent.od.common.image.ImageLoaderHelper;
import com.tencent.od.core.ODCore;
import com.tencent.od.kernel.KernelUtil;
import com.tencent.od.kernel.usermgr.LocationManager;
import com.tencent.od.kernel.usermgr.LocationManager.Region;
import com.tencent.od.kernel.usermgr.UserEditor;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Implements WheelChangeListener so that onChanged receives every move of all three wheels; the
 * activity tells them apart by reference.
 */
public class EditProfileActivity
        extends TitleBarActivity
        implements WheelChangeListener {

    // 目标用户UIN
    public static String UIN_KEY = "uin";

    // 房间ID
    public static String ROOM_ID_KEY = "roomid";

    /**
     * Does nothing for a null activity; otherwise it passes the uin and room id as long extras,
     * which onCreate reads back with 0 as the default.
     */
    public static void start(Activity activity, long uin, long roomId) {
        if (activity == null) {
            return;
        }

        Intent intent = new Intent(activity, EditProfileActivity.class);
        intent.putExtra(UIN_KEY, uin);
        intent.putExtra(ROOM_ID_KEY, roomId);
        activity.startActivity(intent);
    }

    /**
     * Read from the UIN_KEY extra. When it is 0, onCreate never fetches userManager, so the rows
     * stay empty and a save later ends in the network error toast.
     */
    private long targetUin; // 待编辑用户UIN

    /**
     * Always the current user from KernelUtil, not a user looked up by targetUin. It carries the
     * change listener that onCreate registers and onDestroy removes.
     */
    private UserEditor userManager;

    private ImageView avatarView;

    private EditText nicknameEdit;

    /**
     * The row's value text is live state: other code compares it with 男 to choose tag lists and
     * the gender code 1 or 2.
     */
    KVArrowView itemGender;

    KVArrowView itemAge;

    KVArrowView itemHeight;

    KVArrowView itemWeight;

    /**
     * Its value is a province alone, province-district, or province-city-district, joined by '-'.
     */
    KVArrowView itemAddr;

    KVArrowView itemIam;

    KVArrowView itemWantFind;

    KVArrowView itemTogether;

    /**
     * Compared by identity in onChanged and in the ReadyCallbacks, so a late tag load does nothing
     * once another row has been tapped.
     */
    KVArrowView currentItemView; // 当前弹出轮盘对应的项，每次点击项时更新

    /**
     * Shown by showWheelPanel and hidden by the OK button or a background tap; hiding it does not
     * reset currentItemView or listMode.
     */
    LinearLayout wheelLayout;

    /**
     * Used only by the non-list modes (birthday year, province). List modes put their single list
     * on wheel2.
     */
    WheelView wheel1;

    /**
     * The month wheel for the birthday, the city wheel for the address, and the only wheel in list
     * mode.
     */
    WheelView wheel2;

    /**
     * The day wheel for the birthday and the district wheel for the address.
     */
    WheelView wheel3;

    private View bgView;

    private Button okButton;

    /**
     * Replaced by the uploaded URL in onUserResult, which then reloads the avatar image.
     */
    private String avatarUrl;

    private String nickname;

    private String genderText;

    private String birthdayText;

    private String heightText;

    private String weightText;

    private String addrText;

    private String iamText;

    private String wantFindText;

    private String togetherText;

    /**
     * The room the screen was opened from. It drives the edit-permission check for avatar and
     * save, and it is sent with the reported events.
     */
    long roomId;

    // listMode:true使用下面的adapter; false使用自定义的adapter
    GenderAdapter genderAdapter;

    HeightAdapter heightAdapter;

    WeightAdapter weightAdapter;

    private IamAdapter iamAdapter;

    private WantFindAdapter wantFindAdapter;

    TogetherAdapter togetherAdapter;

    YearAdapter yearAdapter;

    MonthAdapter monthAdapter;

    DayAdapter dayAdapter;

    ProvinceAdapter provinceAdapter;

    CityAdapter cityAdapter;

    DistrictAdapter districtAdapter;

    /**
     * Zero-item adapters that resetWheelAdapters installs, so any wheel not used by the next mode
     * shows nothing.
     */
    private EmptyWheelAdapter emptyAdapter1;

    private EmptyWheelAdapter emptyAdapter2;

    private EmptyWheelAdapter emptyAdapter3;

    private static final String TAG = "EditProfileActivity";

    // 拍照的照片存储位置
    String photoPath;

    /**
     * The two camera codes differ only in where the photo lands: TAKE_PHOTO uses OdFileUtils's
     * fixed path, TAKE_BIG_PHOTO the temp file in photoPath. Both lead on to CROP_PHOTO.
     */
    private static final int REQUEST_SELECT_PHOTO = 1000;

    /**
     * Camera path used below Android N, or when the target SDK is below N; the camera gets a plain
     * file Uri.
     */
    private static final int REQUEST_TAKE_PHOTO = 1001;

    /**
     * Result of PhotoCropActivity. Its TARGET_PATH extra names the cropped file that is uploaded
     * with setAvatar.
     */
    private static final int REQUEST_CROP_PHOTO = 1002;

    /**
     * Used when both the device and the target SDK are at N or above.
     */
    private static final int REQUEST_TAKE_BIG_PHOTO = 1003;

    // 用于计算每月天数
    private Calendar calendar;

    // listMode:true使用下面的adapter; false使用自定义的adapter
    boolean listMode = false;

    /**
     * Set only by the tag callback in loadRegionData, once all three tag lists arrive. Until then,
     * each tap on a tag row starts a new load.
     */
    boolean infoLoaded = false;

    /**
     * Filled in onCreate with 男 then 女, so index 0 is male. The gender click handler and
     * GenderAdapter both rely on this order.
     */
    private List<String> genderItems = new ArrayList<String>();

    // 女生标签
    List<String> femaleTags = new ArrayList<String>();

    // 男生标签
    List<String> maleTags = new ArrayList<String>();

    // “在一起做”标签
    List<String> togetherTags = new ArrayList<String>();

    // 外星人显示字符串
    private final String alienPlanetAddr = "外星人-火星人";

    // 默认显示字符串
    private final String defaultAddr = "中国-北京-东城";

    // 国家
    List<Region> provinces = new ArrayList<Region>();

    // 市
    List<Region> cities = new ArrayList<Region>();

    // 区
    List<Region> districts = new ArrayList<Region>();

    /**
     * The year at wheel index 0. A birthday index is the year minus minYear, clamped at 0 for
     * earlier years.
     */
    int minYear = 1900;

    /**
     * Replaced in onCreate by the current calendar year, so the year wheel runs from 1900 through
     * this year.
     */
    private int maxYear = 2015;

    /**
     * Size of the month wheel; indices 0 to 11 stand for months 1 to 12.
     */
    private int maxMonth = 12;

    /**
     * Size of the day wheel, recomputed by updateMaxDay for the chosen year and month; for
     * example, 2016 and 2 give 29.
     */
    private int maxDay = 30;

    /**
     * The height wheel has 250 entries, 1cm to 250cm, and a height maps to index height - 1.
     */
    private int maxHeight = 250;

    /**
     * The weight wheel has 250 entries, 1kg to 250kg, indexed the same way as height.
     */
    private int maxWeight = 250;

    /**
     * Matched in onRequestPermissionsResult, so that takePhoto resumes after the camera permission
     * dialog.
     */
    private final int permissionRequestCode = 3;

    /**
     * Reads the extras, wires the views, adapters and click handlers, then copies the user's
     * fields into the rows if a user manager exists. Adapters and genderItems must exist before
     * any click can arrive, and provinces must be loaded before the address row is tapped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.od_activity_editprofile);
        targetUin = getIntent().getLongExtra(UIN_KEY, 0);
        roomId = getIntent().getLongExtra(ROOM_ID_KEY, 0);
        // With a zero uin no user is fetched and no listener is registered, so the form opens
        // empty.
        if (targetUin != 0) {
            userManager = KernelUtil.getCurrentUser();
            if (userManager != null) {
                // Registering here lets userListener receive both the profile commit result and
                // the avatar upload result; onDestroy unregisters it.
                userManager.getObManager().register(userListener);
            } else {
                // finish does not stop onCreate, so the rest of the setup still runs before the
                // screen closes.
                Toast.makeText(EditProfileActivity.this, "获取用户资料失败！", Toast.LENGTH_SHORT).show();
                finish();
            }
        }

        setTitleBarColor(getResources().getColor(R.color.od_titlebar_bg));
        setTitleText(getString(R.string.od_title_edit));
        setTitleTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        setTitleLayoutVisibility(View.VISIBLE);
        showTitleTop();
        setTitleBottomVisibility(View.GONE);
        setLeftText(R.string.od_title_cancel);
        setRightText(R.string.od_title_finish);

        avatarView = (ImageView) findViewById(R.id.imgAvatar);
        nicknameEdit = (EditText) findViewById(R.id.nickname_text);
        itemGender = (KVArrowView) findViewById(R.id.item_gender);
        itemAge = (KVArrowView) findViewById(R.id.item_age);
        itemHeight = (KVArrowView) findViewById(R.id.item_height);
        itemWeight = (KVArrowView) findViewById(R.id.item_weight);
        itemAddr = (KVArrowView) findViewById(R.id.item_addr);
        itemIam = (KVArrowView) findViewById(R.id.item_iam);
        itemWantFind = (KVArrowView) findViewById(R.id.item_wantfind);
        itemTogether = (KVArrowView) findViewById(R.id.item_together);

        wheelLayout = (LinearLayout) findViewById(R.id.edit_profile_wheel_layout);
        wheel1 = (WheelView) findViewById(R.id.edit_profile_wheel_1);
        wheel2 = (WheelView) findViewById(R.id.edit_profile_wheel_2);
        wheel3 = (WheelView) findViewById(R.id.edit_profile_wheel_3);
        bgView = findViewById(R.id.edit_profile_bg_view);

        okButton = (Button) findViewById(R.id.ok_btn);
        // All three wheels report to the same onChanged, which compares the wheel argument with
        // wheel1, wheel2 and wheel3.
        wheel1.addChangeListener(this);
        wheel2.addChangeListener(this);
        wheel3.addChangeListener(this);
        genderAdapter = new GenderAdapter(this);
        heightAdapter = new HeightAdapter(this);
        weightAdapter = new WeightAdapter(this);
        iamAdapter = new IamAdapter(this);
        wantFindAdapter = new WantFindAdapter(this);
        togetherAdapter = new TogetherAdapter(this);
        yearAdapter = new YearAdapter(this);
        monthAdapter = new MonthAdapter(this);
        dayAdapter = new DayAdapter(this);
        provinceAdapter = new ProvinceAdapter(this);
        cityAdapter = new CityAdapter(this);
        districtAdapter = new DistrictAdapter(this);

        // 用于清空3个wheel
        emptyAdapter1 = new EmptyWheelAdapter(this);
        emptyAdapter2 = new EmptyWheelAdapter(this);
        emptyAdapter3 = new EmptyWheelAdapter(this);
        // The calendar is used only by updateMaxDay to count the days in a month.
        TimeZone tz = TimeZone.getDefault();
        calendar = Calendar.getInstance();
        calendar.setTimeZone(tz);

        nicknameEdit.addTextChangedListener(nicknameWatcher);

        itemGender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 性别单击事件弹出Wheel的adapter
                // 确认性别
                String value = itemGender.getValueText();
                // An empty value selects index 0 (男); any non-empty value other than 男 selects
                // index 1 (女).
                int selectIndex = 0;
                if (!TextUtils.isEmpty(value)) {
                    if (!TextUtils.equals(value, "男")) {
                        selectIndex = 1;
                    }
                }
                // Clearing all three wheels first keeps wheel1 and wheel3 empty, because list
                // modes use only wheel2.
                resetWheelAdapters();
                currentItemView = itemGender;
                // listMode true makes onChanged read genderItems at the wheel's index.
                listMode = true;
                wheel2.setViewAdapter(genderAdapter);
                wheel2.setCurrentItem(selectIndex);
                showWheelPanel();
            }
        });

        findViewById(R.id.item_avatar).setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(android.view.View v) {
                /* 无权限修改资料时提示 */
                if (ThumbHelper.hasCurrentUserSeatInRoom(roomId)
                        || KernelUtil.checkRoomPermission(roomId)) {
                    // When the user has a seat in the room or checkRoomPermission is true, only an
                    // explanatory dialog appears and no photo source is offered. onRightClick
                    // applies the same check.
                    CommonDialog.create(getString(R.string.od_err_edit_profile_not_allowed),
                            getString(R.string.od_dialog_negative_confirm),
                            new CommonDialog.ButtonListener() {

                                @Override
                                public void onButtonClick(CommonDialog dialog) {
                                    dialog.dismiss();
                                }

                            }, null, null)
                            .showDialog(EditProfileActivity.this);
                } else {
                    SelectPhotoDialog dialog = new SelectPhotoDialog(EditProfileActivity.this,
                            R.style.OD_Select_Photo_Dialog);
                    dialog.setListener(new SelectPhotoDialog.PhotoSourceListener() {

                        @Override
                        public void onPhotographSelected() {
                            // takePhoto runs here only when the returned list contains CAMERA.
                            // onRequestPermissionsResult also calls takePhoto when a grant arrives
                            // through the system dialog.
                            List<String> needPermissions = PermissionUtils
                                    .requestPermissions(
                                            EditProfileActivity.this, new String[]
                                                    {
                                                            Manifest.permission.CAMERA,
                                            },
                                            permissionRequestCode, OdContextUtils
                                            .getBaseContextOrDefault(OdContextUtils
                                                    .getApplication().getApplicationContext()));
                            // 获取权限成功，拍照
                            if (needPermissions.contains(Manifest.permission.CAMERA)) {
                                takePhoto();
                            }
                        }

                        @Override
                        public void onAlbumSelected() {
                            Intent intent = new Intent(EditProfileActivity.this,
                                    AlbumListActivity.class);
                            // Limits the album picker to one photo. The result comes back under
                            // REQUEST_SELECT_PHOTO with the chosen paths.
                            intent.putExtra("MAX_SELECT_PHOTO", 1);
                            startActivityForResult(intent, REQUEST_SELECT_PHOTO);
                        }
                    });
                    dialog.show();
                }

            }
        });

        itemAge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 生日单击事件弹出Wheel的adapter
                resetWheelAdapters();
                currentItemView = itemAge;
                listMode = false;
                String value = itemAge.getValueText();
                String[] items = null;

                // Defaults to 1900-1-1. Each part is parsed on its own, so 1990-x-5 keeps 1990 and
                // 5 and falls back to month 1.
                int year = minYear;
                int month = 1;
                int day = 1;
                if (!TextUtils.isEmpty(value)) {
                    items = value.split("-");
                    if (items.length > 0) {
                        try {
                            year = Integer.parseInt(items[0]);
                        } catch (Exception e) {
                            Log.e(TAG, e.toString());
                        }
                    }
                    if (items.length >= 2) {
                        try {
                            month = Integer.parseInt(items[1]);
                        } catch (Exception e) {
                            Log.e(TAG, e.toString());
                        }
                    }

                    if (items.length == 3) {
                        try {
                            day = Integer.parseInt(items[2]);
                        } catch (Exception e) {
                            Log.e(TAG, e.toString());
                        }
                    }
                }
                // 计算最大的天数
                updateMaxDay(year, month);

                // Turns the date into zero-based wheel indices; for example, 1995-3-20 gives 95, 2
                // and 19. Negative indices are clamped to 0, while larger ones are passed on as
                // they are.
                int listIndex1 = year - minYear;
                int listIndex2 = month - 1;
                int listIndex3 = day - 1;

                if (listIndex1 < 0) {
                    listIndex1 = 0;
                }

                if (listIndex2 < 0) {
                    listIndex2 = 0;
                }

                if (listIndex3 < 0) {
                    listIndex3 = 0;
                }
                // Adapters are installed before the current items are set, so each index refers to
                // the list just installed.
                wheel1.setViewAdapter(yearAdapter);
                wheel2.setViewAdapter(monthAdapter);
                wheel3.setViewAdapter(dayAdapter);

                wheel1.setCurrentItem(listIndex1);
                wheel2.setCurrentItem(listIndex2);
                wheel3.setCurrentItem(listIndex3);
                showWheelPanel();
            }

        });

        itemHeight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 身高单击事件弹出Wheel的adapter
                resetWheelAdapters();
                currentItemView = itemHeight;
                listMode = true;
                // getHeightIndex turns the row text into the wheel index; for example, 160cm
                // selects index 159.
                wheel2.setViewAdapter(heightAdapter);
                wheel2.setCurrentItem(getHeightIndex());
                showWheelPanel();
            }
        });

        itemWeight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 体重单击事件弹出Wheel的adapter
                resetWheelAdapters();
                currentItemView = itemWeight;
                listMode = true;
                wheel2.setViewAdapter(weightAdapter);
                wheel2.setCurrentItem(getWeightIndex());
                showWheelPanel();
            }
        });

        itemAddr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 籍贯单击事件弹出Wheel的adapter
                resetWheelAdapters();
                currentItemView = itemAddr;
                listMode = false;
                String value = itemAddr.getValueText();
                // 外星人地址按默认地址处理
                if (TextUtils.equals(value, alienPlanetAddr)) {
                    // The row text itself is rewritten to the default, so the replacement remains
                    // even if the wheel is closed without scrolling.
                    value = defaultAddr;
                    itemAddr.setValueText(defaultAddr);
                }

                int provinceIndex = 0;
                int cityIndex = 0;
                int districtIndex = 0;
                String[] items = null;
                String sProvince = "";
                String sCity = "";
                String sDistrict = "";

                // Two parts are read as province and district with no city; three parts as
                // province, city and district.
                if (!TextUtils.isEmpty(value)) {
                    items = value.split("-");
                    if (items.length > 0) {
                        sProvince = items[0];
                        // 如果能取到city和district，再去设置，否则就是空字符串。
                        if (items.length == 2) {
                            sDistrict = items[1];
                        }
                        else if (items.length == 3) {
                            sCity = items[1];
                            sDistrict = items[2];
                        }

                        // A linear search by name. When nothing matches, the index runs past the
                        // end and is reset to 0 just below.
                        for (Region p : provinces) {
                            if (TextUtils.equals(p.name, sProvince)) {
                                break;
                            }

                            provinceIndex++;
                        }
                        // 没有找到时选第一项
                        if (provinceIndex >= provinces.size()) {
                            provinceIndex = 0;
                        }

                        // Requires provinces to be non-empty, since the index is read from it
                        // directly.
                        Region selectProvince = provinces.get(provinceIndex);
                        if (selectProvince != null) {
                            // getStates gives the province's cities. The shared cities and
                            // districts lists are replaced here, so the city and district adapters
                            // show this province's regions.
                            List<Region> list = getRegionManager().getStates(
                                            selectProvince.code);
                            if (list != null && list.size() > 0) {
                                cities = list;
                                for (Region c : cities) {
                                    if (TextUtils.equals(c.name, sCity)) {
                                        break;
                                    }

                                    cityIndex++;
                                }
                                if (cityIndex >= cities.size()) {
                                    cityIndex = 0;
                                }
                                Region selectCity = cities.get(cityIndex);
                                if (selectCity != null) {
                                    list = getRegionManager().getCities(
                                                    selectProvince.code, selectCity.code);

                                }
                                else {
                                    list = null;
                                }
                            }
                            else {
                                // For a province without cities, cities becomes null, so
                                // CityAdapter shows one blank entry, and the districts are fetched
                                // from the province with a null city.
                                cities = null;
                                cityIndex = 0;
                                // 这里要设置参数为null
                                list = getRegionManager().getCities(
                                                selectProvince.code, null);

                            }

                            // districts likewise becomes null when the lookup is empty, which
                            // DistrictAdapter shows as one blank item.
                            if (list != null && list.size() > 0) {
                                districts = list;
                                districtIndex = 0;
                                for (Region d : districts) {
                                    if (TextUtils.equals(d.name, sDistrict)) {
                                        break;
                                    }

                                    districtIndex++;
                                }
                                if (districtIndex >= districts.size()) {
                                    districtIndex = 0;
                                }
                            }
                            else {
                                districts = null;
                                districtIndex = 0;
                            }
                        }
                    }
                }

                // If the row was empty, all indices stay 0 and cities and districts keep whatever
                // the last address pick left in them.
                wheel1.setViewAdapter(provinceAdapter);
                wheel2.setViewAdapter(cityAdapter);
                wheel3.setViewAdapter(districtAdapter);
                wheel1.setCurrentItem(provinceIndex);
                wheel2.setCurrentItem(cityIndex);
                wheel3.setCurrentItem(districtIndex);
                showWheelPanel();
            }

        });

        itemIam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 个性标签单击事件弹出Wheel的adapter
                // 条目根据性别使用不同的标签列表
                String value = itemIam.getValueText();
                int selectIndex = 0;
                if (!TextUtils.isEmpty(value)) {
                    List<String> tagList = new ArrayList<String>();

                    if (TextUtils.equals(itemGender.getValueText(), "男")) {
                        tagList = maleTags;
                    }
                    else {
                        tagList = femaleTags;
                    }

                    for (String t : tagList) {
                        if (TextUtils.equals(value, t)) {
                            break;
                        }

                        selectIndex++;
                    }
                    // 没有找到时选第一项
                    if (selectIndex >= tagList.size()) {
                        selectIndex = 0;
                    }
                }
                resetWheelAdapters();
                currentItemView = itemIam;
                listMode = true;
                // With the tags loaded, the wheel is filled now. Otherwise the load's callback
                // recomputes the index from the fresh lists and fills the wheel, unless another
                // row has been tapped since.
                if (infoLoaded) {
                    applyIamSelection(selectIndex);
                }
                else {
                    loadRegionData(new ReadyCallback() {
                        public void onReady() {
                            if (currentItemView != itemIam) {
                                return;
                            }
                            // The index is recomputed here because the one computed in onClick may
                            // have come from lists that were still empty.
                            String value = itemIam.getValueText();
                            int selectIndex = 0;
                            if (!TextUtils.isEmpty(value)) {
                                List<String> tagList = new ArrayList<String>();

                                if (TextUtils.equals(itemGender.getValueText(), "男")) {
                                    tagList = maleTags;
                                }
                                else {
                                    tagList = femaleTags;
                                }

                                for (String t : tagList) {
                                    if (TextUtils.equals(value, t)) {
                                        break;
                                    }

                                    selectIndex++;
                                }
                                if (selectIndex >= tagList.size()) {
                                    selectIndex = 0;
                                }
                            }
                            applyIamSelection(selectIndex);
                        }
                    });
                }
                // The panel appears at once, with empty wheels while a tag load is still pending.
                showWheelPanel();
            }
        });

        itemWantFind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 希望遇到单击事件弹出Wheel的adapter
                // 首先确定当前页签的item
                String value = itemWantFind.getValueText();
                int selectIndex = 0;
                if (!TextUtils.isEmpty(value)) {
                    List<String> tagList = new ArrayList<String>();

                    // The reverse of the 我是 row: a male user picks from femaleTags, anyone else
                    // from maleTags.
                    if (TextUtils.equals(itemGender.getValueText(), "男")) {
                        tagList = femaleTags;
                    }
                    else {
                        tagList = maleTags;
                    }

                    for (String t : tagList) {
                        if (TextUtils.equals(value, t)) {
                            break;
                        }

                        selectIndex++;
                    }
                    // 没有找到时选第一项
                    if (selectIndex >= tagList.size()) {
                        selectIndex = 0;
                    }
                }
                resetWheelAdapters();
                currentItemView = itemWantFind;
                listMode = true;
                if (infoLoaded) {
                    applyWantFindSelection(selectIndex);
                }
                else {
                    loadRegionData(new ReadyCallback() {
                        public void onReady() {
                            if (currentItemView != itemWantFind) {
                                return;
                            }
                            String value = itemWantFind.getValueText();
                            int selectIndex = 0;
                            if (!TextUtils.isEmpty(value)) {
                                List<String> tagList = new ArrayList<String>();

                                if (TextUtils.equals(itemGender.getValueText(), "男")) {
                                    tagList = femaleTags;
                                }
                                else {
                                    tagList = maleTags;
                                }

                                for (String t : tagList) {
                                    if (TextUtils.equals(value, t)) {
                                        break;
                                    }

                                    selectIndex++;
                                }
                                if (selectIndex >= tagList.size()) {
                                    selectIndex = 0;
                                }
                            }
                            applyWantFindSelection(selectIndex);
                        }
                    });
                }
                showWheelPanel();
            }
        });

        itemTogether.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // “在一起做”单击事件弹出Wheel的adapter
                String value = itemTogether.getValueText();
                int selectIndex = 0;
                if (!TextUtils.isEmpty(value)) {
                    List<String> tagList = new ArrayList<String>();
                    // Together tags do not depend on gender.
                    tagList = togetherTags;

                    for (String t : tagList) {
                        if (TextUtils.equals(value, t)) {
                            break;
                        }

                        selectIndex++;
                    }
                    // 没有找到时选第一项
                    if (selectIndex >= tagList.size()) {
                        selectIndex = 0;
                    }
                }
                resetWheelAdapters();
                currentItemView = itemTogether;
                listMode = true;
                // togetherAdapter is installed even before the tags may be loaded;
                // applyTogetherSelection sets it again once the lists are ready.
                wheel2.setViewAdapter(togetherAdapter);
                wheel2.setCurrentItem(selectIndex);
                if (infoLoaded) {
                    applyTogetherSelection(selectIndex);
                }
                else {
                    loadRegionData(new ReadyCallback() {
                        public void onReady() {
                            if (currentItemView != itemTogether) {
                                return;
                            }
                            String value = itemTogether.getValueText();
                            int selectIndex = 0;
                            if (!TextUtils.isEmpty(value)) {
                                List<String> tagList = new ArrayList<String>();
                                tagList = togetherTags;

                                for (String t : tagList) {
                                    if (TextUtils.equals(value, t)) {
                                        break;
                                    }

                                    selectIndex++;
                                }
                                if (selectIndex >= tagList.size()) {
                                    selectIndex = 0;
                                }
                            }
                            applyTogetherSelection(selectIndex);
                        }
                    });
                }
                showWheelPanel();
            }
        });

        // OK only hides the panel. Every wheel change has already been written to the row, and
        // nothing is sent until the title bar's finish button.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wheelLayout.setVisibility(View.GONE);
            }
        });

        // 点击背景也隐藏Wheel框架
        bgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wheelLayout.setVisibility(View.GONE);
            }
        });

        genderItems.add("男");
        genderItems.add("女");

        // Loads the top-level regions once; the address click handler and onChanged index into
        // this list.
        provinces = getRegionManager().getCountries();
        maxYear = calendar.get(Calendar.YEAR);

        if (userManager != null) {
            avatarUrl = userManager.getAvatarUrl();
            nickname = userManager.getNickname();
            // The birthday is shown as year-month-day without zero padding, for example 1995-3-7,
            // which the age click handler and onRightClick split on '-'.
            birthdayText = userManager.getBirthYear() + "-" + userManager.getBirthMonth() + "-"
                    + userManager.getBirthDay();
            // Kind 1 is shown as 男 and any other value as 女. onRightClick maps 男 back to 1 and
            // anything else to 2.
            genderText = userManager.getKind() == 1 ? "男" : "女";
            // 身高为0时默认160
            int height = userManager.getFlags();
            // Height is read from getFlags and saved back with setFlags. The cm suffix is later
            // stripped by dropping the last two characters.
            heightText = (height == 0 ? 160 : height) + "cm";
            int weight = userManager.getWeight();
            // A weight of 0 is shown as 50kg.
            weightText = (weight == 0 ? 50 : weight) + "kg";
            String sCity = userManager.getCity();
            String sDistrict = userManager.getDistrict();
            String sProvince = userManager.getProvince();
            // Empty parts are skipped, so a missing city gives province-district, which the
            // address handlers treat as two parts without a city.
            addrText = "";
            if (!TextUtils.isEmpty(sProvince)) {
                addrText += sProvince;
            }
            if (!TextUtils.isEmpty(sCity)) {
                if (!TextUtils.isEmpty(addrText)) {
                    addrText += "-";
                }
                addrText += sCity;
            }
            if (!TextUtils.isEmpty(sDistrict)) {
                if (!TextUtils.isEmpty(addrText)) {
                    addrText += "-";
                }
                addrText += sDistrict;
            }
            // The three tag rows show the desc, extra and link URL fields as plain text, and
            // onRightClick saves them back to the same fields.
            iamText = userManager.getDesc();
            wantFindText = userManager.getExtra();
            // 在一起做
            togetherText = userManager.getLinkUrl();
            loadAvatar(avatarUrl);
            nicknameEdit.setText(nickname);
            itemGender.setValueText(genderText);
            itemAge.setValueText(birthdayText);
            itemHeight.setValueText(heightText);
            itemWeight.setValueText(weightText);
            itemAddr.setValueText(addrText);
            itemIam.setValueText(iamText);
            itemWantFind.setValueText(wantFindText);
            itemTogether.setValueText(togetherText);
            // 如果没有文字设置选择位置为0，否则设置为末尾
            Editable edt = nicknameEdit.getText();
            if (TextUtils.isEmpty(edt)) {
                nicknameEdit.setSelection(0);
            }
            else {
                nicknameEdit.setSelection(edt.length());
            }
        }

        // Reports a page view together with the room id.
        KernelUtil.reportEvent("pv", roomId, 0, 0, "user_edit", null);

    }

    /**
     * Cuts the text to 20 characters after each edit; for example, pasting 25 characters keeps the
     * first 20. The delete fires the watcher again, which then finds 20 characters and stops.
     */
    private final TextWatcher nicknameWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length() > 20) {
                s.delete(20, s.length());
            }
        }
    };

    /**
     * Removes the watcher and the user listener, so the user manager no longer calls into a
     * finished activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (nicknameEdit != null) {
            nicknameEdit.removeTextChangedListener(nicknameWatcher);
        }
        if (userManager != null) {
            userManager.getObManager().unregister(userListener);
        }
    }

    /**
     * Only the request with permissionRequestCode is handled, reading the permissions and results
     * arrays by matching index. A CAMERA grant starts takePhoto; a denial shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode) {
            for (int i = 0; i < permissions.length; i++) {
                if (permissions[i].equals(Manifest.permission.CAMERA)) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        takePhoto();
                    }
                    else {
                        Toast.makeText(EditProfileActivity.this,
                                "未授予摄像头权限", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    private UserEditor.UserChangeListener userListener = new UserEditor.UserChangeListener() {

        // Result of the commit in onRightClick. Success closes the screen with RESULT_OK, and code
        // 33011 shows the nickname-taken toast. Other failures show the network error toast and
        // leave the screen open for another try.
        @Override
        public void onUserUpdated(long uin, boolean success, int errcode) {
            if (success) {
                Toast.makeText(EditProfileActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                setResult(Activity.RESULT_OK, null);
                finish();
            }
            else {
                if (errcode == 33011) {
                    Toast.makeText(EditProfileActivity.this, "该昵称已存在，请重新输入昵称！",
                            Toast.LENGTH_SHORT).show();
                }
                else {
                    showNetworkError();
                }
            }
        }

        // Result of the setAvatar upload. On success userInfo is the new avatar URL: it is shown
        // at once and announced in a broadcast that carries the user id as a string.
        @Override
        public void onUserResult(boolean success, String userInfo) {
            if (success) {
                avatarUrl = userInfo;
                loadAvatar(avatarUrl);

                Intent intent = new Intent("com.tencent.update.self.avatar");
                intent.putExtra("uin", String.valueOf(ODCore.getUserId()));
                String packageName = OdContextUtils.getProcessName(getApplicationContext());
                String permission;
                // The broadcast permission depends on the process name prefix, so only receivers
                // holding the matching permission get the broadcast.
                if (packageName.startsWith("com.tencent.mobileqq")) {
                    permission = "com.tencent.msg.permission.pushnotify";
                }
                else {
                    permission = "com.tencent.hy.permissions.broadcast";
                }

                // 发送广播
                sendBroadcast(intent, permission);
            }
            else {
                Toast.makeText(EditProfileActivity.this, "图片上传失败~",
                        Toast.LENGTH_SHORT).show();
            }
        }

    };

    private void showNetworkError() {
        Toast.makeText(EditProfileActivity.this, "修改失败，网络错误！", Toast.LENGTH_SHORT)
                .show();
    }

    private void showBirthdayError() {
        Toast.makeText(EditProfileActivity.this, "修改失败，生日格式错误", Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * Chains the photo steps. An album pick or either camera shot starts PhotoCropActivity with a
     * target path, and a crop result whose file exists is uploaded with setAvatar. Any result
     * other than RESULT_OK is ignored, so cancelling at any step leaves the avatar unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 只需要处理成功的结果
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_SELECT_PHOTO:
                if (data == null) {
                    return;
                }
                List<String> photoPaths = data
                        .getStringArrayListExtra("PhotoConst.PHOTO_PATHS");
                // Only the first path is used. The current user is checked here, so no crop starts
                // when there is no user.
                if (photoPaths != null
                        && photoPaths.size() > 0
                        && KernelUtil.getCurrentUser() != null) {
                    // 收到头像图片后，通过照片编辑界面选择区域
                    Intent intent = new Intent(this, PhotoCropActivity.class);
                    intent.putExtra("SINGLE_PHOTO_PATH", photoPaths.get(0));
                    intent.putExtra("TARGET_PATH", OdFileUtils.getEditPhotoPath());
                    startActivityForResult(intent, REQUEST_CROP_PHOTO);
                }
                break;
            case REQUEST_TAKE_PHOTO: {
                // The camera wrote into this fixed path, so the result intent is not read; an
                // empty path or a missing file ends the flow.
                String path = OdFileUtils.getTakePhotoPath();
                if (TextUtils.isEmpty(path)) {
                    return;
                }
                File file = new File(path);
                if (!file.exists()) {
                    return;
                }
                // 收到头像图片后，通过照片编辑界面选择区域
                Intent intent = new Intent(this, PhotoCropActivity.class);
                intent.putExtra("SINGLE_PHOTO_PATH", path);
                intent.putExtra("TARGET_PATH", OdFileUtils.getEditPhotoPath());
                startActivityForResult(intent, REQUEST_CROP_PHOTO);
                break;
            }
            case REQUEST_CROP_PHOTO: {
                if (data == null) {
                    return;
                }
                String path = data.getStringExtra("TARGET_PATH");
                if (path == null) {
                    return;
                }
                File file = new File(path);
                if (!file.exists()) {
                    return;
                }

                UserEditor user = KernelUtil.getCurrentUser();
                if (user == null) {
                    return;
                }
                // The upload result comes back through userListener.onUserResult, not here.
                user.edit().setAvatar(path);
                break;
            }
            case REQUEST_TAKE_BIG_PHOTO: {

                // photoPath is set only by createImageFile during takePhoto; an empty value drops
                // the result.
                if (TextUtils.isEmpty(photoPath)) {
                    return;
                }
                File file = new File(photoPath);
                if (!file.exists()) {
                    return;
                }
                // 收到照片后，通过照片编辑界面选择区域
                Intent intent = new Intent(this, PhotoCropActivity.class);
                intent.putExtra("SINGLE_PHOTO_PATH", photoPath);
                intent.putExtra("TARGET_PATH", OdFileUtils.getEditPhotoPath());
                startActivityForResult(intent, REQUEST_CROP_PHOTO);
                break;
            }
        }
    }

    /**
     * Cancel reports the event and closes without saving, so edits in the rows are lost.
     */
    @Override
    public final void onLeftClick() {
        KernelUtil.reportEvent("click", roomId, 0, 0, "edit_cancel", null);
        finish();
    }

    /**
     * Validates and parses each row's text, then commits all fields in one edit. Any parse failure
     * shows a toast and returns without sending anything. The commit result arrives in
     * userListener.onUserUpdated, which closes the screen on success.
     */
    @Override
    public final void onRightClick() {
        /* 无权限修改资料时提示 */
        if (ThumbHelper.hasCurrentUserSeatInRoom(roomId)
                || KernelUtil.checkRoomPermission(roomId)) {
            CommonDialog.create(getString(R.string.od_err_edit_profile_not_allowed),
                    getString(R.string.od_dialog_negative_confirm),
                    new CommonDialog.ButtonListener() {

                        @Override
                        public void onButtonClick(CommonDialog dialog) {
                            dialog.dismiss();
                        }

                    }, null, null)
                    .showDialog(EditProfileActivity.this);
        } else {
            // The nickname must be 1 to 20 characters.
            boolean pass = false;
            String nickText = nicknameEdit.getText().toString();
            if (TextUtils.isEmpty(nickText)) {
                Toast.makeText(EditProfileActivity.this, "请输入昵称", Toast.LENGTH_SHORT).show();
            } else if (nickText.length() <= 20) {
                pass = true;
            } else {
                Toast.makeText(EditProfileActivity.this, "昵称不能超过20个字符", Toast.LENGTH_SHORT)
                        .show();
            }
            if (pass) {
                // A null userManager means the screen opened without a user, so a save only shows
                // the error and closes.
                if (userManager == null || !(userManager instanceof UserEditor)) {
                    showNetworkError();
                    finish();
                } else {
                    UserEditor userEditor = (UserEditor) userManager;
                    String newNickname = nicknameEdit.getText().toString();
                    // Row text 男 becomes 1; anything else, including empty text, becomes 2.
                    int gender = TextUtils.equals(itemGender.getValueText(), "男") ? 1 : 2;

                    int year;
                    int month;
                    int day;
                    try {
                        String value = itemAge.getValueText();
                        // Needs exactly three parts; for example, 1995-3-7 gives 1995, 3 and 7. A
                        // part that is not a number throws and ends in the birthday toast.
                        String[] items = value.split("-");
                        if (items.length != 3) {
                            showBirthdayError();
                            return;
                        }
                        else {
                            year = Integer.valueOf(items[0]);
                            month = Integer.valueOf(items[1]);
                            day = Integer.valueOf(items[2]);
                        }

                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                        showBirthdayError();
                        return;
                    }

                    int height = 0;
                    try {
                        String value = itemHeight.getValueText();
                        // Drops the last two characters, the unit, so 160cm gives 160. Text
                        // shorter than two characters or not numeric makes substring or valueOf
                        // throw, and the save stops.
                        String sHeight = value.substring(0, value.length() - 2);
                        height = Integer.valueOf(sHeight);
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                        Toast.makeText(EditProfileActivity.this,
                                "修改失败，身高格式错误", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    int weight = 0;
                    try {
                        String value = itemWeight.getValueText();
                        // The same stripping for the kg unit: 50kg gives 50.
                        String sWeight = value.substring(0, value.length() - 2);
                        weight = Integer.valueOf(sWeight);
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                        Toast.makeText(EditProfileActivity.this,
                                "修改失败，身高格式错误", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    String province = "";
                    String city = "";
                    String district = "";
                    String value = itemAddr.getValueText();
                    // One part is a province alone, two are province and district, three are
                    // province, city and district; more than three parts are rejected.
                    String[] items = value.split("-");
                    if (items.length <= 0 || items.length > 3) {
                        Toast.makeText(EditProfileActivity.this,
                                "修改失败，籍贯格式错误", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    else {
                        if (items.length > 0) {
                            province = items[0];
                        }

                        if (items.length == 2) {
                            // 如果有两个则直接就为区District
                            district = items[1];
                        }
                        else if (items.length == 3) {
                            // 如果有3个则分别为省Province，市City，区District
                            city = items[1];
                            district = items[2];
                        }
                    }

                    String iam = itemIam.getValueText();
                    String wantFind = itemWantFind.getValueText();
                    String altogether = itemTogether.getValueText();
                    // All fields go in one chained edit, and commit sends them together; the reply
                    // arrives in onUserUpdated.
                    userEditor.edit()
                            .setNick(newNickname)
                            .setKind(gender)
                            .setBirthday(year, month, day)
                            .setFlags(height)
                            .setWeight(weight)
                            .setProvince(province)
                            .setCity(city)
                            .setDistrict(district)
                            .setDesc(iam)
                            .setExtra(wantFind)
                            .setLinkUrl(altogether)
                            .commit();
                }
            }
        }
    }

    /**
     * Installs zero-item adapters on all three wheels, so a mode that uses fewer wheels leaves the
     * rest empty.
     */
    final void resetWheelAdapters() {
        wheel1.setViewAdapter(emptyAdapter1);
        wheel2.setViewAdapter(emptyAdapter2);
        wheel3.setViewAdapter(emptyAdapter3);
    }

    /**
     * Builds an avatar URL with size 80 and loads it into avatarView, using the default head
     * drawable for both image resource slots.
     */
    private void loadAvatar(String avatarUrl) {
        String url = ThumbHelper.buildAvatarUrl(avatarUrl, "qtar_pic", 80);
        ImageLoaderHelper.displayImageWithResIds(url, avatarView,
                R.drawable.profile_default_head, R.drawable.profile_default_head);
    }

    /**
     * Looks up the LocationManager plugin on every call.
     */
    final static LocationManager getRegionManager() {
        return ODFacade.getPlugin(LocationManager.class);
    }

    /**
     * Runs on every wheel change and writes the chosen value straight into currentItemView's row.
     * In list mode it reads the wheel's index from the list that matches the row. Otherwise it
     * rebuilds a '-' joined text from all three wheels, refilling the lower wheels when an upper
     * one moved.
     */
    @Override
    public final void onChanged(WheelView wheel) {
        String value = null;
        // 分为两种情况：
        // 1.轮盘中的内容不用联动，直接通过wheel的currentItemIndex去取contentValue，将值直接显示在对应的row上
        if (listMode) {
            // Height and weight are computed from the index; the other list rows look their text
            // up in a list that matches the adapter on wheel2.
            List<String> adapter = null;
            if (currentItemView == itemHeight) {
                // Index i shows i + 1, so index 159 gives 160cm, matching HeightAdapter.
                itemHeight.setValueText((wheel.getCurrentItem() + 1) + "cm");
                return;
            } else if (currentItemView == itemWeight) {
                itemWeight.setValueText((wheel.getCurrentItem() + 1) + "kg");
                return;
            } else {
                if (currentItemView == itemGender) {
                    adapter = genderItems;
                } else if (currentItemView == itemAge || currentItemView == itemHeight) {
                    // 生日和身高不在此处取值
                } else if (currentItemView == itemIam) {
                    if (TextUtils.equals(itemGender.getValueText(), "男")) {
                        adapter = maleTags;
                    } else {
                        adapter = femaleTags;
                    }
                } else if (currentItemView == itemWantFind) {
                    if (TextUtils.equals(itemGender.getValueText(), "男")) {
                        adapter = femaleTags;
                    } else {
                        adapter = maleTags;
                    }
                } else if (currentItemView == itemTogether) {
                    adapter = togetherTags;
                }
            }
            // The tag rows use the same gender rule as applyIamSelection and
            // applyWantFindSelection, so the list read here is the one the wheel is showing.
            value = adapter.get(wheel.getCurrentItem());

            if (currentItemView == itemGender) {
                // Switching gender swaps the 我是 and 希望遇到 texts, because their source lists swap
                // with gender; for example, going from 男 to 女 moves the male 我是 tag to 希望遇到, which
                // now picks from male tags.
                if (!TextUtils.equals(itemGender.getValueText(), value)) {
                    // 性别发生变化那么我是、希望遇到应该对应变化
                    String iamText = itemIam.getValueText();
                    String wantFindText = itemWantFind.getValueText();

                    itemIam.setValueText(wantFindText);
                    itemWantFind.setValueText(iamText);
                }
            }

            currentItemView.setValueText(value);
        }
        // 2.另外一种根据用户的选择会联动相应的wheel
        else {
            List<Region> list = null;
            String province = null;
            String city = null;
            String district = null;

            if (currentItemView == itemAddr) {
                // The province is read from wheel1 on every change, even when wheel2 or wheel3
                // moved.
                Region selectProvince = provinces.get(wheel1.getCurrentItem());
                List<Region> regions = getRegionManager().getStates(
                                selectProvince.code);

                if (selectProvince != null) {
                    province = selectProvince.name;
                    // 根据滚动的轮盘联动更新市、区
                    if (wheel == wheel1) {
                        // Moving the province resets city and district to the first entries of the
                        // new lists and rewinds wheels 2 and 3 to index 0.
                        if (regions != null && regions.size() > 0) {
                            cities = regions;
                            Region selectCity = cities.get(0);
                            city = selectCity.name;
                            list = getRegionManager().getCities(
                                            selectProvince.code, selectCity.code);
                        }
                        else {
                            city = null;
                            cities = null;
                            list = getRegionManager().getCities(
                                            selectProvince.code, null);
                        }

                        if (list != null && list.size() > 0) {
                            districts = list;
                            Region selectDistrict = districts.get(0);
                            district = selectDistrict.name;
                        }
                        else {
                            districts = null;
                        }

                        wheel2.setViewAdapter(cityAdapter);
                        wheel3.setViewAdapter(districtAdapter);
                        wheel2.setCurrentItem(0);
                        wheel3.setCurrentItem(0);
                    }
                    else if (wheel == wheel2) {
                        // Moving the city keeps the province, reloads the districts for the chosen
                        // city and rewinds wheel3 to its first district.
                        if (cities != null && cities.size() != 0) {
                            Region selectCity = cities.get(wheel2
                                            .getCurrentItem());
                            if (selectCity != null) {
                                city = selectCity.name;
                                list = getRegionManager().getCities(
                                                selectProvince.code,
                                                selectCity.code);
                            }
                        }
                        else {
                            list = getRegionManager().getCities(
                                            selectProvince.code, null);
                        }

                        if (list != null && list.size() > 0) {
                            districts = list;
                            Region selectDistrict = districts.get(0);
                            district = selectDistrict.name;
                        }
                        else {
                            districts = null;
                        }

                        wheel3.setViewAdapter(districtAdapter);
                        wheel3.setCurrentItem(0);
                    }
                    else if (wheel == wheel3) {
                        // Moving the district only reads names. An empty cities or districts list
                        // gives an empty part, which the join below leaves out.
                        if (cities == null
                                || cities.size() == 0) {
                            city = "";
                        }
                        else {
                            Region selectCity = cities.get(wheel2
                                            .getCurrentItem());
                            city = selectCity.name;
                        }

                        if (districts == null
                                || districts.size() == 0) {
                            district = "";
                        }
                        else {
                            Region selectDistrict = districts.get(wheel3.getCurrentItem());
                            district = selectDistrict.name;
                        }
                    }
                }
            }
            else if (currentItemView == itemAge) {
                // The year and month come from wheels 1 and 2; the day starts from wheel3's index.
                int year = wheel1.getCurrentItem() + minYear;
                int month = wheel2.getCurrentItem() + 1;
                int day = wheel3.getCurrentItem() + 1;
                year = minYear + wheel1.getCurrentItem();
                month = wheel2.getCurrentItem() + 1;

                province = String.valueOf(year);
                city = String.valueOf(month);

                // When the year or month moves, the day wheel is rebuilt for the new month length
                // and the day is clamped; for example, day 31 becomes 28 on moving to 2015-2.
                if (wheel == wheel1 || wheel == wheel2) {
                    // 首先更新maxDay
                    updateMaxDay(year, month);

                    // 只需要更新wheel3的adapter，当前天数超过当月最大天数时取最大天数
                    wheel3.setViewAdapter(dayAdapter);
                    if (maxDay < day) {
                        day = maxDay;
                    }
                    wheel3.setCurrentItem(day - 1);
                }
                else {
                    day = wheel3.getCurrentItem() + 1;
                }

                district = String.valueOf(day);
            }

            // Joins the parts with '-', skipping empty ones. For the age row, province holds the
            // year, city the month and district the day, giving for example 1995-3-7.
            if (!TextUtils.isEmpty(city)) {
                province += "-" + city;
            }

            if (!TextUtils.isEmpty(district)) {
                province += "-" + district;
            }

            currentItemView.setValueText(province);
        }
    }

    // 拍照
    final void takePhoto() {
        // External storage must be mounted and getTakePhotoPath must return a path, even on the
        // FileProvider branch, which does not use that path.
        if (!OdFileUtils.isSdCardMounted()) {
            Toast.makeText(this, "相机不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        String path = OdFileUtils.getTakePhotoPath();
        if (TextUtils.isEmpty(path)) {
            return;
        }

        // Android 7.0 及以上通过 FileProvider 提供照片 Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && OdContextUtils.getBaseContextOrDefault(
                        OdContextUtils.getApplication().getApplicationContext())
                        .getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.N) {
            // On N with target SDK N or above, file Uris passed to another app are rejected, so
            // this branch gives the camera a FileProvider content Uri for a new temp file.
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // 确保具备处理意图的活动
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                // If the temp file cannot be created, the camera is never started and only a log
                // line is written.
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                } catch (IOException ex) {
                    Log.e(TAG, "创建照相文件失败");
                }
                // 继续仅当文件已成功创建
                if (photoFile != null) {
                    // getUriForFile needs an authority that matches a declared FileProvider whose
                    // paths cover the external pictures directory.
                    Uri photoURI = FileProvider.getUriForFile(this,
                            "com.tencent.huayang.fileprovider",
                            photoFile);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(takePictureIntent, REQUEST_TAKE_BIG_PHOTO);
                }
            }

        } else {
            // Older path: creates the fixed file and its folders if they are missing and hands the
            // camera a file Uri. A creation failure is only printed, and the camera still starts.
            Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            File out = new File(path);
            if (!out.exists()) {
                out.getParentFile().mkdirs();
                try {
                    out.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            Uri uri = Uri.fromFile(out);
            intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        }

    }

    /**
     * Creates a uniquely named .jpg in the app's external pictures directory, with JPEG_ plus a
     * yyyyMMdd_HHmmss stamp as the prefix. It stores the path in photoPath for onActivityResult.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // 文件路径
        photoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Sets the calendar to day 1 of the month (Calendar months start at 0) and reads the month's
     * real length, so leap years count: 2016 and 2 give 29, 2015 and 2 give 28.
     */
    private void updateMaxDay(int year, int month) {
        calendar.set(year, month - 1, 1);
        maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Turns the height row into a wheel index, so 160cm gives 159. Empty text, unparsable text or
     * 0 gives index 0.
     */
    final int getHeightIndex() {
        int listIndex = 0;
        int height = 0;

        String value = itemHeight.getValueText();
        if (TextUtils.isEmpty(value)) {
            listIndex = 0;
        }
        else {
            try {
                String sHeight = value.substring(0, value.length() - 2);
                height = Integer.parseInt(sHeight);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
                height = 0;
            }

            if (height == 0) {
                listIndex = 0;
            }
            else {
                listIndex = height - 1;
            }
        }

        return listIndex;
    }

    /**
     * Turns the weight row into a wheel index, so 50kg gives 49. Empty text, unparsable text or 0
     * gives index 0.
     */
    final int getWeightIndex() {
        int listIndex = 0;
        int weight = 0;

        String value = itemWeight.getValueText();
        if (TextUtils.isEmpty(value)) {
            listIndex = 0;
        }
        else {
            try {
                String sWeight = value.substring(0, value.length() - 2);
                weight = Integer.parseInt(sWeight);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
                weight = 0;
            }

            if (weight == 0) {
                listIndex = 0;
            }
            else {
                listIndex = weight - 1;
            }
        }

        return listIndex;
    }

    /**
     * Fills wheel2 with the tag list for the row's gender and selects the index. An empty row gets
     * the list's first tag, so closing the wheel without scrolling still leaves a value.
     */
    private void applyIamSelection(int selectIndex) {
        String automaticValue = null;
        // 根据性别选择“我是”的标签列表
        if (TextUtils.equals(itemGender.getValueText(), "男")) {
            wheel2.setViewAdapter(iamAdapter);
            // 这个是为了使没有做过选择的时候获取到对应的值
            if (maleTags != null && !maleTags.isEmpty()) {
                automaticValue = maleTags.get(0);
            }
        }
        else {
            // wantFindAdapter shows femaleTags, which is the list a non-male 我是 picks from.
            wheel2.setViewAdapter(wantFindAdapter);
            if (femaleTags != null && !femaleTags.isEmpty()) {
                automaticValue = femaleTags.get(0);
            }
        }
        wheel2.setCurrentItem(selectIndex);
        if (TextUtils.isEmpty(itemIam.getValueText())) {
            itemIam.setValueText(automaticValue);
        }
    }

    /**
     * The mirror of applyIamSelection with the lists swapped: a male user gets femaleTags through
     * wantFindAdapter, anyone else maleTags through iamAdapter.
     */
    final void applyWantFindSelection(int selectIndex) {
        String automaticValue = null;
        if (TextUtils.equals(itemGender.getValueText(), "男")) {
            wheel2.setViewAdapter(wantFindAdapter);
            // 和itemIam相同，只是取值条件要变成其他性别的
            if (femaleTags != null && !femaleTags.isEmpty()) {
                automaticValue = femaleTags.get(0);
            }
        }
        else {
            wheel2.setViewAdapter(iamAdapter);
            // 这个是为了使没有做过选择的时候获取到对应的值
            if (maleTags != null && !maleTags.isEmpty()) {
                automaticValue = maleTags.get(0);
            }
        }
        wheel2.setCurrentItem(selectIndex);
        if (TextUtils.isEmpty(itemWantFind.getValueText())) {
            itemWantFind.setValueText(automaticValue);
        }
    }

    /**
     * Together tags ignore gender; an empty row takes the first tag, if any tags exist.
     */
    final void applyTogetherSelection(int selectIndex) {
        wheel2.setViewAdapter(togetherAdapter);
        wheel2.setCurrentItem(selectIndex);
        String automaticValue = null;
        // 这个是为了使没有做过选择的时候获取到对应的值
        if (togetherTags != null && !togetherTags.isEmpty()) {
            automaticValue = togetherTags.get(0);
        }
        if (TextUtils.isEmpty(itemTogether.getValueText())) {
            itemTogether.setValueText(automaticValue);
        }
    }

    /**
     * Hides the soft keyboard from whichever view has focus, which can be the nickname field, then
     * shows the wheel panel.
     */
    final void showWheelPanel() {
        // 关闭软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // A focused view is needed, because the keyboard is hidden through that view's window
            // token.
            boolean isOpen = imm.isActive();
            if (isOpen) {
                View focusView = getCurrentFocus();
                if (focusView != null) {
                    imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0); // 隐藏键盘
                }
            }
        }
        wheelLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Called once the tag lists are in place. Implementations check currentItemView so they drop
     * results meant for a row that is no longer active.
     */
    interface ReadyCallback {
        void onReady();
    }

    /**
     * Loads the male, female and together tag lists. It uses the manager's cached fields when all
     * three are present and calls back synchronously in that case; otherwise it sends a
     * tag list request (3006). The callback runs only when all three lists come back non-null, so on
     * failure infoLoaded stays false and the next click asks again.
     */
    private void loadRegionData(final ReadyCallback callback) {
        // The callback stores the lists into the activity's fields before calling back, because
        // IamAdapter, WantFindAdapter and TogetherAdapter read those fields directly.
        final UserTagListManager manager = ODFacade.getPlugin(UserTagListManager.class);
        final UserTagListManager.TagsCallback callbackTags = new UserTagListManager.TagsCallback() {
            @Override
            public void onTagsLoaded(List<String> maleTagList, List<String> femaleTagList, List<String> togetherTagList) {
                if (maleTagList == null || femaleTagList == null || togetherTagList == null) {
                    return;
                }

                infoLoaded = true;
                maleTags = maleTagList;
                femaleTags = femaleTagList;
                togetherTags = togetherTagList;

                if (callback != null) {
                    callback.onReady();
                }
            }
        };

        // manager.tags becomes the male list, labels the female list and extraTags the together
        // list, in the order onTagsLoaded takes them.
        if (manager.tags != null && manager.labels != null && manager.extraTags != null) {
            // 使用缓存数据
            callbackTags.onTagsLoaded(manager.tags, manager.labels, manager.extraTags);
        }
        else {
            // 请求标签列表数据
            EmptyRequest req = new EmptyRequest();

            // 由标签管理器解析并缓存结果，再回调
            ODCSChannel.sendRequest(MessageNano.toByteArray(req), 3006, new UserTagListManager$1(manager, callbackTags));
        }
    }

    /**
     * Reports no items at all, so a wheel holding it is blank.
     */
    private final class EmptyWheelAdapter extends WheelAdapter {
        protected EmptyWheelAdapter(Context context) {
            super(context);
        }

        @Override
        protected CharSequence getItemText(int index) {
            return "";
        }

        @Override
        public int getItemCount() {
            return 0;
        }
    }

    /**
     * Reads the shared districts list at draw time. A null list shows one blank item, so the
     * district wheel never has zero entries.
     */
    private final class DistrictAdapter extends WheelAdapter {
        protected DistrictAdapter(Context context) {
            super(context);
        }

        @Override
        protected CharSequence getItemText(int index) {
            if (districts == null) {
                return " ";
            }
            else {
                return districts.get(index).name;
            }
        }

        @Override
        public int getItemCount() {
            if (districts == null) {
                return 1;
            }
            return districts.size();
        }
    }

    /**
     * Reads the shared cities list at draw time. A null list, meaning the province has no cities,
     * shows one blank item.
     */
    private final class CityAdapter extends WheelAdapter {
        protected CityAdapter(Context context) {
            super(context);
        }

        @Override
        protected CharSequence getItemText(int index) {
            if (cities == null) {
                return " ";
            }
            else {
                return cities.get(index).name;
            }
        }

        @Override
        public int getItemCount() {
            if (cities == null) {
                return 1;
            }
            return cities.size();
        }
    }

    /**
     * A null provinces list gives no items, unlike the city and district adapters.
     */
    private final class ProvinceAdapter extends WheelAdapter {
        protected ProvinceAdapter(Context context) {
            super(context);
        }

        @Override
        protected CharSequence getItemText(int index) {
            if (provinces == null) {
                return "";
            }
            else {
                return provinces.get(index).name;
            }
        }

        @Override
        public int getItemCount() {
            if (provinces == null) {
                return 0;
            }
            return provinces.size();
        }
    }

    /**
     * The item count follows maxDay, so updateMaxDay must run before this adapter is installed
     * again.
     */
    private final class DayAdapter extends WheelAdapter {
        protected DayAdapter(Context context) {
            super(context);
        }

        @Override
        protected CharSequence getItemText(int index) {
            return String.valueOf(index + 1);
        }

        @Override
        public int getItemCount() {
            return maxDay;
        }
    }

    /**
     * Indices 0 to 11 show 1 to 12.
     */
    private final class MonthAdapter extends WheelAdapter {
        protected MonthAdapter(Context context) {
            super(context);
        }

        @Override
        protected CharSequence getItemText(int index) {
            return String.valueOf(index + 1);
        }

        @Override
        public int getItemCount() {
            return maxMonth;
        }
    }

    /**
     * With maxYear set to the current year, index 0 shows 1900 and the last index shows the
     * current year.
     */
    private final class YearAdapter extends WheelAdapter {
        protected YearAdapter(Context context) {
            super(context);
        }

        @Override
        protected CharSequence getItemText(int index) {
            return String.valueOf(index + minYear);
        }

        @Override
        public int getItemCount() {
            return maxYear - minYear + 1;
        }
    }

    /**
     * Index 0 shows 男 and index 1 shows 女, matching genderItems.
     */
    private final class GenderAdapter extends WheelAdapter {
        protected GenderAdapter(Context context) {
            super(context);
        }

        @Override
        protected CharSequence getItemText(int index) {
            return genderItems.get(index);
        }

        @Override
        public int getItemCount() {
            return genderItems.size();
        }
    }

    /**
     * Always shows maleTags, whichever row uses it; applyIamSelection and applyWantFindSelection
     * pick it by gender.
     */
    private final class IamAdapter extends WheelAdapter {
        protected IamAdapter(Context context) {
            super(context);
        }

        @Override
        protected CharSequence getItemText(int index) {
            return maleTags.get(index);
        }

        @Override
        public int getItemCount() {
            return maleTags.size();
        }
    }

    /**
     * Always shows femaleTags, whichever row uses it.
     */
    private final class WantFindAdapter extends WheelAdapter {
        protected WantFindAdapter(Context context) {
            super(context);
        }

        @Override
        protected CharSequence getItemText(int index) {
            return femaleTags.get(index);
        }

        @Override
        public int getItemCount() {
            return femaleTags.size();
        }
    }

    /**
     * Shows togetherTags, which stays empty until loadRegionData succeeds.
     */
    private final class TogetherAdapter extends WheelAdapter {
        protected TogetherAdapter(Context context) {
            super(context);
        }

        @Override
        protected CharSequence getItemText(int index) {
            return togetherTags.get(index);
        }

        @Override
        public int getItemCount() {
            return togetherTags.size();
        }
    }

    /**
     * Index i shows i + 1 cm, from 1cm to 250cm.
     */
    private final class HeightAdapter extends WheelAdapter {
        protected HeightAdapter(Context context) {
            super(context);
        }

        @Override
        protected CharSequence getItemText(int index) {
            return String.valueOf(index + 1) + "cm";
        }

        @Override
        public int getItemCount() {
            return maxHeight;
        }
    }

    /**
     * Index i shows i + 1 kg, from 1kg to 250kg.
     */
    private final class WeightAdapter extends WheelAdapter {
        protected WeightAdapter(Context context) {
            super(context);
        }

        @Override
        protected CharSequence getItemText(int index) {
            return String.valueOf(index + 1) + "kg";
        }

        @Override
        public int getItemCount() {
            return maxWeight;
        }
    }

}
