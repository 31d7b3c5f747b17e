/*
 * Shows a two-column grid of gift receivers, each cell with an avatar, a display name and a seat
 * number, and reports back-button presses to an optional listener. SelectUserData holds one
 * receiver and builds its display name from seat and name, except for type 3, which has no seat
 * prefix. SelectUserAdapter copies a list of entries and binds them to holders by position. The
 * holder loads avatars through the image loader and keeps the last requested URL in the view tag.
 * SeatComparator sorts entries by seat, putting type 3 entries after all others.
 */
package com.tencent.od.app.fragment.gift;

import com.tencent.huayang.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tencent.od.app.ThumbHelper;
import com.tencent.od.app.fragment.gift.fixedlayout.DataViewHolder;
import com.tencent.od.app.fragment.gift.fixedlayout.FixedAdapter;
import com.tencent.od.app.fragment.gift.fixedlayout.FixedLayout;
import com.tencent.od.app.fragment.gift.fixedlayout.FixedViewHolder;
import com.tencent.od.base.image.OdImageLoader;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.kernel.usermgr.IODUser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class ODGiftSelectUserView extends FixedLayout {

    public interface BackPressListener {
        void onBackPressed(ODGiftSelectUserView view);
    }

    public static class SelectUserData {
        public final IODUser user;
        public final int type;
        public final int seatId;
        public final CharSequence displayName;
        public final String rawName;

        String extra;

        public SelectUserData(IODUser user, int type, int seatId, String name, String extra) {
            this.user = user;
            this.type = type;
            this.seatId = seatId;
            // A null name becomes an empty string, so displayName never contains the word null.
            this.rawName = name == null ? "" : name;
            // Type 3 entries get no seat prefix; any other type gets the seat number, the
            // character 号 and a space, so seat 2 with name X gives "2号 X".
            if (type == 3) {
                this.displayName = this.rawName;
            } else {
                this.displayName = (seatId + "号 " + this.rawName);
            }
            this.extra = extra;
        }

        @Override
        public String toString() {
            // Calls user.getAvatarUrl(), so it needs a non-null user.
            return "SelectUserData{" +
                    "mSeatId=" + seatId +
                    "mDisplayUserName=" + displayName +
                    ", mAvatar=" + user.getAvatarUrl() +
                    '}';
        }

    }

    /**
     * item ids laid out as item{row}{column}.
     */
    public static final int[] itemIds = {
            R.id.item00, R.id.item01,
            R.id.item10, R.id.item11,
            R.id.item20, R.id.item21,
            R.id.item30, R.id.item31,
            R.id.item40, R.id.item41
    };

    private ODGiftSelectUserView.BackPressListener backPressListener;

    public void setOnBackPressListener(ODGiftSelectUserView.BackPressListener listener) {
        backPressListener = listener;
    }

    /**
     * Owns its list: setUsers copies the given entries, so later changes to the caller's list do
     * not reach the grid until setUsers is called again.
     */
    final class SelectUserAdapter extends FixedAdapter {
        private Context context;
        List<SelectUserData> users = new ArrayList<>();

        public SelectUserAdapter(Context context) {
            this.context = context;
        }

        /**
         * A null list leaves the grid empty; each entry is logged at verbose level and observers
         * are notified so holders rebind.
         */
        public void setUsers(List<SelectUserData> list) {
            users.clear();
            if (list != null) {
                users.addAll(list);
                for (SelectUserData d : users) {
                    ODLog.verbose("devuser", "update list data : " + d);
                }
            }
            observable.notifyChanged();
        }

        @Override
        public int getItemCount() {
            return users.size();
        }

        @Override
        public FixedViewHolder onCreateHolder(ViewGroup parent, int viewType) {
            return new SelectUserViewHolder(context, parent);
        }

        @Override
        public void onBindHolder(FixedViewHolder holder) {
            SelectUserViewHolder h = (SelectUserViewHolder) holder;
            // h.position indexes the copied list, so it must stay below getItemCount.
            h.setData(users.get(h.position));
        }
    }

    public static class SelectUserViewHolder extends DataViewHolder {
        /**
         * Initialized after the super constructor has stored the inflated item view in itemView.
         */
        private ImageView avatarView = (ImageView) itemView.findViewById(R.id.avatar);
        private TextView nameView = (TextView) itemView.findViewById(R.id.text);
        private TextView seatView = (TextView) itemView.findViewById(R.id.seatNo);

        public SelectUserViewHolder(Context context, ViewGroup parent) {
            super(LayoutInflater.from(context).inflate(
                    R.layout.fragment_gift_select_user_item, parent, false));
        }

        @Override
        public void bindData(Object value) {
            SelectUserData data = (SelectUserData) value;
            if (data == null) {
                itemView.setVisibility(View.GONE);
            } else {
                // A previous null bind may have hidden the cell, so it is made visible again here.
                if (itemView.getVisibility() != View.VISIBLE) {
                    itemView.setVisibility(View.VISIBLE);
                }
                //load avatar
                String urlAvatar = ThumbHelper.buildAvatarUrl(data.user.getAvatarUrl(), "qtar_pic", 80);
                String tag = (String) avatarView.getTag();
                // The request is skipped only when the tag equals the new URL, so rebinding the
                // same user does not restart the load; an empty tag always reloads.
                if (TextUtils.isEmpty(tag) || !TextUtils.equals(urlAvatar, tag)) {
                    // Without a URL the tag is cleared and a default picture is shown: kind 1 gets
                    // the male picture, any other kind the female one.
                    if (TextUtils.isEmpty(urlAvatar)) {
                        avatarView.setTag(null);
                        avatarView.setImageResource(data.user.getKind() == 1
                                ? R.drawable.od_default_thumb_male : R.drawable.od_default_thumb_female);
                    } else {
                        avatarView.setTag(urlAvatar);
                        int defaudltResId = data.user.getKind() == 1
                                ? R.drawable.od_default_thumb_male :
                                R.drawable.od_default_thumb_female;
                        // The same default picture shows while loading and after a failed load;
                        // RGB_565 uses two bytes per pixel, and images are cached in memory and on
                        // disk.
                        DisplayImageOptions option =
                                new DisplayImageOptions.Builder()
                                        .cacheInMemory(true)
                                        .cacheOnDisk(true)
                                        .bitmapConfig(Bitmap.Config.RGB_565)
                                        .showImageOnLoading(defaudltResId)
                                        .showImageOnFail(defaudltResId)
                                        .build();

                        OdImageLoader.getInstance().displayImage(urlAvatar,
                                avatarView, option);
                    }
                }

                nameView.setText(data.displayName);
                // Type 3 has no seat, so its seat text is cleared; type 2 seats get one text color
                // and every other type a second one.
                if (data.type == 3) {
                    seatView.setText(null);
                } else {
                    seatView.setText(String.valueOf(data.seatId));
                    seatView.setTextColor(data.type == 2
                            ? 0xFFFF4F72
                            : 0xFFC15FFB);
                }
            }
        }
    }

    public ODGiftSelectUserView(Context context) {
        super(context, R.layout.fragment_gift_select_user_layout, itemIds);
        // The listener is read once into a local, so the null check and the call see the same
        // value.
        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ODGiftSelectUserView.BackPressListener listener = backPressListener;
                if (listener != null) {
                    listener.onBackPressed(ODGiftSelectUserView.this);
                }
            }
        });
    }

    @Override
    public SelectUserViewHolder getSelectedItemHolder() {
        return (SelectUserViewHolder) super.getSelectedItemHolder();
    }

    /**
     * Null when nothing is selected, otherwise the entry bound to the selected holder.
     */
    public SelectUserData getSelectedData() {
        SelectUserViewHolder holder = getSelectedItemHolder();
        return holder != null ? (SelectUserData) holder.getData() : null;
    }

    /**
     * Orders by ascending seatId. The only constructor sets descending to false. An item of
     * type 3 compares greater than any item of another type, and equal to another type 3 item.
     */
    public static final class SeatComparator implements Comparator {
        private final boolean descending;

        public SeatComparator() {
            this.descending = false;
        }

        @Override
        public int compare(Object o1, Object o2) {
            SelectUserData left = (SelectUserData) o1;
            SelectUserData right = (SelectUserData) o2;
            if (left.type == 3 || right.type == 3) {
                // c is 1 when only left is type 3, -1 when only right is, and 0 when both are, so
                // type 3 entries keep no seat order among themselves.
                int c = (left.type == 3 ? 1 : 0) - (right.type == 3 ? 1 : 0);
                return descending ? -c : c;
            }
            // Seats are compared rather than subtracted, so large seat ids cannot overflow the
            // result; seats 3 and 5 give -1, putting seat 3 first.
            if (left.seatId > right.seatId) {
                return descending ? (-1) : 1;
            }
            if (left.seatId < right.seatId) {
                return descending ? 1 : (-1);
            }
            return 0;
        }
    }
}
