/*
 * Dialog that lists candidate recipients two per row, each with a label and an avatar drawn from
 * the user's avatar URL or a gender placeholder. setPosition places the window and sets its width,
 * which also sizes the two halves of each newly inflated row. setData supplies the label and user
 * pairs and refreshes the list. When the list redraws, the window is re-centred vertically around
 * the stored y. Tapping either half dismisses the dialog, but only when a select listener has been
 * set.
 */
package com.tencent.od.app.fragment.gift;

import com.tencent.huayang.R;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.od.app.ThumbHelper;
import com.tencent.od.common.ODCore;
import com.tencent.od.common.image.ImageLoaderHelper;
import com.tencent.od.kernel.usermgr.IODUser;

import java.util.List;

// 立即赠送给面板
public class SendToSelector extends Dialog {
	
	/**
	 * Window x, y and width as last given to setPosition. mY anchors the vertical re-centring and
	 * mWidth sizes the row halves.
	 */
	private int mWidth, mX, mY;
	private OnSelectListener mListener;
	private List< Pair<String, IODUser> > mDataList;
	private GiftListView mListView;
	SelectorAdapter mAdapter;
	
	public SendToSelector(Context context) {
		super(context);
		
		init(context);
	}
	
	public SendToSelector(Context context, int theme) {
		super(context, theme);
		
		init(context);
	}
	
	protected SendToSelector(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		
		init(context);
	}
	
	private void init(Context context) {
		setContentView(R.layout.od_dialog_bubbleselector);
		mListView = (GiftListView) findViewById(R.id.bubble_select_list);
		mAdapter = new SelectorAdapter();
		mListView.setAdapter(mAdapter);
		// On redraw the window moves up by half the height the list reports, from the stored y.
		mListView.setOnRedrawChildListener(new GiftListView.OnRedrawViewListener() {
			@Override
			public void onRedraw(int height) {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.y = mY - height/2;
				getWindow().setAttributes(lp);
			}
		});
	}
	
	/**
	 * 设置位置: x坐标, y坐标, view的宽度
	 */
	public void setPosition(int positionX, int posY, int width) {
		// Call this before rows are first created: getView reads mWidth only when inflating a new
		// row, so rows inflated earlier keep their old widths.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		mX = lp.x = positionX;
		mY = lp.y = posY;
		mWidth = lp.width = width;
		getWindow().setAttributes(lp);
	}
	
	public void setData(List< Pair<String, IODUser> > dataList) {
		// The list is held as given, not copied, and each row reads it at bind time.
		mDataList = dataList;
		mAdapter.notifyDataSetChanged();
	}
	
	public void setOnSelectListener(OnSelectListener listener) {
		mListener = listener;
	}
	
	private final class SelectorAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			if (mDataList == null) {
				return 0;
			} else {
				// Two entries per row, rounded up: 5 entries make 3 rows, and the last row has
				// only a left half.
				return (mDataList.size() + 1) / 2;
			}
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder holder;
			if (convertView == null) {
				holder = new ItemHolder();
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.od_view_sendto_selector_item, null);
				holder.leftItem = (ViewGroup) convertView
						.findViewById(R.id.sendto_left_item);
				holder.rightItem = (ViewGroup) convertView
						.findViewById(R.id.sendto_right_item);
				
				// 调整宽度
				int w = (mWidth - 10) / 2;
				// Each half is (mWidth - 10)/2 wide. A width of 400 gives two 195-pixel halves
				// pinned to the row's left and right edges, with 10 pixels between them.
				int h = ODCore.getInstance().context.getResources().getDimensionPixelSize(R.dimen.gift_view_sendto_selector_item_height);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
				lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				holder.leftItem.setLayoutParams(lp);
				lp = new RelativeLayout.LayoutParams(w, h);
				lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				holder.rightItem.setLayoutParams(lp);
				
				holder.leftText = (TextView) holder.leftItem
						.findViewById(R.id.sendto_inner_text_left);
				holder.leftImage = (ImageView) holder.leftItem
						.findViewById(R.id.sendto_inner_image_left);
				holder.rightText = (TextView) holder.rightItem
						.findViewById(R.id.sendto_inner_text_right);
				holder.rightImage = (ImageView) holder.rightItem
						.findViewById(R.id.sendto_inner_image_right);
				
				convertView.setTag(holder);
				// Handlers are attached once per inflated row and reused with the row; they
				// dismiss the dialog only when a listener is set.
				holder.leftItem.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mListener != null) {
							TextView tv = (TextView) v
									.findViewById(R.id.sendto_inner_text_left);
							tv.getText().toString();
							dismiss();
						}
					}
				});
				holder.rightItem.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mListener != null) {
							TextView tv = (TextView) v
									.findViewById(R.id.sendto_inner_text_right);
							if (tv.getVisibility() == View.VISIBLE) {
								tv.getText().toString();
							}
							dismiss();
						}
					}
				});
			} else {
				// A reused row keeps its holder and click handlers in the tag; only its contents
				// are rebound below.
				holder = (ItemHolder) convertView.getTag();
			}
			// Row p shows entries 2p and 2p+1. The left entry's user must be non-null, since
			// getKind is called on it before setUser checks for null.
			holder.leftText.setText(mDataList.get(position * 2).first);
			setUser(mDataList.get(position * 2).second, holder.leftImage,mDataList.get(position * 2).second.getKind());
			// With an odd count, the last row hides its right text and image, yet tapping the
			// right half still dismisses the dialog.
			if (position * 2 + 1 < mDataList.size()) {
				holder.rightText.setVisibility(View.VISIBLE);
				holder.rightImage.setVisibility(View.VISIBLE);
				holder.rightText.setText(mDataList.get(position * 2 + 1).first);
				setUser(mDataList.get(position * 2 + 1).second, holder.rightImage,mDataList.get(position * 2 + 1).second.getKind());
			} else {
				holder.rightText.setVisibility(View.GONE); // 不要显示了
				holder.rightImage.setVisibility(View.GONE);
			}
			return convertView;
		}

		private final class ItemHolder {
			public TextView leftText;
			public ImageView leftImage;
			public ViewGroup leftItem;
			public TextView rightText;
			public ImageView rightImage;
			public ViewGroup rightItem;
		}

	}
	
	/**
	 * Returns without change when user is null. gender is whatever the caller passes, which
	 * getView takes from the user's getKind.
	 */
	public void setUser(IODUser user, ImageView imageView, int gender) {
		if (user == null) {
			return;
		}
		ImageView iv = imageView;
		if (iv != null) {
			Drawable drawable = ThumbHelper.getThumbByGender(getContext(), gender);
			// With no avatar URL, the gender placeholder is set directly and
			// ImageLoaderHelper.cancelDisplay is called on the view.
			if (TextUtils.isEmpty(user.getAvatarUrl())) {
				iv.setImageDrawable(drawable);
				ImageLoaderHelper.cancelDisplay(iv);
			} else{
				// Builds the avatar URL at size 80 with the given tag. If that yields an empty
				// string, the view keeps whatever it showed before.
				String iconurl=ThumbHelper.buildAvatarUrl(user.getAvatarUrl(), "qtar_pic", 80);
				if(!TextUtils.isEmpty(iconurl))
				{
					ImageLoaderHelper.displayImageWithDrawables(iconurl, iv, drawable, drawable);
				} 
			}
			iv.bringToFront();
		}
	}
	
	/**
	 * Declares no methods; setting any instance only turns on the dismiss-on-tap behaviour.
	 */
	public interface OnSelectListener {
	}
}
