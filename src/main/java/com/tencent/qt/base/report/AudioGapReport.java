/*
 * Builds an audio-gap report on a ReportBuilder preset with a fixed bid and tid, the room ids held
 * in RoomInfo when create runs, and fixed business and terminal types. create returns a new
 * instance instead of configuring this one. addParam and report need an instance from create,
 * since report starts null otherwise.
 */
package com.tencent.qt.base.report;

import com.tencent.hy.common.report.ReportHelper.ReportBuilder;
import com.tencent.qt.base.builder.AudioGapReportBuilder;

public final class AudioGapReport implements AudioGapReportBuilder
{
  ReportBuilder report = null;
  
  @Override
  public final AudioGapReportBuilder create()
  {
    AudioGapReport audioGapReport = new AudioGapReport();
    audioGapReport.report = new ReportBuilder().setBid("b_sng_im_ReportID_Video").setTid("ReportID_Mobile_Audio_Gap")
        .addParam("uin", RoomInfo.uin).addParam("player_main_room_id", RoomInfo.mainRoomId)
        .addParam("player_sub_room_id", RoomInfo.subRoomId).addParam("player_anchor_uin", RoomInfo.anchorUin)
        .addParam("businesstype", 1).addParam("terminaltype", 2);
    return audioGapReport;
  }
  
  @Override
  public final AudioGapReportBuilder addParam(String key, long value)
  {
    this.report = this.report.addParam(key, value);
    return this;
  }
  
  @Override
  public final void report()
  {
    this.report.report();
  }
}
