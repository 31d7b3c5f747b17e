/*
 * Collects values for three separate join-voice reports, indexed 0, 1 and 2, each with its own
 * ReportBuilder and pending map. putFirst, putSecond and putThird store values under numeric key
 * ids. The matching reportFirst, reportSecond or reportThird turns those ids into parameter names
 * through keyNames, adds them to that builder and sends it. Network type and room ids are read
 * once, when the constructor builds the builders, so RoomInfo must be filled first.
 */
package com.tencent.qt.base.report;

import com.tencent.hy.common.report.ReportHelper.ReportBuilder;
import com.tencent.qt.base.builder.JoinVoiceReportBuilder;
import com.tencent.qt.framework.network.Network;

import java.util.HashMap;
import java.util.Map;

public final class JoinVoiceReport implements JoinVoiceReportBuilder
{
  /**
   * Only ids 401 to 406 have names; values put under any other id are dropped in flushPending.
   */
  private HashMap<Integer, String> keyNames = new HashMap<>();
  private HashMap<Integer, String>[] pendingValues = new HashMap[3];
  private ReportBuilder[] reports = new ReportBuilder[3];
  
  public JoinVoiceReport()
  {
    this.reports[0] = createReport();
    this.reports[1] = createReport();
    this.reports[2] = createReport();
    this.pendingValues[0] = new HashMap<>();
    this.pendingValues[1] = new HashMap<>();
    this.pendingValues[2] = new HashMap<>();
    this.keyNames.put(401, "eng_audiocnntype");
    this.keyNames.put(402, "codecability");
    this.keyNames.put(403, "eng_roomserver_bigint_ip");
    this.keyNames.put(404, "voice_server_join_result");
    this.keyNames.put(405, "terminalType");
    this.keyNames.put(406, "upstate_result");
  }
  
  private static ReportBuilder createReport()
  {
    return new ReportBuilder().setBid("b_sng_im_ReportID_Video").setTid("ReportID_JoinVoice_1")
        .addParam("uin", RoomInfo.uin).addParam("networktype", Network.getInstance().getNetworkType())
        .addParam("main_room_id", RoomInfo.mainRoomId).addParam("sub_room_id", RoomInfo.subRoomId);
  }
  
  // moves the pending values of one report into its builder under their key names
  private void flushPending(int index)
  {
    // Values go in the map's iteration order, and a key id put twice before a flush keeps only its
    // latest value.
    for (Map.Entry<Integer, String> entry : this.pendingValues[index].entrySet())
    {
      int keyId = entry.getKey();
      String value = entry.getValue();
      ReportBuilder report = this.reports[index];
      String name = this.keyNames.get(keyId);
      if (name != null) {
        report = report.addParam(name, value);
      }
      this.reports[index] = report;
    }
    // Clearing keeps a second report call from adding the same pending values again; values put
    // after a report wait for the next one.
    this.pendingValues[index].clear();
  }
  
  @Override
  public final void reportFirst()
  {
    flushPending(0);
    this.reports[0].report();
  }
  
  @Override
  public final void reportSecond()
  {
    flushPending(1);
    this.reports[1].report();
  }
  
  @Override
  public final void reportThird()
  {
    flushPending(2);
    this.reports[2].report();
  }
  
  @Override
  public final JoinVoiceReportBuilder putThird(int keyId, String value)
  {
    this.pendingValues[2].put(keyId, value);
    return this;
  }
  
  @Override
  public final JoinVoiceReportBuilder putSecond(int keyId, String value)
  {
    this.pendingValues[1].put(keyId, value);
    return this;
  }
  
  @Override
  public final JoinVoiceReportBuilder putFirst(int keyId, String value)
  {
    this.pendingValues[0].put(keyId, value);
    return this;
  }
}
