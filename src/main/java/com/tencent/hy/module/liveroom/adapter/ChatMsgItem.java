/*
 * Renders one chat message row as a single TextView built from appended spans. getView reuses a
 * recycled view only when its type tag matches, clears the text, then appends in order: a noble
 * tag from the room user list, non-highlighted badges, the bold colored sender name, highlighted
 * badges, and the message's text and emoji elements. Badges come from the BadgeManager's per-uin
 * cache. buildMedalSpan and createTagSpan turn each badge or tag into an image span sized in dp.
 */
package com.tencent.hy.module.liveroom.adapter;

import com.tencent.huayang.R;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.tencent.hy.AppUtils;
import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.module.badge.BadgeDrawable;
import com.tencent.hy.module.badge2.BadgeManager;
import com.tencent.hy.module.badge2.BadgeManager.Badge;
import com.tencent.hy.module.hummer.EmojiElement;
import com.tencent.hy.module.hummer.FaceCatalog;
import com.tencent.hy.module.hummer.HummerElement;
import com.tencent.hy.module.hummer.TextElement;
import com.tencent.hy.module.room.RoomUserManager;
import com.tencent.hy.module.room.chat.ChatMessage;
import com.tencent.qt.framework.util.CollectionUtils;
import com.tencent.hy.common.utils.DensityUtils;

import java.util.Iterator;
import java.util.List;

public final class ChatMsgItem extends AdapterItem
{
	/**
	 * Message shown by this row; when null, getView only clears the text.
	 */
	public ChatMessage chatMessage;
	/**
	 * Row type 1 is written to the view's type tag, so other row kinds never reuse this layout.
	 */
	public ChatMsgItem(){super(1);}
	/**
	 * Equal only to itself or to another ChatMsgItem whose non-null message equals this one's; two
	 * items that both hold null messages are unequal unless they are the same object.
	 */
	@Override
	public final boolean equals(Object obj)
	{
		if(obj==null)
		{
			return false;
		}
		if(this==obj)
		{
			return true;
		}
		if(obj instanceof ChatMsgItem)
		{
			ChatMsgItem msgObj=(ChatMsgItem)obj;
			if(msgObj.chatMessage!=null&&this.chatMessage!=null&&msgObj.chatMessage.equals(this.chatMessage))
			{
				return true;
			}
		}
		return false;
	}
	@Override
	public final View getView(Context context, View convertView) {
		List<Badge> badges = null;
		// A recycled view from another row kind has a different or missing type tag and is
		// dropped, so the lookups below always run against this layout.
		if (convertView != null) {
			final Integer type = (Integer) convertView.getTag(R.id.tag_item_type);
			if (type == null || type.intValue() != this.itemType) {
				convertView = null;
			}
		}
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.listitem_chat_msg, null);
			convertView.setTag(R.id.tag_item_type, this.itemType);
		}
		final TextView tw = (TextView) convertView.findViewById(R.id.msg_content_tw);
		if (this.chatMessage != null) {
			// Clears text left by the message this reused view showed before, since everything
			// after this is appended.
			tw.setText(null);
			{
				BadgeManager service = ((BadgeManager) ServiceLocator.getInstance().get("level_info_service"));
				if (service != null && this.chatMessage.user != null)
				{
					long uin = this.chatMessage.user.uin;
					// Badges are keyed by the sender's uin; a missing entry leaves badges null,
					// which appendMedals treats as none.
					badges = service.badgeCache.get(uin);
					SpannableStringBuilder hightLightedMedal = new SpannableStringBuilder();
					boolean hasInWhite = false;
					if (badges != null) {
						int i = 0;
						while (i < badges.size()) {
							Badge badge = badges.get(i);
							// a type 8 badge stands in for the noble icon of the room user list
							if (badge.type == 8 && !badge.highlight) {
								hasInWhite = true;
							}
							// Non-highlighted badges go before the name; highlighted ones are
							// appended after it by appendMedals.
							if (!badge.highlight) {
								final SpannableString medalSpan = buildMedalSpan(badge);
								if (medalSpan != null) {
									hightLightedMedal.append(medalSpan);
								}
							}
							i++;
						}
					}
					// The noble tag is added only when no non-highlighted type 8 badge was found
					// and the room user has a nonzero noble icon; it lands before the badges.
					if (!hasInWhite) {
						final RoomUserManager.RoomUserItem item = RoomUserManager.getInstance().findUser(this.chatMessage.user.uin);
						if (item != null && item.getNobleIcon() != 0) {
							tw.append(createTagSpan(AppUtils.getApplication(), "[爵位]", item.getNobleIcon()));
						}
					}
					tw.append(hightLightedMedal);
					tw.append(" ");
				}
			}
			CharSequence t=(this.chatMessage.user == null) ? "" : this.chatMessage.user.name;
			if(t==null)
			{
				t="";
			}
			int level=this.chatMessage.level; 
			// Long names are cut to level - 1 characters plus an ellipsis, e.g. level 6 and a
			// 10-character name give the first 5 characters followed by "...".
			if(t.length()>level)
			{
				t=t.subSequence(0, level-1)+"...";
			}
			StringBuffer sb=new StringBuffer(t);
			final Resources res = context.getResources();
			// A nonzero flagN overrides the content text color and zero falls back to the resource
			// color; flagM does the same for the name color.
			if (this.chatMessage.flagN != 0) {
				tw.setTextColor(this.chatMessage.flagN);
			} else {
				tw.setTextColor(res.getColor(R.color.chat_msg_content));
			}
			final SpannableString hb = new SpannableString(sb);
			hb.setSpan(new StyleSpan(Typeface.BOLD), 0, sb.length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			final int defaultColor = res.getColor(R.color.chat_msg_user_name);
			final int color = (this.chatMessage.flagM != 0) ? this.chatMessage.flagM : defaultColor;
			hb.setSpan(new ForegroundColorSpan(color), 0, sb.length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			tw.append(hb);
			appendMedals(tw, badges);
			tw.append("  ");
			// Without message elements the row ends after the name and badges.
			if (this.chatMessage.hummerMsg == null || CollectionUtils.isEmpty(this.chatMessage.hummerMsg.elements)) {
				return convertView;
			}
			// Text elements are appended as plain text. Emoji elements get a leading space and
			// become a 20 dp image when FaceCatalog has a resource for faceId (-1 means none).
			// Otherwise their text form is shown.
			for (HummerElement element : this.chatMessage.hummerMsg.elements) {
				if (element instanceof TextElement) {
					tw.append(((TextElement) element).toString());
				} else if (element instanceof EmojiElement) {
					tw.append(" ");
					final EmojiElement emo = (EmojiElement) element;
					final int faceResId = FaceCatalog.getFaceResId(emo.faceId);
					final String emo2 = emo.toString();
					final SpannableString sp = new SpannableString(emo2);
					if (faceResId != -1) {
						final Drawable drawable = context.getResources().getDrawable(faceResId);
						if (drawable != null) {
							final int size = DensityUtils.dp2px(context, 20f);
							drawable.setBounds(0, 0, size, size);
							sp.setSpan(new ImageSpan(drawable, 0), 0, emo2.length(),
									Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
						}
					}
					tw.append(sp);
				}
			}
		} else {
			tw.setText(null);
		}
		return convertView;
	
	}

	/**
	 * Appends only highlighted badges, in list order, skipping those buildMedalSpan can't draw; a
	 * null list appends nothing.
	 */
	private static void appendMedals(TextView tw, List<Badge> badges) {
		if (badges == null) {
			return;
		}
		final Iterator<Badge> iterator = badges.iterator();
		while (iterator.hasNext()) {
			final Badge next = iterator.next();
			if (next.highlight) {
				final SpannableString medalSpan = buildMedalSpan(next);
				if (medalSpan == null) {
					continue;
				}
				tw.append(medalSpan);
			}
		}
	}

	/**
	 * Returns an image span for a badge, or null when there is nothing to draw. A nonzero icon
	 * resource id goes through createTagSpan, a type 9 badge below level 5 gives null, and
	 * otherwise the badge's own drawable is scaled to 15 dp.
	 */
	private static SpannableString buildMedalSpan(Badge badge) {
		SpannableString spannableString = null;
		final Application application;
		if (badge.getBadgeIconRes() == 0) {
			// type 9 is drawn from its name and level, shown from level 5 on
			if (badge.type == 9) {
				if (badge.fansLevel >= 5) {
					BadgeDrawable.Builder builder = BadgeDrawable.builder();
					builder.text = badge.fansName;
					builder.number = badge.fansLevel;
					spannableString = builder.build().imageSpan(ImageSpan.ALIGN_BASELINE);
				} 
			} else if (badge.icon != null) {
				application = AppUtils.getApplication();
				final Drawable drawable = badge.icon;
				final SpannableString spannableString2 = new SpannableString("[勋章]");
				final int size = DensityUtils.dp2px(application, 15.0f);
				if (drawable != null) {
					drawable.setBounds(0, 0, size, size);
				}
				// Alignment 1 is ImageSpan.ALIGN_BASELINE; the span covers the whole placeholder
				// text, so only the icon shows.
				spannableString2
						.setSpan(new ImageSpan(drawable, 1), 0, "[勋章]".length(),
								Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				spannableString = spannableString2;
			}
		} else {
			spannableString = createTagSpan(AppUtils.getApplication(), "[勋章]", badge.getBadgeIconRes());
		}
		return spannableString;
	}

	/**
	 * Covers all of s with an image span from iconResId; the noble tag text gets a 41.5 by 17.5 dp
	 * image, and any other text gets a 15 dp square.
	 */
	private static SpannableString createTagSpan(Context context, String s, int iconResId) {
		final Drawable drawable;
		final SpannableString spanString = new SpannableString(s);
		drawable = context.getResources().getDrawable(iconResId);
		if ("[爵位]".equals(s)) {
			drawable.setBounds(0, 0, DensityUtils.dp2px(context, 41.5f),
					DensityUtils.dp2px(context, 17.5f));
		} else {
			final int size = DensityUtils.dp2px(context, 15.0f);
			drawable.setBounds(0, 0, size, size);
		}
		spanString.setSpan(new ImageSpan(drawable, 1), 0, s.length(),
				Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		return spanString;
	}
}
