/*
 * Web screen that shows one of four relation lists and lets the user switch between them from a
 * title-bar popup. TITLES and PAGE_URLS are parallel arrays indexed by pageIndex. readIntentExtras
 * reads pageIndex from the "mPageIndex" extra, and onSaveInstanceState writes it back. Tapping the
 * title opens a RelationPopup whose filter updates pageIndex, the title and the loaded URL. The
 * popup's show rotates the arrow icon, and onDismiss, reached through PopupListFragment, turns it
 * back. buildJsBridgeHandlers adds profile, room and guide-page link handlers to the base web
 * bridge.
 */
package com.tencent.od.app.profilecard;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;

import com.tencent.constants.BoolConstants;
import com.tencent.huayang.R;
import com.tencent.huayang.report.ReportBuilder;
import com.tencent.huayang.report.ReportSender;
import com.tencent.od.app.nowod.activity.NowOdWebActivity;
import com.tencent.od.app.nowod.migrate.MigrateReporter;
import com.tencent.od.base.widget.menu.PopupMenuItem;
import com.tencent.od.base.widget.menu.MenuItemFilter;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.common.web.SimpleWebActivity;
import com.tencent.od.common.web.filter.OpenHYRoomFilter;
import com.tencent.od.common.web.filter.OpenODRoomFilter;
import com.tencent.od.common.web.filter.OpenProfileFilter;
import com.tencent.od.common.web.filter.UrlFilter;
import com.tencent.od.common.web.parser.UrlParserHolder;
import com.tencent.od.core.report.ReportManager;
import com.tencent.od.kernel.KernelUtil;

import java.util.List;

public class RelationActivity extends SimpleWebActivity implements DialogInterface.OnDismissListener
{
    /**
     * Positions matter: index i of TITLES names the page at index i of PAGE_URLS, and
     * PopupListFragment uses these indices as item ids.
     */
    public static final String[] TITLES = {"全部关注", "视频主播", "语音主持", "普通玩家"};
    public static final String[] PAGE_URLS = {"https://relation.example/m/watch_list.html?type=3",
            "https://relation.example/m/watch_list.html?type=0",
            "https://relation.example/m/watch_list.html?type=1",
            "https://relation.example/m/watch_list.html?type=2"};

    private int pageIndex = 0;

    private RelationPopup popup;

    @Override
    protected final void readIntentExtras(Bundle bundle) {
        if (bundle != null) {
            pageIndex = bundle.getInt("mPageIndex", pageIndex);
        }
        // Clamping keeps PAGE_URLS[pageIndex] in range below. For example, -1 becomes 0, which
        // gives the first page.
        if (pageIndex < 0 || pageIndex >= TITLES.length) {
            pageIndex = 0;
        }
        ODLog.debug("RelationActivity", "initData, mPageIndex = " + pageIndex);

        // url and title are fields of the base activity, set here for it to load and display.
        this.url = PAGE_URLS[pageIndex];
        this.title = TITLES[pageIndex];
        MigrateReporter.reportMigrate("follow_loading_view", 0);
    }

    @Override
    public final void initTitleBar() {
        super.initTitleBar();
        setTitleBarColor(0xffff4f72);
        setTitleTextWhite();
        setTitleTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0F);

        titleRightIcon.setImageResource(R.drawable.relation_down_arrow_icon);
        showTitleRightIcon();
        // The whole title layout opens the popup, not just the arrow.
        titleLayout.setOnClickListener(new PopupClickListener());
    }

    @Override
    protected final void goBackOrFinish() {
        // Back always finishes the activity here.
        finish();
    }

    @Override
    protected final List<UrlFilter> buildJsBridgeHandlers() {
        List<UrlFilter> list = super.buildJsBridgeHandlers();

        list.add(new OpenProfileFilter(UrlParserHolder.getParser(), this));
        list.add(new OpenODRoomFilter(UrlParserHolder.getParser(), this));
        list.add(new OpenHYRoomFilter(UrlParserHolder.getParser(), this));

        // Opens the guide page for links with the "openNowGuidePage" authority
        list.add(new UrlFilter()
        {
            @Override
            public final boolean onUrlLoading(String url) {
                // Claims only URLs whose authority is openNowGuidePage, ignoring case. A URL with
                // no authority is not claimed.
                String authority = Uri.parse(url).getAuthority();
                return authority != null && authority.equalsIgnoreCase("openNowGuidePage");
            }

            @Override
            public final boolean onUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                String path = uri.getAuthority();
                if (path.equalsIgnoreCase("openNowGuidePage")) {
                    try {
                        String anchorNowId = uri.getQueryParameter("anchorNowId");
                        String anchorUin = uri.getQueryParameter("anchorUin");
                        String anchorHead = uri.getQueryParameter("anchorHead");
                        String anchorNick = uri.getQueryParameter("anchorNick");
                        String anchorNowUid = uri.getQueryParameter("anchorNowUId");
                        // A missing parameter passes null to Long.parseLong, which throws
                        // NumberFormatException, as does non-numeric text. Either way the error is
                        // logged and the room still opens with zero ids and an empty head and
                        // nick.
                        long nowIdLong = Long.parseLong(anchorNowId);
                        long anchorUinLong = Long.parseLong(anchorUin);
                        long nowUidLong = Long.parseLong(anchorNowUid);
                        openNowRoom(nowIdLong, anchorUinLong, nowUidLong, anchorHead, anchorNick);
                    } catch (NullPointerException e) {
                        logParseError(url, e);
                        openNowRoom(0, 0, 0, "", "");
                    } catch (NumberFormatException e) {
                        logParseError(url, e);
                        openNowRoom(0, 0, 0, "", "");
                    }
                }
                // Returns true even when the authority does not match.
                return true;
            }

            private void openNowRoom(long nowId, long id, long onlyId, String head, String nick) {
                NowOdWebActivity.start(RelationActivity.this, nowId, id, onlyId, head, nick, 1);
            }

            private void logParseError(String url, Exception e) {
                ODLog.errorWithThrowable("RelationActivity", "parse error: " + url, e);
            }
        });

        return list;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The kernel event is sent on every resume, not only on first display.
        KernelUtil.reportEvent("visit_follow", 0L, 0, 0, "", "");

        if (BoolConstants.HUAYANG_SWITCH || BoolConstants.NEW_REPORT_SWITCH) {
            // The extra report is built only when either switch is on, and it is skipped when no
            // reporter exists.
            ReportSender sender = ReportManager.getInstance().reporter;
            ReportBuilder report = ReportBuilder.create("", "visit_follow");
            if (sender != null) {
                sender.send(report);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        popup = null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written under the same key that readIntentExtras reads.
        outState.putInt("mPageIndex", pageIndex);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // PopupListFragment.onDismiss calls this when this activity is its host.
        setArrowRotated(false);
    }

    private void setArrowRotated(boolean isRotated) {
        if (isRotated) {
            titleRightIcon.setRotation(180);
        } else {
            titleRightIcon.setRotation(0);
        }
    }

    private final class PopupClickListener implements View.OnClickListener
    {
        private PopupClickListener() { }

        @Override
        public final void onClick(View v) {
            if (popup != null) {
                // If an earlier popup's dialog is still showing, it is dismissed and its fragment
                // removed; commitAllowingStateLoss lets the removal go through even after state
                // has been saved. Either way, a new popup is built below with the current
                // pageIndex.
                DialogFragment shown = (DialogFragment) popup.activity.getFragmentManager().findFragmentByTag(popup.tag);
                if (shown != null && shown.getDialog().isShowing()) {
                    DialogFragment fragment = (DialogFragment) popup.activity.getFragmentManager().findFragmentByTag(popup.tag);
                    if (fragment != null) {
                        fragment.getDialog().dismiss();
                        popup.activity.getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                    }
                    popup = null;
                }
            }

            popup = new RelationPopup(RelationActivity.this, pageIndex, new MenuItemFilter()
            {
                @Override
                public final boolean accept(PopupMenuItem item) {
                    ODLog.debug("RelationActivity", "updatePageIndex, current = " + pageIndex + ", new = " + item.itemId);
                    // Out-of-range ids and the current page are ignored, so picking the list
                    // already shown reloads nothing.
                    if (item.itemId >= 0 && item.itemId < TITLES.length && pageIndex != item.itemId) {
                        pageIndex = item.itemId;
                        setTitleText(TITLES[pageIndex]);
                        loadUrl(PAGE_URLS[pageIndex]);
                    }
                    // Returning false tells PopupListFragment to dismiss after every pick.
                    return false;
                }
            })
            {
                @Override
                public final void show() {
                    super.show();
                    // The arrow turns 180 degrees once the popup is shown, and onDismiss turns it
                    // back to 0.
                    setArrowRotated(true);
                }
            };
            popup.show();
        }
    }
}
