package com.tencent.intervideo.customui;

/**
 * 抽奖通知中只给出了礼物的giftId和用户缩略图url，需要一个{@link LuckDrawNoticeImageProvider}
 * 将其转换为要加载的图片url，再由{@link NoticeView}通过图片url来加载图片.
 */
public interface LuckDrawNoticeImageProvider {
  /**
   * 由push数据中的用户缩略图url得到用户头像的url.
   */
  String getThumbUrl(String originThumbUrl);

  /**
   * 由push数据中的giftId得到礼物图片的url, 没有对应的图片时返回null.
   */
  String getGiftImageUrl(int giftId);
}
