/*
 * Builds item view holders for the score list adapter. Each holder inflates one item layout, and a
 * single click listener opens the tapped user's profile together with this factory's uid. The
 * adapter binds each holder with a position and a UserScoreItem. The position picks the rank icon
 * and the avatar border, and the avatar is loaded by URL, with that URL remembered in the view's
 * tag. listType chooses which score is shown and whether a VIP rank badge can appear.
 */
package com.tencent.od.app.fragment.score;

import com.tencent.huayang.R;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tencent.od.app.fragment.vipseats.DatingRankResource;
import com.tencent.od.app.profilecard.ProfileActivity;
import com.tencent.od.base.image.OdImageLoader;

/**
 * 同一个ViewFactory, 按 listType 创建 送出, 收到 或 贡献 的分数列表项
 * 所有的点击会跳转到 ProfileActivity
 */
public final class ScoreListViewFactory implements ScoreListAdapter.ViewHolderFactory {

    /**
     * Passed as the second argument to ProfileActivity.startWithRoom on every item click.
     */
    final long uid;
    /**
     * 1 shows the sent score and 2 the received score; any other value labels sentScore as 贡献.
     * Only 1 and 2 evaluate the rank badge.
     */
    private final int listType;
    private View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            // The tag is the item stored by bind, so a click on an unbound view (null tag) does
            // nothing. A context that is not an Activity is ignored too, because the profile start
            // call needs an Activity.
            UserScoreItem scoreItem = (UserScoreItem) v.getTag();
            if (scoreItem != null) {
                Context context = v.getContext();
                if (context instanceof Activity) {
                    ProfileActivity.startWithRoom((Activity)context, scoreItem.uid, uid);
                }
            }
        }
    };

    public ScoreListViewFactory(int listType, long uid) {
        this.listType = listType;
        this.uid = uid;
    }

    @Override
    public final ScoreListAdapter.ScoreItemViewHolder createViewHolder(Context context, ViewGroup parent) {
        // With attachToRoot false, the adapter's parent attaches the view itself. The shared
        // listener reads each item from the view tag rather than holding a reference per item.
        View itemView = LayoutInflater.from(context).inflate(R.layout.od_score_vertical_list_item, parent, false);
        // set the item click listener
        itemView.setOnClickListener(onItemClickListener);
        return new ScoreListViewFactory.ScoreViewHolder(itemView, listType);
    }

    /**
     * Holds the item's child views, looked up once in the constructor, and rebinds them on each
     * bind call for whatever item the adapter passes.
     */
    private static final class ScoreViewHolder extends ScoreListAdapter.ScoreItemViewHolder {
        /**
         * 对应 score_list_rank_x 的所有Icon
         */
        private static final int[] rankIcons = new int[] {
                R.drawable.score_list_rank_0, // 0-based, 是真正的1
                R.drawable.score_list_rank_1, // 0-based, 是真正的2
                R.drawable.score_list_rank_2, // 0-based, 是真正的3
                R.drawable.rank_4,
                R.drawable.rank_5,
                R.drawable.rank_6,
                R.drawable.rank_7,
                R.drawable.rank_8,
                R.drawable.rank_9
        };

        ImageView rankFlagView;
        ImageView avatarView;
        TextView nicknameView;
        TextView scoreView;
        ImageView rankImageView;
        int listType;

        public ScoreViewHolder(View itemView, int listType) {
            super(itemView);
            this.rankFlagView = (ImageView) itemView.findViewById(R.id.rankFlag);
            this.avatarView = (ImageView) itemView.findViewById(R.id.avatar);
            this.nicknameView = (TextView) itemView.findViewById(R.id.nickname);
            this.scoreView = (TextView) itemView.findViewById(R.id.score);
            this.rankImageView = (ImageView) itemView.findViewById(R.id.rankImage);
            this.listType = listType;
        }

        @Override
        public final void bind(int position, UserScoreItem item) {
            itemView.setTag(item);
            // position 是0-based
            // 由于显示给用户的排名是1-based, 所以+1
            final int rank1Based = position + 1;
            // RankIcon相关操作
            {
                int iconResID = 0;
                // The index equals the position. For example, position 4 gives rank 5 and index 4,
                // which is rank_5. Positions 9 and up fall outside the nine entries, leaving
                // iconResID at 0 and hiding the flag.
                int index = rank1Based - 1; // 数组索引是0-based
                if (index >= 0 && index <= rankIcons.length - 1) {
                    iconResID = rankIcons[index];
                }
                if (iconResID == 0) {
                    // INVISIBLE rather than GONE keeps the flag's layout space, so rows with and
                    // without an icon are laid out alike.
                    rankFlagView.setVisibility(View.INVISIBLE);
                } else {
                    rankFlagView.setVisibility(View.VISIBLE);
                    rankFlagView.setImageResource(iconResID);
                }
            }
            // AvatarView 的边框相关操作
            {
                // for avatar border
                int colorRes;
                // Ranks 1 to 3 each get their own border, and every later rank shares border_3.
                switch (rank1Based) {
                    case 1:
                        colorRes = R.drawable.od_score_list_avatar_border_0;
                        break;
                    case 2:
                        colorRes = R.drawable.od_score_list_avatar_border_1;
                        break;
                    case 3:
                        colorRes = R.drawable.od_score_list_avatar_border_2;
                        break;
                    default:
                        colorRes = R.drawable.od_score_list_avatar_border_3;
                        break;
                }
                avatarView.setBackgroundResource(colorRes);
            }
            // AvatarView相关操作
            {
                // The avatar's tag holds the URL last requested for this view, so a recycled
                // holder rebinding the same URL skips reloading. An empty URL clears the tag, so
                // such items always redraw the placeholder.
                String oldUrl = (String) avatarView.getTag();
                if (TextUtils.isEmpty(oldUrl) || !TextUtils.equals(oldUrl, item.avatarUrl)) {
                    // Sex 1 picks the male placeholder; any other value picks the female one.
                    int defaultIconResId = item.sex == 1 ?
                            R.drawable.od_default_thumb_male : R.drawable.od_default_thumb_female;
                    // draw the default icon
                    if (TextUtils.isEmpty(item.avatarUrl)) {
                        avatarView.setTag(null);
                        avatarView.setImageResource(defaultIconResId);
                    } else {
                        avatarView.setTag(item.avatarUrl);
                        // The placeholder is used while loading, on failure and for an empty URI,
                        // so a recycled view does not keep showing the previous user's picture
                        // while the new one loads.
                        DisplayImageOptions options = new DisplayImageOptions.Builder()
                                .cacheOnDisk(true).cacheInMemory(true)
                                .showImageForEmptyUri(defaultIconResId)
                                .showImageOnFail(defaultIconResId)
                                .showImageOnLoading(defaultIconResId)
                                .build();
                        OdImageLoader.getInstance().displayImage(item.avatarUrl, avatarView, options);
                    }
                }
            }
            // NicknameTextView 的相关操作
            {
                nicknameView.setText(item.nickname);
            }
            // scoreView相关操作
            {
                String scoreText;
                if (listType == 1) {
                    scoreText = String.format("送出 %d", item.sentScore);
                } else if (listType == 2) {
                    scoreText = String.format("收到 %d", item.receivedScore);
                } else {
                    scoreText = String.format("贡献 %d", item.sentScore);
                }
                scoreView.setText(scoreText);
            }
            // imageRankView 的相关操作
            if (listType == 1
                    || listType == 2) {
                // vipInfo is split into hundreds and remainder; for example, 305 gives 3 and 5.
                // The badge shows only when ScoreUtils.isThreeDigit accepts the value and a badge
                // resource exists.
                boolean isThreeDigit = ScoreUtils.isThreeDigit(item.vipInfo);
                final Context context = itemView.getContext();
                int resId = DatingRankResource.getRankBadgeResId(context, item.sex,
                        item.vipInfo / 100, item.vipInfo % 100);
                if (isThreeDigit && resId != 0) {
                    rankImageView.setVisibility(View.VISIBLE);
                    rankImageView.setImageResource(resId);
                } else {
                    rankImageView.setVisibility(View.INVISIBLE);
                }
            } else {
                // Other list types use GONE so the badge takes no space, while types 1 and 2 keep
                // its space with INVISIBLE.
                rankImageView.setVisibility(View.GONE);
            }
        }
    }
}
