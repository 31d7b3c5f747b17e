/*
 * Notice view for a user who won a lottery draw, view type 2. It builds a colored congratulation
 * line from the push title and count, and loads a gift image and a round avatar through Universal
 * Image Loader. The image provider must be set before any data arrives, which
 * LuckDrawNoticeManager does when it creates the view.
 */
package com.tencent.intervideo.customui;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.intervideo.customui.ResourceIds.DrawableIds;
import com.tencent.intervideo.customui.ResourceIds.LayoutIds;
import com.tencent.intervideo.customui.ResourceIds.ViewIds;

import luckdrawpush.push.PushMessage;

public final class UserNoticeView extends NoticeView {
  private ImageView giftImage;
  private TextView contentText;
  private RoundImageView thumbImage;

  public final void setNoticeData(PushMessage pushMessage) {
    if (pushMessage != null) {
      // Without a provider the image URLs cannot be built, so this throws instead of showing a
      // partial notice.
      if (imageProvider == null) {
        throw new IllegalStateException("使用LuckDrawPushView前需要调用setImageProvider方法.");
      }

      String title = pushMessage.title;
      int count = pushMessage.count;
      SpannableStringBuilder text = new SpannableStringBuilder();
      // 名字过长时截断显示
      String name = title == null ? "" : title.length() > 5 ? title.substring(0, 4) + "..." : title;
      SpannableStringBuilder nameText = new SpannableStringBuilder(name);
      nameText.setSpan(new ForegroundColorSpan(-1620635), 0, nameText.length(),
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      SpannableStringBuilder countText = new SpannableStringBuilder(count + "个");
      countText.setSpan(new ForegroundColorSpan(-1620635), 0, countText.length(),
          Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      // The line reads 恭喜 name 抽中 count个, with the name and the count in the same highlight color.
      text.append("恭喜 ").append(nameText).append(" 抽中 ").append(countText);
      contentText.setText(text);
      // content carries the original thumbnail URL and priority the gift id, the same field the
      // manager checked for a gift image before creating this view.
      String thumbUrl = imageProvider.getThumbUrl(pushMessage.content);
      String giftUrl = imageProvider.getGiftImageUrl(pushMessage.priority);

      DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
      builder.cacheInMemory(true);
      builder.cacheOnDisk(true);
      builder.bitmapConfig(Bitmap.Config.RGB_565);
      DisplayImageOptions opt = builder.build();
      ImageLoader.getInstance().displayImage(giftUrl, giftImage, opt);

      // A fresh builder keeps the avatar placeholders out of the gift options. The avatar shows
      // od_default_thumb_male while loading, on failure and for an empty URL.
      builder = new DisplayImageOptions.Builder();
      builder.showImageForEmptyUri(DrawableIds.od_default_thumb_male);
      builder.showImageOnFail(DrawableIds.od_default_thumb_male);
      builder.showImageOnLoading(DrawableIds.od_default_thumb_male);
      builder.cacheInMemory(true);
      builder.cacheOnDisk(true);
      builder.bitmapConfig(Bitmap.Config.RGB_565);
      opt = builder.build();
      ImageLoader.getInstance().displayImage(thumbUrl, thumbImage, opt);
    }
  }

  public UserNoticeView(Context context) {
    super(context);
  }

  public UserNoticeView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public UserNoticeView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected final View createContentView() {
    View view = LayoutInflater.from(getContext()).inflate(LayoutIds.lucky_draw_user_notice_view,
        this, true);
    this.contentText = (TextView) findViewById(ViewIds.content_text);
    this.thumbImage = (RoundImageView) findViewById(ViewIds.thumb_image);
    this.giftImage = (ImageView) findViewById(ViewIds.gift_image);
    return view;
  }

  @Override
  public final int getViewType() {
    return 2;
  }

  public final void setNoticeData(Object pushMessage) {
    setNoticeData((PushMessage) pushMessage);
  }
}
