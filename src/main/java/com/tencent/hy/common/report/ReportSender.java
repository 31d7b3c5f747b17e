/*
 * Contract for a secondary event reporter covering plain, flagged, parameterized and timed events,
 * plus initBeacon with a context and an app key. BeaconReporter implements it, and ReportManager
 * calls reportEventWithParams for send outcomes.
 */
package com.tencent.hy.common.report;

import android.content.Context;

import java.util.Map;

public abstract interface ReportSender
{
  public abstract void initBeacon(final Context context, final String appKey);
  
  public abstract void reportEvent(final String eventName);

  public abstract void reportEventWithFlag(final String eventName, final boolean eventResult);
  
  public abstract void reportEventWithParams(final String eventName, final Map<String, String> params);
  
  public abstract void timeEvent(final String eventName, final boolean beginTiming);
}
