/*
 * Lists the truth-game question entries of one room and opens the question editor for them. start
 * puts the room id, and optionally a target user and price, into the intent. onCreate sets up the
 * list, reads those extras, may open the editor at once, registers an observer on the room's game
 * controller and fills the list from its current users. updateQuestions turns users in a question
 * stage into AuctionUserInfo rows, sorts them and hands them to QuestionAdapter; the observer
 * calls it again whenever the play users change. Row clicks reach the editor through
 * itemClickListener, and onDestroy removes the observer.
 */
package com.tencent.od.app.fragment.truthgame;

import com.tencent.huayang.R;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tencent.jungle.love.proto.nano.TruthActUser;
import com.tencent.jungle.love.proto.nano.UserProfile;
import com.tencent.od.app.ThumbHelper;
import com.tencent.od.base.image.OdImageLoader;
import com.tencent.od.common.commonview.TitleBarActivity;
import com.tencent.od.core.ODCore;
import com.tencent.od.kernel.KernelUtil;
import com.tencent.od.kernel.room.Room;
import com.tencent.od.kernel.room.Seat;
import com.tencent.od.kernel.usermgr.IODUser;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class QuestionActivity extends TitleBarActivity
{
	private long roomId;
	private long targetUserId;
	private int finalPrice;
	private QuestionAdapter adapter;
	private RecyclerView recyclerView;
	/**
	 * Only changes of the play user list are acted on, and each one rebuilds the whole list.
	 */
	private TruthGameController.TruthGameListener roomObserver = new TruthGameController.TruthGameListener() {
		@Override
		public final void onGameStateChanged(int state) {
		}

		@Override
		public final void onPlayUsersChanged(TruthActUser[] users) {
			updateQuestions(users);
		}

		@Override
		public final void onPlayUserChanged(TruthActUser user) {
		}
	};

	// items with a positive value first in ascending order, the rest in descending order
	private Comparator<AuctionUserInfo> itemComparator = new Comparator<AuctionUserInfo>() {
		// For example, prices 3, 0, 1, -1 sort to 1, 3, 0, -1.
		@Override
		public final int compare(AuctionUserInfo lhs, AuctionUserInfo rhs) {
			if ((lhs.price <= 0) && (rhs.price <= 0)) {
				return rhs.price - lhs.price;
			}
			if ((lhs.price > 0) && (rhs.price > 0)) {
				return lhs.price - rhs.price;
			}
			if (lhs.price > 0) {
				return -1;
			}
			if (rhs.price > 0) {
				return 1;
			}
			return 0;
		}
	};

	private ItemClickListener itemClickListener = new ItemClickListener() {
		@Override
		public final void onItemClick(AuctionUserInfo info) {
			// The editor opens only for rows whose roomId equals ODCore.getUin() and whose state
			// is 1, the state updateQuestions gives to status 3. The row's type is passed as the
			// price.
			if (info.roomId != ODCore.getUin()) {
				return;
			}
			if (info.state != 1) {
				return;
			}
			showEditorDialog(info.userId, info.type);
		}
	};

	/**
	 * A positive targetId makes onCreate open the editor for that user with finalPrice right away.
	 */
	public static void start(Activity activity, long roomId, long targetId, int finalPrice)
	{
		Intent intent = new Intent(activity, QuestionActivity.class);
		intent.putExtra("argKey_RoomId", roomId);
		intent.putExtra("argKey_targetUserId", targetId);
		intent.putExtra("argKey_finalPrice", finalPrice);
		activity.startActivity(intent);
	}

	/**
	 * Without a target the activity only shows the list.
	 */
	public static void start(Activity activity, long roomId) {
		Intent intent = new Intent(activity, QuestionActivity.class);
		intent.putExtra("argKey_RoomId", roomId);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_truth_game_question);

		setTitleLayoutVisibility(View.VISIBLE);
		setTitleBarColor(getResources().getColor(R.color.app_common_red_color));
		setTitleTextWhite();
		setTitleTextSize(2, 18.0F);
		setTitleBottomVisibility(View.GONE);

		setTitleText("问题列表");

		this.recyclerView = ((RecyclerView)findViewById(R.id.questionRecycleView));
		// Orientation 1 is LinearLayoutManager.VERTICAL, not reversed; the decoration below leaves
		// 30 px under each row.
		LinearLayoutManager layoutManager = new LinearLayoutManager(this, 1, false);
		this.recyclerView.setLayoutManager(layoutManager);

		this.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() { @Override public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				outRect.set(0, 0, 0, 30);
			}

		});
		this.adapter = new QuestionAdapter(this);
		// The listener is set before any data arrives, so every row created later routes its
		// clicks to it.
		this.adapter.itemClickListener = this.itemClickListener;
		this.recyclerView.setAdapter(this.adapter);
		// Only the room id is saved, so after recreation the editor is not opened again from the
		// intent extras.
		if (savedInstanceState != null) {
			this.roomId = savedInstanceState.getLong("argKey_RoomId", 0L);
		} else {
			Intent intent = getIntent();
			if (intent != null) {
				this.roomId = intent.getLongExtra("argKey_RoomId", 0L);
				this.targetUserId = intent.getLongExtra("argKey_targetUserId", 0L);
				this.finalPrice = intent.getIntExtra("argKey_finalPrice", 0);
			}
			if (this.targetUserId > 0L)
				showEditorDialog(this.targetUserId, this.finalPrice);
		}
		// Without a room or a game controller, no observer is registered and the list stays empty.
		Room room = KernelUtil.getRoom(this.roomId);
		if ((room != null) && (room.getTruthGame() != null)) {
			TruthGameController gameCtrler = room.getTruthGame();
			gameCtrler.getObManager().register(this.roomObserver);
			updateQuestions(gameCtrler.truthActUsers);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Repeats the lookup from onCreate so that the same controller drops the observer.
		Room room = KernelUtil.getRoom(this.roomId);
		if ((room != null) && (room.getTruthGame() != null)) {
			TruthGameController gameCtrler = room.getTruthGame();
			gameCtrler.getObManager().unregister(this.roomObserver);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putLong("argKey_RoomId", this.roomId);
	}

	private void showEditorDialog(long userId, int price)
	{
		FragmentManager fm = getFragmentManager();
		// The tag check keeps a second editor from stacking on one that is already attached.
		if (fm.findFragmentByTag("QuestionEditorFragment") == null) {
			QuestionEditorDialog.newInstance(this.roomId, userId, price).show(fm, "QuestionEditorFragment");
		}
	}

	public final void updateQuestions(TruthActUser[] users) {
		List queueUsers = new LinkedList();
		// A null or empty array skips the loop and the sort, so the adapter gets an empty list and
		// the screen is cleared.
		if ((users != null) && (users.length != 0)) {
			for (TruthActUser user : users) {
				long currRoomId = this.roomId;
				AuctionUserInfo item = null;
				if (user != null)
				{
					// Only users with status 3, 4 or 5 and a non-null first profile become rows;
					// the rest are dropped.
					boolean inQuestionStage = (user.status == 3) || (user.status == 4) || (user.status == 5);
					if (inQuestionStage) {
						boolean hasQuestion = (user.items != null) && (user.items.length != 0) && (user.items[0] != null);
						if (hasQuestion) {
							UserProfile profile = user.items[0];
							item = new AuctionUserInfo();
							item.userId = user.uid;
							// The profile supplies the row data: its roomId is what answered and
							// the click check compare with ODCore.getUin(). Its nickname becomes
							// the question title, its remark the answer, and type is found in
							// auctionUsers by that roomId.
							item.roomId = profile.roomId;
							item.answered = (ODCore.getUin() == profile.roomId);
							item.question = profile.nickname;
							item.type = AuctionUserInfo.findPrice(user.auctionUsers, profile.roomId);
							item.answer = profile.remark;
							// Status 4 maps to state 2, status 5 to state 3, and status 3 to state
							// 1, for which onBindViewHolder shows the placeholder text.
							switch (user.status) {
							case 4:
								item.state = 2;
								break;
							case 5:
								item.state = 3;
								break;
							default:
								item.state = 1;
							}
							// Nickname and avatar stay null when the user manager has no entry;
							// buildTitle then uses an empty name.
							IODUser odUser = KernelUtil.getUserMgr().getUser(user.uid, false);
							if (odUser != null) {
								item.nickname = odUser.getNickname();
								item.avatarUrl = odUser.getAvatarUrl();
							}
							// price is the seat value and stays 0 when the user has no seat in
							// this room; both the comparator and the seat label key on it.
							Seat seat = ThumbHelper.findSeatOfUserInRoom(currRoomId, user.uid);
							if (seat != null) {
								item.price = seat.get();
							}
						}
					}
				}
				if (item != null) {
					queueUsers.add(item);
				}
			}
			Collections.sort(queueUsers, this.itemComparator);
		}
		// The new list replaces the old one, and the whole list is redrawn.
		this.adapter.items = queueUsers;
		this.adapter.notifyDataSetChanged();
	}

	static final class QuestionAdapter extends RecyclerView.Adapter<QuestionActivity.QuestionViewHolder>
	{
		private LayoutInflater inflater;
		List<AuctionUserInfo> items;
		QuestionActivity.ItemClickListener itemClickListener;
		private View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				// Each row view carries its current item as a tag, set in onBindViewHolder, so one
				// shared listener serves every row.
				if (QuestionActivity.QuestionAdapter.this.itemClickListener != null) {
					QuestionActivity.QuestionAdapter.this.itemClickListener.onItemClick((AuctionUserInfo)view.getTag());
				}
			}
		};

		public QuestionAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public final int getItemCount() {
			if (this.items == null) {
				return 0;
			}
			return this.items.size();
		}

		@Override
		public final void onBindViewHolder(QuestionActivity.QuestionViewHolder holder, int position)
		{
			AuctionUserInfo item = (AuctionUserInfo)this.items.get(position);

			holder.itemView.setTag(item);

			// The seat label shows the price only when it is positive and is cleared otherwise;
			// the price view shows type.
			holder.seatNoView.setText(item.price > 0 ? String.valueOf(item.price) : null);
			holder.titleView.setText(QuestionActivity.QuestionViewHolder.buildTitle(item));
			holder.priceView.setText(String.valueOf(item.type));
			// In state 1 a placeholder replaces the answer, and the edit button shows only on rows
			// marked answered. Other states show the answer text without the button.
			if (item.state == 1) {
				holder.questionView.setText("问题尚未提交");
				holder.questionView.setTextColor(-4473925);
				if (item.answered)
					holder.editButton.setVisibility(View.VISIBLE);
				else
					holder.editButton.setVisibility(View.GONE);
			} else {
				holder.questionView.setText(item.answer);
				holder.questionView.setTextColor(-16777216);
				holder.editButton.setVisibility(View.GONE);
			}

			String url = ThumbHelper.buildAvatarUrl(item.avatarUrl, "qtar_pic", 80);
			OdImageLoader.getInstance().displayImage(url, holder.avatarView, holder.imageOptions);
		}

		@Override
		public final QuestionActivity.QuestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			View convertView = this.inflater.inflate(R.layout.list_item_truth_game_question, parent, false);

			convertView.setOnClickListener(this.clickListener);
			return new QuestionActivity.QuestionViewHolder(convertView);
		}
	}

	static final class QuestionViewHolder extends RecyclerView.ViewHolder
	{
		public ImageView avatarView;
		public TextView titleView;
		public TextView priceView;
		public TextView questionView;
		public View statusIcon;
		public View editButton;
		public TextView seatNoView;
		DisplayImageOptions imageOptions;

		public QuestionViewHolder(View itemView)
		{
			super(itemView);

			// Every holder builds its own options: the default head image while loading, for an
			// empty address and on failure, with memory and disk caching.
			DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
			optionsBuilder.showImageOnLoading(R.drawable.profile_default_head);
			optionsBuilder.showImageForEmptyUri(R.drawable.profile_default_head);
			optionsBuilder.showImageOnFail(R.drawable.profile_default_head);
			optionsBuilder.cacheOnDisk(true);
			optionsBuilder.cacheInMemory(true);
			imageOptions = optionsBuilder.build();

			avatarView = ((ImageView)itemView.findViewById(R.id.imgAvatar));
			titleView = ((TextView)itemView.findViewById(R.id.tvQuestionTitle));
			priceView = ((TextView)itemView.findViewById(R.id.tvFinalPrice));
			questionView = ((TextView)itemView.findViewById(R.id.tvQuestion));
			statusIcon = itemView.findViewById(R.id.imgStatusIcon);
			editButton = itemView.findViewById(R.id.btnEditQuestion);
			seatNoView = ((TextView)itemView.findViewById(R.id.tvSeatNo));
		}

		static Spannable buildTitle(AuctionUserInfo info) {
			SpannableStringBuilder title = new SpannableStringBuilder();
			// Rows that are answered and in state 1 wrap the user's nickname in the asking
			// template, while all others put the question text first. The variable part is
			// coloured black, and a null value becomes an empty string.
			if ((info.answered) && (info.state == 1)) {
				title.append("向 ");
				SpannableString string = new SpannableString(info.nickname == null ? "" : info.nickname);
				string.setSpan(new ForegroundColorSpan(Color.BLACK), 0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				title.append(string).append(" 提问");
			} else {
				SpannableString string = new SpannableString(info.question == null ? "" : info.question);
				string.setSpan(new ForegroundColorSpan(Color.BLACK), 0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				title.append(string).append(" 问他");
			}
			return title;
		}
	}

	static abstract interface ItemClickListener
	{
		public abstract void onItemClick(AuctionUserInfo paramAuctionUserInfo);
	}
}
