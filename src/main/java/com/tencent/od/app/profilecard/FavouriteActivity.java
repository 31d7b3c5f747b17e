/*
 * Opens the favourite rooms list as a web page in the shared web activity, with a fixed URL and
 * title and a pink title bar. Its JS bridge adds two room-opening filters on top of the base ones.
 * Every resume reports a "visit_collect" event, and debug builds send it a second time through the
 * report sender.
 */
package com.tencent.od.app.profilecard;

import android.os.Bundle;
import android.util.TypedValue;

import com.tencent.constants.BoolConstants;
import com.tencent.huayang.report.ReportBuilder;
import com.tencent.huayang.report.ReportSender;
import com.tencent.od.common.web.SimpleWebActivity;
import com.tencent.od.common.web.filter.OpenHYRoomFilter;
import com.tencent.od.common.web.filter.OpenODRoomFilter;
import com.tencent.od.common.web.filter.UrlFilter;
import com.tencent.od.common.web.parser.UrlParserHolder;
import com.tencent.od.core.report.ReportManager;
import com.tencent.od.kernel.KernelUtil;

import java.util.List;

/**
 * 全部收藏页.
 */
public class FavouriteActivity extends SimpleWebActivity {

  @Override
  protected final void readIntentExtras(Bundle arguments) {
    // The launch arguments are ignored, so the page URL and title are always these constants.
    url = "https://rooms.example/m/favorite_rooms_list.html";
    title = "全部收藏";
  }

  @Override
  public final void initTitleBar() {
    super.initTitleBar();
    setTitleBarColor(0xffff4f72);
    setTitleTextWhite();
    setTitleTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
  }

  @Override
  protected final List<UrlFilter> buildJsBridgeHandlers() {
    List<UrlFilter> filters = super.buildJsBridgeHandlers();
    filters.add(new OpenODRoomFilter(UrlParserHolder.getParser(), this));
    filters.add(new OpenHYRoomFilter(UrlParserHolder.getParser(), this));

    return filters;
  }

  @Override protected void onResume() {
    super.onResume();
    KernelUtil.reportEvent("visit_collect", 0L, 0, 0, "", "");
    if (BoolConstants.DEBUG) {
      ReportSender reporter = ReportManager.getInstance().reporter;
      ReportBuilder reportBuilder = ReportBuilder.create("", "visit_collect");
      // The sender can be absent, in which case the debug report is dropped.
      if (reporter != null) {
        reporter.send(reportBuilder);
      }
    }

  }
}
