/*
 * Homepage section view that draws an optional title row (background image, tab name, more arrow)
 * above a grid of anchor tiles. Tiles are square, two per row, or one full-width tile when there
 * is exactly one anchor. parseViewLayouts turns a homepage.ViewInfo message into TabData, trimming
 * an odd anchor count above one to even. setViewParams applies that data by reusing or creating
 * child views, and reMeasureAll then precomputes every rectangle and the total height, which
 * onMeasure and onLayout only read. Clicking the tab name posts the tab id through
 * NotificationCenter; clicking a tile opens its jump URL.
 */
package com.tencent.hy.module.mainpage.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.tencent.homepage.homepage;
import com.tencent.huayang.R;
import com.tencent.hy.common.d.ResultCode;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.router.UriHandler;
import com.tencent.hy.common.utils.DensityUtils;
import com.tencent.hy.common.utils.StringUtils;
import com.tencent.hy.common.widget.DrawableLeftTextView;

import java.util.ArrayList;
import java.util.List;

public class AnchorView extends ViewGroup implements GeneralLayout.ViewParamsSetter {
    /**
     * Title backgrounds are chosen by section order modulo three; for example, order 4 uses
     * title_bg_2.
     */
    private static final int[] TITLE_ICONS = new int[] {
            R.drawable.title_bg, R.drawable.title_bg_2, R.drawable.title_bg_3
    };

    /**
     * Tab id from the last applied TabData, read by TitleClickListener at click time.
     */
    int mTagId;

    private TitleItem mTitle = new TitleItem();
    private List<AnchorItem> mAnchorList = new ArrayList<AnchorItem>();
    private boolean mShowAllBtn = true;

    private int mLayoutWidth;
    private int mLayoutHeight;

    private final int TITLE_HEIGHT;
    private final int VIEW_GAP;

    private Drawable mIconOnline;
    private boolean mNeedBottomGap;

    public AnchorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The width is fixed to the screen width, and every tile size derives from it rather than
        // from measure specs.
        mLayoutWidth = DensityUtils.getScreenWidth(getContext());
        mLayoutHeight =  mLayoutWidth;
        TITLE_HEIGHT = DensityUtils.dp2px(getContext(), 43);
        VIEW_GAP = DensityUtils.dp2px(getContext(), 2); // 在各个元素之间分配间隙
    }

    /**
     * Loads the online-count icon once and caches it for all count views of this instance. Its
     * bounds are shifted up 8 px, so it sits higher beside the count text.
     */
    private Drawable getIconOnline() {
        if (null != mIconOnline) {
            return mIconOnline;
        }

        mIconOnline = getResources().getDrawable(R.drawable.online_watchs);
        mIconOnline.setBounds(0, -8, mIconOnline.getMinimumWidth(), mIconOnline.getMinimumHeight() - 8);
        return mIconOnline;
    }

    /**
     * Appends one tile's children in a fixed order that other methods index by: 0 cover, 1 click
     * overlay background, 2 name, 3 count. Adding them in this order draws the overlay over the
     * cover and the texts on top of both.
     */
    private void addAnchorView() {
        TextView name = new TextView(getContext());
        name.setTextColor(0xffffffff);
        name.setTextSize(10);
        name.setSingleLine();
        name.setEllipsize(TextUtils.TruncateAt.END);

        DrawableLeftTextView number = new DrawableLeftTextView(getContext());
        number.setTextColor(0xffffffff);
        number.setTextSize(10);

        number.setCompoundDrawables(getIconOnline(), null, null, null);
        number.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        number.setInnerGravity(Gravity.RIGHT);

        ImageView cover = new ImageView(getContext());
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cover.setMinimumHeight(150);
        cover.setMinimumWidth(150);

        View background = new View(getContext());
        background.setBackgroundResource(R.drawable.anchor_img_background);

        AnchorItem item = new AnchorItem();
        item.views.add(cover);
        item.views.add(background);
        item.views.add(name);
        item.views.add(number);

        for (View v : item.views) {
            addView(v);
        }

        mAnchorList.add(item);
    }

    /**
     * Builds the title children in indexed order (0 background icon, 1 tab name, 2 more arrow) and
     * sets their sizes and offsets within the title row.
     */
    private void addTitleView() {
        ImageView icon = new ImageView(getContext());
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);

        TextView name = new TextView(getContext());
        name.setTextSize(12);

        ImageView arrow = new ImageView(getContext());
        arrow.setImageResource(R.drawable.more);

        mTitle.views.clear();
        mTitle.views.add(icon);
        mTitle.views.add(name);
        mTitle.views.add(arrow);

        for (View v : mTitle.views) {
            addView(v);
        }

        int allBtnRight = DensityUtils.dp2px(getContext(), 8);
        // The icon is the row's background (title_bg*): it fills the title row from its top left.
        mTitle.iconWidth = mLayoutWidth;
        mTitle.iconHeight = TITLE_HEIGHT;
        mTitle.titleHeight = DensityUtils.dp2px(getContext(), 14);
        mTitle.titleWidth = mLayoutWidth - mTitle.titleLeft;

        mTitle.moreHeight = DensityUtils.dp2px(getContext(), 14);
        mTitle.moreWidth = DensityUtils.dp2px(getContext(), 8);

        mTitle.titleLeft = DensityUtils.dp2px(getContext(), 10);
        // Centers the tab name vertically; at density 2 the row is 86 px and the text 28 px, so
        // its top is (86 - 28) / 2 = 29 px.
        mTitle.titleTop = (TITLE_HEIGHT - mTitle.titleHeight) / 2;

        // Right-aligns the arrow 8 dp from the right edge.
        mTitle.moreLeft = mLayoutWidth - mTitle.moreWidth - allBtnRight;
        // Adding 1 dp before halving puts the arrow slightly below center: at density 2, (86 - 28
        // + 2) / 2 = 30 px instead of 29.
        mTitle.moreTop = (TITLE_HEIGHT - mTitle.moreHeight + DensityUtils.dp2px(getContext(),1)) / 2;
    }

    private static int getIconId(int index) {
        return TITLE_ICONS[index % (TITLE_ICONS.length)];
    }

    private void setTitle(int iconId, String iconText, int isShowAll) {
        // Title views are created lazily, on the first data that shows a title.
        if (mTitle.views.isEmpty()) {
            addTitleView();
        }
        ((ImageView)mTitle.views.get(0)).setImageResource(getIconId(iconId));
        ((TextView)mTitle.views.get(1)).setText(iconText);
        // Any nonzero flag shows the more arrow; layoutTitle applies the flag.
        mShowAllBtn = (0 != isShowAll);
        // Only the tab name text gets a click listener; the arrow and the background get none.
        mTitle.views.get(1).setOnClickListener(new TitleClickListener(this));
    }

    private void setAnchor(int index, String name, int onlineCount, String coverUrl, String jumpUrl) {
        // Indices arrive in order from 0, so an index past the end adds exactly one tile and uses
        // it, while existing tiles are reused with new content.
        if (index >= mAnchorList.size()) {
            addAnchorView();
            index = mAnchorList.size() - 1;
        }

        AnchorItem item = mAnchorList.get(index);
        item.hidden = false;

        ((TextView)item.views.get(2)).setText(name);
        ((TextView)item.views.get(3)).setText(onlineCount + "");

        // The cover loads asynchronously with the shared options below. The overlay at index 1
        // covers the whole tile, so it is the view that receives the click.
        ImageLoader.getInstance().displayImage(coverUrl, new ImageViewAware((ImageView)item.views.get(0), false), gImgOptions);
        item.views.get(1).setOnClickListener(new AnchorClickListener(this, jumpUrl));
    }

    public void onLayoutDestroy() {
    }

    @Override
    public void setViewParams(GeneralLayout.ViewLayoutData params) {
        // Data of any other type is ignored.
        if (params instanceof TabData) {
        } else {
            return;
        }

        TabData data = (TabData)params;
        mTagId = data.tabId;
        // An empty tab name hides the title row, and reMeasureAll then reserves no height for it.
        mTitle.hidden = StringUtils.stringEquals(data.tabName, "");
        if (!mTitle.hidden) {
            setTitle(params.order, data.tabName, data.buttonFlag);
        }

        // Hiding every tile first leaves tiles beyond the new anchor count hidden but kept for
        // reuse, because setAnchor unhides only the tiles it fills.
        setAnchorsHiddenFlag();

        int n = 0;
        for (AnchorData d : data.anchors) {
            setAnchor(n++, d.anchorName, d.onlineNum, d.picUrl, d.jumpUrl);
        }

        reMeasureAll();
    }

    private void setAnchorsHiddenFlag() {
        for (AnchorItem a : mAnchorList) {
            a.hidden = true;
        }
    }

    private void reMeasureAll() {
        int textLeft = DensityUtils.dp2px(getContext(), 4);
        int textBottom = DensityUtils.dp2px(getContext(), 20);

        mLayoutHeight = mTitle.hidden ? 0 : TITLE_HEIGHT;
        int anchorCount = 0;
        for (AnchorItem a : mAnchorList) {
            // Visible tiles always form a prefix, because setAnchor fills them from index 0, so
            // counting stops at the first hidden one.
            if (a.hidden) {
                break;
            }
            anchorCount++;
        }
        // Adds one cell height per row of two. With a 1080 px width and 4 anchors, cells are 540
        // px and there are (4 + 1) / 2 = 2 rows, adding 1080 px. A single anchor gets one 1080 px
        // row, and zero anchors add nothing.
        mLayoutHeight += ((anchorCount == 1 ? mLayoutWidth : mLayoutWidth / 2) * ((anchorCount + 1) / 2));

        int indexY = mTitle.hidden ? 0 : TITLE_HEIGHT;
        int indexX;
        int lastRow = 0;
        int row, col;
        int n = 0;
        for (AnchorItem a : mAnchorList) {
            if (a.hidden) {
                break;
            }

            indexX = 0;
            // Tile n goes to row n / 2 and column n % 2, and the y offset grows by one cell each
            // time the row changes.
            row = n / 2;
            col = n % 2;
            if (row != lastRow) {
                indexY += (anchorCount == 1 ? mLayoutWidth : mLayoutWidth / 2);
            }
            n++;

            indexX += (col == 1 ? (anchorCount == 1 ? mLayoutWidth : mLayoutWidth / 2) : 0);

            a.left = indexX;
            a.top = indexY;
            a.right = a.left + (anchorCount == 1 ? mLayoutWidth : mLayoutWidth / 2);
            a.bottom = a.top + (anchorCount == 1 ? mLayoutWidth : mLayoutWidth / 2);

            a.textLeft = a.left + textLeft;
            a.textTop = a.bottom - textBottom;
            // The name strip covers the bottom 20 dp of the tile, starting 4 dp in and 3/5 of the
            // cell wide (324 px of a 540 px cell). The count fills the rest of the strip up to 4
            // dp from the right edge.
            a.textRight = a.textLeft + (anchorCount == 1 ? mLayoutWidth : mLayoutWidth / 2) * 3 / 5;
            a.textBottom = a.bottom;

            a.countLeft = a.textRight;
            a.countTop = a.textTop;
            a.countRight = a.right - textLeft;
            a.countBottom = a.bottom;

            lastRow = row;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure specs are ignored: the size is the screen width by the height from reMeasureAll,
        // plus VIEW_GAP when a bottom gap is requested.
        setMeasuredDimension(mLayoutWidth, mLayoutHeight + (mNeedBottomGap ? VIEW_GAP : 0));
    }

    public void setNeedBottomGap(boolean needBottomGap) {
        mNeedBottomGap = needBottomGap;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are repositioned only when this view's bounds change; every rectangle comes
        // from reMeasureAll.
        if (changed) {
            layoutTitle();
            layoutAnchors();
        }
    }

    private void layoutTitle() {
        for (View v : mTitle.views) {
            // A hidden title keeps its views INVISIBLE rather than GONE; its height is already
            // left out by reMeasureAll.
            if (mTitle.hidden) {
                v.setVisibility(View.INVISIBLE);
            } else {
                v.setVisibility(View.VISIBLE);
            }
        }

        if (!mTitle.hidden) {
            mTitle.views.get(2).setVisibility((mShowAllBtn ? View.VISIBLE : View.INVISIBLE));
            mTitle.views.get(0).layout(mTitle.iconLeft, mTitle.iconTop,
                    mTitle.iconLeft + mTitle.iconWidth, mTitle.iconTop + mTitle.iconHeight);
            mTitle.views.get(1).layout(mTitle.titleLeft, mTitle.titleTop,
                    mTitle.titleLeft + mTitle.titleWidth, mTitle.titleTop + mTitle.titleHeight);
            mTitle.views.get(2).layout(mTitle.moreLeft, mTitle.moreTop,
                    mTitle.moreLeft + mTitle.moreWidth, mTitle.moreTop + mTitle.moreHeight);
        }
    }

    private void layoutAnchors() {
        for (AnchorItem a : mAnchorList) {
            for (View v : a.views) {
                v.setVisibility(a.hidden ? View.INVISIBLE : View.VISIBLE);
            }
            if (a.hidden) {
                continue;
            }

            // Each tile is inset by VIEW_GAP on every side, so neighbouring tiles end up 2 ×
            // VIEW_GAP apart. The cover and the overlay share one rectangle.
            a.views.get(0).layout(a.left + VIEW_GAP, a.top + VIEW_GAP, a.right - VIEW_GAP, a.bottom - VIEW_GAP);
            a.views.get(1).layout(a.left + VIEW_GAP, a.top + VIEW_GAP, a.right - VIEW_GAP, a.bottom - VIEW_GAP);
            a.views.get(2).layout(a.textLeft + VIEW_GAP, a.textTop + VIEW_GAP, a.textRight - VIEW_GAP, a.textBottom - VIEW_GAP);
            // The count's top is not inset, so it starts VIEW_GAP above the name's top.
            a.views.get(3).layout(a.countLeft + VIEW_GAP, a.countTop, a.countRight - VIEW_GAP, a.countBottom - VIEW_GAP);
        }
    }

    /**
     * Shared by every AnchorView. Images are cached in memory and on disk and decoded as RGB_565
     * at 2 bytes per pixel. The default anchor image shows while loading or when loading fails.
     */
    public static final DisplayImageOptions gImgOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .showImageOnLoading(R.drawable.home_anchor_default)
            .showImageOnFail(R.drawable.home_anchor_default)
            .build();

    public static GeneralLayout.ViewLayoutData parseViewLayouts(homepage.ViewInfo view) {
        TabData params = new TabData();
        params.buttonFlag = view.uint32_view_button.get();

        homepage.TabInfo tab = view.tab_info.get();
        params.tabName = tab.string_tab_name.get();
        params.tabId = tab.uint32_tab_id.get();

        params.paramsSetterClass = AnchorView.class;

        if (view.anchor_view.has()) {
            homepage.AnchorView anchors = view.anchor_view.get();
            if (anchors.rpt_anchor_info.has()) {
                for (homepage.AnchorInfo a : anchors.rpt_anchor_info.get()) {
                    AnchorData data = new AnchorData();
                    data.uin = (int) a.uint64_anchor_uin.get();
                    data.anchorName = a.string_anchor_name.get();
                    data.picUrl = a.string_anchor_pic.get();
                    data.roomId = a.uint32_anchor_room_id.get();
                    data.onlineNum = a.uint32_room_online_num.get();
                    data.jumpUrl = a.string_jump_url.get();

                    params.anchors.add(data);
                    // reportCount counts every received anchor before preProcess may drop one, so
                    // it can exceed anchors.size() by one.
                    params.reportCount++;
                }
            }
        }

        preProcess(params);
        return params;
    }

    /**
     * Keeps a count of 1 or any even count and otherwise drops the last anchor, so 3 becomes 2 and
     * 5 becomes 4 and no grid row is left half empty. An empty list is kept as it is.
     */
    private static void preProcess(TabData data) {
        int count = data.anchors.size();
        if (count == 1 || count % 2 == 0) {
            return;
        } else {
            data.anchors.remove(count - 1);
        }
    }

    /**
     * Title child geometry in pixels relative to this view, filled by addTitleView; the row stays
     * hidden until setViewParams sees a non-empty tab name.
     */
    private class TitleItem {
        public int iconWidth;
        public int iconHeight;
        public int moreWidth;
        public int moreHeight;
        public int titleWidth;
        public int titleHeight;
        public int iconLeft;
        public int iconTop;
        public int titleLeft;
        public int titleTop;
        public int moreLeft;
        public int moreTop;
        public boolean hidden = true;
        public List<View> views = new ArrayList<View>();
    }

    /**
     * One tile's rectangles in pixels relative to this view, computed by reMeasureAll; views holds
     * the children in the order set by addAnchorView.
     */
    private class AnchorItem {
        public int left;
        public int top;
        public int right;
        public int bottom;
        public int textLeft;
        public int textTop;
        public int textRight;
        public int textBottom;
        public int countLeft;
        public int countTop;
        public int countRight;
        public int countBottom;
        public boolean hidden = true;
        public List<View> views = new ArrayList<View>();
    }

    /**
     * 点击标题：切换到该分类的 tab（RecommendFragment 监听 ResultCode）
     */
    static final class TitleClickListener implements View.OnClickListener {
        final AnchorView anchorView;

        TitleClickListener(AnchorView anchorView) {
            this.anchorView = anchorView;
        }

        @Override
        public void onClick(View v) {
            // mTagId is read at click time, so the posted code reflects the latest data applied to
            // the view.
            NotificationCenter.getInstance().post(new ResultCode(anchorView.mTagId));
        }
    }

    /**
     * 点击主播：按 jumpUrl 跳转
     */
    static final class AnchorClickListener implements View.OnClickListener {
        final AnchorView anchorView;
        final String jumpUrl;

        AnchorClickListener(AnchorView anchorView, String jumpUrl) {
            this.anchorView = anchorView;
            this.jumpUrl = jumpUrl;
        }

        @Override
        public void onClick(View v) {
            // The URL captured when the tile was bound is handed to UriHandler.
            UriHandler.handleUriString(jumpUrl);
        }
    }

    /**
     * Parsed section data; order and paramsSetterClass come from GeneralLayout.ViewLayoutData.
     */
    static class TabData extends GeneralLayout.ViewLayoutData {
        int tabId;
        String tabName;
        int buttonFlag;
        List<AnchorData> anchors = new ArrayList<AnchorData>();
    }

    static class AnchorData {
        int uin;
        String anchorName;
        String picUrl;
        int roomId;
        int onlineNum;
        String jumpUrl;
    }
}
