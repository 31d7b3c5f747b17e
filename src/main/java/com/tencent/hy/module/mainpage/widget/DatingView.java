/*
 * Turns a home-page view node into a list of room rows and shows them inside this FrameLayout.
 * parseViewLayouts copies each dating item into a RoomItem held by DatingViewData: picture URL,
 * name, state text, online count, jump URI and id. setViewParams then inflates one row per item
 * into the rooms container and loads its picture with shared, lazily built image options. Each row
 * carries its jump URI and id as view tags, which one shared click listener reads back to report a
 * click and route the URI. Each constructor runs init before any data is bound, so rooms and the
 * title already exist when setViewParams runs.
 */
package com.tencent.hy.module.mainpage.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tencent.homepage.homepage;
import com.tencent.huayang.R;
import com.tencent.hy.common.d.ResultCode;
import com.tencent.hy.common.router.UriHandler;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.report.ErrorReporter;
import com.tencent.hy.common.report.ReportHelper;
import com.tencent.hy.common.utils.SkinUtil;

import java.util.ArrayList;
import java.util.List;

public class DatingView extends FrameLayout implements GeneralLayout.ViewParamsSetter {
    private static final String TAG = "DatingView";


    private LinearLayout rooms;
    private TextView mTitleTV;
    /**
     * Set only by setViewParams; the row listener reports a click only once this is non-null.
     */
    private DatingViewData datingViewData = null;
    /**
     * Built on first use by getImageOption and then reused for every row.
     */
    private DisplayImageOptions imageOptions;

    public DatingView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public DatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public DatingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // The inflated layout is attached to this view, so rooms and the title are children of
        // this FrameLayout.
        final View view = LayoutInflater.from(context).inflate(R.layout.layout_custom_dating_view, this);

        rooms = (LinearLayout) view.findViewById(R.id.rooms);

        mTitleTV = (TextView) findViewById(R.id.title);
        SkinUtil.applySkin("main_page_subtitle", mTitleTV, null, 0);

        mTitleTV.setOnClickListener(new OnClickListener() {
            public final void onClick(View clicked) {
                // Title clicks post a ResultCode with -1 instead of opening a room.
                ResultCode event = new ResultCode(-1);
                NotificationCenter.getInstance().post(event);
            }
        });

    }

    public void onLayoutDestroy() {

    }

    @Override
    public void setViewParams(GeneralLayout.ViewLayoutData viewLayoutData) {
        if (viewLayoutData instanceof DatingViewData) {
            DatingViewData data = (DatingViewData) viewLayoutData;
            this.datingViewData = data;

            // Clearing first means a second call replaces the rows instead of appending; an empty
            // item list leaves the container empty.
            rooms.removeAllViews();
            for (int i = 0; i < data.items.size(); i++) {
                final RoomItem item = data.items.get(i);
                final View current = LayoutInflater.from(rooms.getContext()).inflate(R.layout.layout_custom_single_dating_view,
                        null);
                TextView title = (TextView) current.findViewById(R.id.title);
                title.setText(item.title);
                TextView desc = (TextView) current.findViewById(R.id.description);
                desc.setText(item.description);
                TextView onlineNumTip = (TextView) current.findViewById(R.id.online_num);
                onlineNumTip.setText(String.valueOf(item.onlineNum));

                // The first row shows its top line and the last row hides its empty view; a single
                // item gets both changes.
                if (i == 0) {
                    current.findViewById(R.id.top_line).setVisibility(View.VISIBLE);
                }

                if (i == data.items.size() - 1) {
                    current.findViewById(R.id.empty).setVisibility(View.GONE);
                }

                ImageView icon = (ImageView) current.findViewById(R.id.pic);
                ImageLoader.getInstance().displayImage(item.picUrl, icon, getImageOption());

                // The untagged slot holds the jump URI as a String and the keyed slot holds the id
                // as a boxed Integer; the listener casts both back, so these types must stay in
                // step.
                current.setTag(item.jumpUrl);
                current.setTag(R.id.tag_anchor_id, item.anchorId);
                current.setOnClickListener(onClickListener);
                rooms.addView(current);
            }
        } else {
            // Any other data, null included, leaves the current rows in place and reports the
            // class name, or an empty string for null.
            new ErrorReporter().setModule(TAG).setAction("unknown ViewLayoutData:" + (viewLayoutData == null ? "" : viewLayoutData.getClass().toString())).report();
        }
    }

    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            String tag = (String) v.getTag();
            if (datingViewData != null) {
                new ReportHelper.ReportBuilder().setAction("click_date")
                    .addParam("anchor", (Integer)v.getTag(R.id.tag_anchor_id))
                    .report();
            }
            // Routing runs even when no data has been bound; only the click report depends on
            // datingViewData.
            UriHandler.handleUriString(tag);
        }
    };

    public static GeneralLayout.ViewLayoutData parseViewLayouts(homepage.ViewInfo node) {
        DatingViewData data = new DatingViewData();
        data.paramsSetterClass = DatingView.class;

        // When the node has no dating view, the result keeps its empty item list and the view
        // shows no rows.
        if (node.dating_view.has()) {
            for (homepage.DatingItem item : node.dating_view.rpt_dating_item.get()) {
                RoomItem roomitem = new RoomItem();
                String pic = roomPicUrl(item.string_room_pic.get());
                roomitem.picUrl = pic;
                roomitem.title = item.string_room_name.get();
                roomitem.description = datingStateDesc(item.uint32_dating_state.get());
                roomitem.onlineNum = item.uint32_room_online_num.get();
                // The jump URI is built from the room number, while anchorId takes the room id
                // field.
                roomitem.jumpUrl = jumpUrl(item.uint32_room_no.get());
                roomitem.anchorId = item.uint32_room_id.get();
                data.items.add(roomitem);
            }
        }

        return data;
    }

    private static String roomPicUrl(String pic) {
        if (TextUtils.isEmpty(pic)) {
            return pic;
        }

        if (pic.endsWith("/")) {
            return  pic + 80;
        }

        return pic;
    }

    private static String jumpUrl(long roomNo) {
        // A room number of 123 gives the URI ending in roomShowNo=123.
        return String.format("huayang://openpage/odroom?roomShowNo=%d", Long.valueOf(roomNo));
    }

    private DisplayImageOptions getImageOption() {
        if (imageOptions == null) {
            final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            // The same default drawable covers loading, an empty URI and a failed load. Bitmaps
            // are cached in memory and on disk, decoded as RGB_565 and subsampled by an integer
            // factor.
            builder.showImageOnLoading(R.drawable.home_anchor_default);
            builder.showImageForEmptyUri(R.drawable.home_anchor_default);
            builder.showImageOnFail(R.drawable.home_anchor_default);
            builder.cacheInMemory(true);
            builder.cacheOnDisk(true);
            builder.bitmapConfig(Bitmap.Config.RGB_565);
            builder.imageScaleType(ImageScaleType.IN_SAMPLE_INT);

            imageOptions = builder.build();
        }

        return imageOptions;
    }

    private static String datingStateDesc(int datingstate) {
        // States 1 to 3 map to fixed text; any other value yields an empty description.
        switch (datingstate) {
            case 1:
                return "当前: 嘉宾自我介绍";
            case 2:
                return "当前: 爱之终决选";
            case 3:
                return "当前: 公布心动结果";
            default:
                return "";
        }
    }


    static final class DatingViewData extends GeneralLayout.ViewLayoutData {
        /**
         * Starts empty and is never null, so setViewParams can loop over it without a null check.
         */
        List<RoomItem> items = new ArrayList<RoomItem>();
    }

    static final class RoomItem {
        String picUrl;
        String title;
        String description;
        int onlineNum;
        String jumpUrl;
        int anchorId;
    }

    public static void injectResponse(homepage.HomePageRcmdRsp rspData) {
    }
}
