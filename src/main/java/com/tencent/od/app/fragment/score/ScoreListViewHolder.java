/*
 * Fills the three avatar slots of a score list view from the first three entries of a list that is
 * expected to be sorted best first. Slots beyond the list's size show the empty thumbnail. A
 * filled slot uses a placeholder chosen by sex (1 male, 2 female, anything else empty). When
 * avatarUrl is non-empty, that URL is loaded through ImageLoaderHelper with the placeholder passed
 * for both drawable arguments.
 */
package com.tencent.od.app.fragment.score;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.tencent.od.app.ThumbHelper;
import com.tencent.od.common.image.ImageLoaderHelper;
import com.tencent.huayang.R;

import java.util.List;

public final class ScoreListViewHolder {
	public View scoreList;
	
	private ImageView firstAvatar;
	
	private ImageView secondAvatar;
	
	private ImageView thirdAvatar;
	
	/**
	 * Only score_list is checked, failing fast with NullPointerException; a missing avatar view
	 * would instead fail later, when bindScores sets its drawable.
	 */
	public ScoreListViewHolder(View root) {
		scoreList = root.findViewById(R.id.score_list);
		if (scoreList == null) {
			throw new NullPointerException("can not find view with id R.id.score_list");
		}
		
		firstAvatar = (ImageView) root.findViewById(R.id.avatar1);
		secondAvatar = (ImageView) root.findViewById(R.id.avatar2);
		thirdAvatar = (ImageView) root.findViewById(R.id.avatar3);
	}
	
	/**
	 * scores must be non-null. Every case sets all three slots, so avatars from an earlier bind
	 * never linger, and lists longer than three use only their first three entries.
	 */
	public final void bindScores(List<UserScoreItem> scores) {
		// The placeholders are looked up again on every bind, using the score list view's context.
		Drawable nobodyDrawable = ThumbHelper.getEmptyThumb(scoreList.getContext());
		Drawable maleThumb = ThumbHelper.getMaleThumb(scoreList.getContext());
		Drawable femaleThumb = ThumbHelper.getFemaleThumb(scoreList.getContext());
		
		switch (scores.size()) {
		case 0:
			firstAvatar.setImageDrawable(nobodyDrawable);
			secondAvatar.setImageDrawable(nobodyDrawable);
			thirdAvatar.setImageDrawable(nobodyDrawable);
			break;
		case 1:
			secondAvatar.setImageDrawable(nobodyDrawable);
			thirdAvatar.setImageDrawable(nobodyDrawable);
			UserScoreItem f = scores.get(0);
			int firstGender = f.sex;
			// Example: sex 2 with an empty avatarUrl shows the female thumbnail directly, without
			// going through the image loader.
			Drawable firstTumb = nobodyDrawable;
			switch (firstGender) {
			case 1:
				firstTumb = maleThumb;
				break;
			case 2:
				firstTumb = femaleThumb;
				break;
			}
			String firstAvatarUrl = f.avatarUrl;
			if (TextUtils.isEmpty(firstAvatarUrl))
				firstAvatar.setImageDrawable(firstTumb);
			else
				ImageLoaderHelper.displayImageWithDrawables(firstAvatarUrl, firstAvatar, firstTumb, firstTumb);
			break;
		case 2:
			thirdAvatar.setImageDrawable(nobodyDrawable);
			UserScoreItem f1 = scores.get(0);
			int firstGender1 = f1.sex;
			Drawable firstTumb1 = nobodyDrawable;
			switch (firstGender1) {
			case 1:
				firstTumb1 = maleThumb;
				break;
			case 2:
				firstTumb1 = femaleThumb;
				break;
			}
			String firstAvatarUrl1 = f1.avatarUrl;
			
			if (TextUtils.isEmpty(firstAvatarUrl1))
				firstAvatar.setImageDrawable(firstTumb1);
			else {
				ImageLoaderHelper.displayImageWithDrawables(firstAvatarUrl1, firstAvatar, firstTumb1, firstTumb1);
			}
			
			UserScoreItem s2 = scores.get(1);
			int secondGender = s2.sex;
			Drawable secondTumb = nobodyDrawable;
			switch (secondGender) {
			case 1:
				secondTumb = maleThumb;
				break;
			case 2:
				secondTumb = femaleThumb;
				break;
			}
			String secondAvatarUrl = s2.avatarUrl;
			if (TextUtils.isEmpty(secondAvatarUrl))
				secondAvatar.setImageDrawable(secondTumb);
			else
				ImageLoaderHelper.displayImageWithDrawables(secondAvatarUrl, secondAvatar, secondTumb, secondTumb);
			break;
		// With three or more entries, each slot repeats the placeholder and URL steps for entries
		// 0, 1 and 2.
		default:
			UserScoreItem f3 = scores.get(0);
			int firstGender3 = f3.sex;
			Drawable firstTumb3 = nobodyDrawable;
			switch (firstGender3) {
			case 1:
				firstTumb3 = maleThumb;
				break;
			case 2:
				firstTumb3 = femaleThumb;
				break;
			}
			String firstAvatarUrl3 = f3.avatarUrl;
			
			if (TextUtils.isEmpty(firstAvatarUrl3))
				firstAvatar.setImageDrawable(firstTumb3);
			else {
				ImageLoaderHelper.displayImageWithDrawables(firstAvatarUrl3, firstAvatar, firstTumb3, firstTumb3);
			}
			
			UserScoreItem s4 = scores.get(1);
			int secondGender4 = s4.sex;
			Drawable secondTumb4 = nobodyDrawable;
			switch (secondGender4) {
			case 1:
				secondTumb4 = maleThumb;
				break;
			case 2:
				secondTumb4 = femaleThumb;
				break;
			}
			String secondAvatarUrl4 = s4.avatarUrl;
			if (TextUtils.isEmpty(secondAvatarUrl4))
				secondAvatar.setImageDrawable(secondTumb4);
			else
				ImageLoaderHelper.displayImageWithDrawables(secondAvatarUrl4, secondAvatar, secondTumb4, secondTumb4);
			
			UserScoreItem s5 = scores.get(2);
			int thirdGender = s5.sex;
			Drawable thirdTumb = nobodyDrawable;
			switch (thirdGender) {
			case 1:
				thirdTumb = maleThumb;
				break;
			case 2:
				thirdTumb = femaleThumb;
				break;
			}
			String thirdAvatarUrl = s5.avatarUrl;
			if (TextUtils.isEmpty(thirdAvatarUrl))
				thirdAvatar.setImageDrawable(thirdTumb);
			else
				ImageLoaderHelper.displayImageWithDrawables(thirdAvatarUrl, thirdAvatar, thirdTumb, thirdTumb);
			break;
		}
	}
}
