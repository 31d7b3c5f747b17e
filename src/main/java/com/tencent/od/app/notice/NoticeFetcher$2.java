/*
 * When run, re-delivers the fetcher's current hasNotice flag to its callback, if one is set,
 * without fetching anything.
 */
package com.tencent.od.app.notice;

public final class NoticeFetcher$2
  implements Runnable
{
  final NoticeFetcher fetcher;

  public NoticeFetcher$2(NoticeFetcher fetcher)
  {
    this.fetcher = fetcher;
  }

  public final void run()
  {
    if (this.fetcher.callback != null)
      this.fetcher.callback.onResult(this.fetcher.hasNotice);
  }
}
