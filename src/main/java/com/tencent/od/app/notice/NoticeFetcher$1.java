/*
 * Handles a notice request result. On error code 0 it stores the content in the fetcher, marks a
 * notice as present only when it is both visible and non-empty, and then tells the fetcher's
 * callback. Any nonzero code leaves the fetcher unchanged.
 */
package com.tencent.od.app.notice;

public final class NoticeFetcher$1
  implements NoticeProtocol.NoticeResultCallback
{
  final NoticeFetcher fetcher;

  public NoticeFetcher$1(NoticeFetcher fetcher)
  {
    this.fetcher = fetcher;
  }

  public final void onResult(int errorCode, boolean visible, String content)
  {
    if (errorCode == 0)
    {
      this.fetcher.content = content;
      this.fetcher.hasNotice = (visible && !this.fetcher.content.isEmpty());
      if (this.fetcher.callback != null)
        this.fetcher.callback.onResult(this.fetcher.hasNotice);
    }
  }
}
