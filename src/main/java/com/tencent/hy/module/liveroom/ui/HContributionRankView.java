/*
 * Shows an anchor's contribution ranking as a horizontal row of avatars and plays an announcement
 * that slides in for each newly ranked viewer. bindData registers an observer on the rank model
 * and fills the adapter. Each later update is compared with the adapter's current list by uin, and
 * the first newcomer is queued in pendingRanks. showNextPendingRank plays one queued entry at a
 * time: a slide-in, then a flash sweep, then after one second it plays the next entry unless the
 * fragment is stopped. Tapping the strip or any avatar opens a ContributionRankDialog backed by
 * the same rank model.
 */
package com.tencent.hy.module.liveroom.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.huayang.R;
import com.tencent.hy.common.thread.ThreadManager;
import com.tencent.hy.common.utils.DensityUtils;
import com.tencent.hy.common.utils.ResourceUrls;
import com.tencent.hy.common.widget.CircleImageView;
import com.tencent.hy.common.widget.HListView.AdapterView;
import com.tencent.hy.common.widget.HListView.HListView;
import com.tencent.hy.module.room.AnchorContributionRank;

import java.util.ArrayList;
import java.util.List;

public class HContributionRankView extends RelativeLayout
{
    /**
     * Set by bindData; the click listener needs it to show the dialog.
     */
    FragmentManager fragmentManager;

    /**
     * Observed from bindData; also asked whether a uin is first and, on IN_RANK events, for the
     * full list.
     */
    AnchorContributionRank anchorRank;
    public HListView rankList;
    private TextView emptyPrompt;
    /**
     * Placeholder that stays visible unless the list holds exactly 10 entries.
     */
    private View takingPlaceView;
    RankAdapter rankAdapter;

    private TextView inRankWord;
    private CircleImageView headImage;
    /**
     * Announcement view; it is made visible while queued entries play and hidden once the queue
     * runs dry.
     */
    View animationView;
    /**
     * Swept across the text container by startFlashAnimation after the slide-in ends.
     */
    View flashIcon;
    private View textContainer;
    View animationContainer;

    /**
     * Created on the first tap and reused; once it exists, onRankData forwards every update to it.
     */
    ContributionRankDialog rankDialog;

    public HContributionRankView(Context context)
    {
        super(context);
        init(context);
    }

    public HContributionRankView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public HContributionRankView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * All three constructors call this, so every view field below is looked up before any other
     * method can run.
     */
    private void init(Context context)
    {
        LayoutInflater.from(context).inflate(R.layout.view_horizontal_contribution, this, true);

        rankList = (HListView) findViewById(R.id.rank_list);
        rankList.setStackFromRight(true);
        rankList.setSelector(new ColorDrawable(Color.TRANSPARENT));
        rankList.setClickable(false);
        rankList.setDividerWidth(DensityUtils.dp2px(getContext(), 5));

        emptyPrompt = (TextView) findViewById(R.id.empty_prompt);
        takingPlaceView = findViewById(R.id.taking_place);
        inRankWord = (TextView) findViewById(R.id.in_rank_word);
        headImage = (CircleImageView) findViewById(R.id.header_ani);
        animationView = findViewById(R.id.animation_view);
        flashIcon = findViewById(R.id.flash_icon);
        textContainer = findViewById(R.id.text_container);
        animationContainer = findViewById(R.id.animation_container);
        takingPlaceSuccessWording = (TextView) findViewById(R.id.tacking_place_success_wording);
        setOnClickListener(clickListener);

        rankList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // An avatar tap behaves like a tap on the whole strip; the listener never reads
                // its view argument, so passing null works.
                clickListener.onClick(null);
            }
        });

        rankAdapter = new RankAdapter();
        rankList.setAdapter(rankAdapter);

        // ARGB colour with alpha 0xF0 over dark grey, so the strip is almost opaque.
        setBackgroundColor(0xF01E1E1E);
    }

    /**
     * While false, the observer treats the next list as base data instead of comparing it.
     * bindData sets it only for a non-empty list, but onRankBaseData sets it even for an empty
     * one.
     */
    boolean hasData = false;
    /** 动画展示pending列表 */
    public List<AnchorContributionRank.RankDataItem> pendingRanks = new ArrayList<>();
    /** 是否有正在展示的加入动画 */
    boolean headShown = false;
    /**
     * When true, the delayed step after a flash ends the chain instead of playing the next entry.
     * The next onRankData call starts it again.
     */
    boolean fragmentStopped = false;
    RankListener listener;

    public void setFragmetStopState(boolean state)
    {
        this.fragmentStopped = state;
    }

    public void setListener(RankListener listener)
    {
        this.listener = listener;
    }

    public interface RankListener
    {
        public void onRankUpdated();
    }

    /**
     * Must run before any tap, because it supplies fragmentManager and anchorRank. With a
     * non-empty list it fills the adapter, queues the current top entry and starts playback after
     * a 2 s delay.
     */
    public void bindData(FragmentManager fm, AnchorContributionRank anchorRank)
    {
        fragmentManager = fm;
        this.anchorRank = anchorRank;
        this.anchorRank.addObserver(rankUpdateListener);
        List<AnchorContributionRank.RankDataItem> list = this.anchorRank.getRankList();
        if (list != null && list.size() > 0)
        {
            hasData = true;
            rankAdapter.setRanks(list);
            refreshList();
            // On bind, only the current top entry is announced, not the whole list.
            pendingRanks.add(list.get(0));
            ThreadManager.getInstance().postMainDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    showNextPendingRank();
                }
            }, 2000); // 2秒钟之后再显示
        } else
        {
            // An empty or null list leaves a blank prompt and keeps hasData false, so the
            // observer's next list is taken as base data.
            clearEmptyPrompt();
        }
    }


    /**
     * Reached only from onRankData, when an update arrives empty while hasData is true.
     */
    final void showEmptyPrompt()
    {
        emptyPrompt.setText("榜单为空，赠送礼物直接上榜");
        emptyPrompt.setVisibility(View.VISIBLE);
        takingPlaceView.setVisibility(View.VISIBLE);
    }

    final void refreshList()
    {
        emptyPrompt.setVisibility(View.GONE);
        // A full list of 10 hides the placeholder; any other count, for example 3, keeps it
        // visible.
        if (rankAdapter.getCount() == 10)
        {
            takingPlaceView.setVisibility(View.GONE);
        } else
        {
            takingPlaceView.setVisibility(View.VISIBLE);
        }
        rankAdapter.notifyDataSetChanged();
        rankList.setSelection(0);
    }

    final void clearEmptyPrompt()
    {
        emptyPrompt.setText("");
        emptyPrompt.setVisibility(View.VISIBLE);
        takingPlaceView.setVisibility(View.VISIBLE);
    }

    /**
     * Plays at most one queued entry. While an announcement runs (headShown), the call returns at
     * once, and the running announcement calls back in after its delay. With an empty queue it
     * hides the announcement view, which ends the chain.
     */
    final void showNextPendingRank()
    {
        if (!headShown)
        {
            if (pendingRanks.size() > 0)
            {
                headShown = true;
                AnchorContributionRank.RankDataItem RankInfo = pendingRanks.get(0);
                headImage.setBorderColor(0xFFFFCA00);
                headImage.setBorderWidth(getResources().getDimensionPixelSize(R.dimen.head_border_width));
                headImage.setImageResource(R.drawable.contribution_rank_default_icon);
                // The default icon is set first so the previous viewer's avatar isn't seen while
                // the new one loads.
                ImageLoader.getInstance().displayImage(ResourceUrls.getAvatarUrl(RankInfo.headUrl, 80, 0), headImage, getHeadImageOptions());
                inRankWord.setText(RankInfo.nickName);
                setTakingPlaceSucWording(RankInfo);
                animationView.setVisibility(View.VISIBLE);
                startHeadAnimation();
                pendingRanks.remove(0);
            } else
            {
                animationView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Chooses the top-of-list wording when anchorRank reports this uin as first, and the plain
     * wording otherwise.
     */
    private void setTakingPlaceSucWording(AnchorContributionRank.RankDataItem RankInfo)
    {
        if (anchorRank.isFirst(RankInfo.uin))
        {
            takingPlaceSuccessWording.setText("成功登上榜首");
        } else
        {
            takingPlaceSuccessWording.setText("成功登榜");
        }
    }

    private TextView takingPlaceSuccessWording;
    private TranslateAnimation slideAnimation;

    /**
     * Builds the slide-in once and reuses it. It starts 15 dp short of the screen width and moves
     * to 0 over 600 ms with a slight overshoot. For example, a 1080 px screen at 3x density starts
     * at 1080 − 45 = 1035 px. Fill-after keeps the view at its final position, and the end
     * callback starts the flash.
     */
    private void startHeadAnimation()
    {
        if (slideAnimation == null)
        {
            float from = DensityUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(getContext(), 15);
            slideAnimation = new TranslateAnimation(from, 0, 0, 0);
            slideAnimation.setInterpolator(new OvershootInterpolator(0.8f));
            slideAnimation.setDuration(600);
            slideAnimation.setFillAfter(true);
            slideAnimation.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {

                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    startFlashAnimation();
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {

                }
            });
        }
        animationContainer.setVisibility(VISIBLE);
        animationView.startAnimation(slideAnimation);
    }

    /**
     * Moves the flash icon across the text at a constant 100 dp per 1200 ms. toX is the text
     * container's measured width minus 20 px, or 50 px when that is negative, as with an
     * unmeasured width of 0. For example, a 320 px width at 3x density gives toX 300 and a
     * distance unit of 300, so the duration is 1200 ms.
     */
    final void startFlashAnimation()
    {
        float totalDistance = DensityUtils.dp2px(getContext(), 100);
        float toX = textContainer.getMeasuredWidth() - 20;
        if (toX < 0)
            toX = 50;
        TranslateAnimation animation = new TranslateAnimation(0, toX, 0, 0);
        float duration = toX / totalDistance * 1200f;
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration((int) duration);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // 1 秒后展示下一个
                ThreadManager.getInstance().postMainDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // headShown is reset before fragmentStopped is checked, so a stopped view
                        // still accepts a later showNextPendingRank call.
                        headShown = false;
                        if (fragmentStopped)
                        {
                            return;
                        }
                        showNextPendingRank();
                    }
                }, 1000);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });
        flashIcon.startAnimation(animation);
    }

    /**
     * Supplies one avatar per rank entry. setRanks stores the given list reference directly, and
     * onRankData reads that field as the old list when comparing.
     */
    class RankAdapter extends BaseAdapter
    {
        private List<AnchorContributionRank.RankDataItem> ranks = new ArrayList<>();

        private RankAdapter()
        {
        }

        final void setRanks(List<AnchorContributionRank.RankDataItem> rs)
        {
            ranks = rs;
            notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
            // A null list counts as zero items.
            return ranks == null ? 0 : ranks.size();
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        /**
         * Every call resets the border, flag and image, so a recycled row never keeps the previous
         * position's styling. Positions 0–2 each get their own flag icon and border colour. From
         * position 3 on, the flag is hidden and the border is half-transparent white.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            if (convertView == null)
            {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_rank_item, null, false);
            }
            //设置item内各view
            AnchorContributionRank.RankDataItem RankInfo = ranks.get(position);
            CircleImageView headerView = (CircleImageView) convertView.findViewById(R.id.header);
            headerView.setBorderWidth(getContext().getResources().getDimensionPixelSize(R.dimen.head_border_width));
            int borderColor = 0x80FFFFFF;
            int flagIconResourceID = 0;
            switch (position)
            {
                case 0:  //榜首
                    flagIconResourceID = R.drawable.rank_no1_top;
                    borderColor = 0xFFF8BC3B;
                    break;
                case 1:
                    flagIconResourceID = R.drawable.rank_no2_top;
                    borderColor = 0xFFFEF9FF;
                    break;
                case 2:
                    flagIconResourceID = R.drawable.rank_no3_top;
                    borderColor = 0xFFDA8300;
                    break;
            }
            ImageView flagIcon = (ImageView) convertView.findViewById(R.id.flag_icon);
            if (flagIconResourceID != 0)
            {
                flagIcon.setVisibility(View.VISIBLE);
                flagIcon.setBackgroundResource(flagIconResourceID);
            } else
            {
                flagIcon.setVisibility(View.GONE);
            }
            headerView.setBorderColor(borderColor);
            headerView.setImageResource(R.drawable.contribution_rank_default_icon);
            ImageLoader.getInstance().displayImage(ResourceUrls.getAvatarUrl(RankInfo.headUrl, 80, 0), headerView, getHeadImageOptions());
            return convertView;
        }
    }

    /**
     * Creates the dialog on the first tap at 510 dp and refreshes its rank data on every tap. It
     * shows the dialog only when it isn't already added, so repeated taps don't open extra copies.
     */
    View.OnClickListener clickListener = new OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            if (rankDialog == null)
            {
                rankDialog = ContributionRankDialog.newInstance(DensityUtils.dp2px(getContext(), 510));
            }
            rankDialog.rankData = anchorRank;
            if (!rankDialog.isAdded())
            {
                rankDialog.show(fragmentManager, "rank_dialog");
            }
        }
    };

    /**
     * Decides how each update is handled. CLEAR_LIST or a null list resets everything to the blank
     * state and clears hasData. Otherwise, the list is base data before any data exists and is
     * compared with the current list after that.
     */
    private AnchorContributionRank.RankObserver rankUpdateListener
            = new AnchorContributionRank.RankObserver()
    {
        // A cleared list waits for base data again; the first list after it is base data.
        @Override
        public void onRankUpdated(AnchorContributionRank.EventType eventType, List<AnchorContributionRank.RankDataItem> list)
        {
            if (eventType == AnchorContributionRank.EventType.CLEAR_LIST || list == null)
            {
                hasData = false;
                pendingRanks.clear();
                rankAdapter.setRanks(new ArrayList<AnchorContributionRank.RankDataItem>());
                clearEmptyPrompt();
            } else if (!hasData)
            {
                // An empty list is passed as null so onRankBaseData shows the blank prompt; the
                // count argument is never read.
                onRankBaseData(list.isEmpty() ? null : list, list.size());
            } else
            {
                // IN_RANK carries only the highlighted entries: the strip takes the whole list
                onRankData(eventType == AnchorContributionRank.EventType.IN_RANK ? anchorRank.getRankList() : list);
            }
        }

        // The hasData guard makes any second base call do nothing. Unlike bindData, this queues
        // the top entry without starting playback, so it plays on the next onRankData.
        public void onRankBaseData(List<AnchorContributionRank.RankDataItem> ranks, int count)
        {
            if (!hasData)
            {
                hasData = true;
                if (ranks != null)
                {
                    rankAdapter.setRanks(ranks);
                    refreshList();
                    pendingRanks.add(ranks.get(0));
                } else
                {
                    clearEmptyPrompt();
                }
            }
        }

        // Finds entries whose uin is absent from the adapter's current list, and only the first
        // such newcomer is queued. For example, old uins [5, 7] and new [9, 5, 8] give newcomers 9
        // and 8, and only 9 is queued. It then swaps the adapter list, forwards the list to the
        // dialog, and either shows the empty prompt or refreshes and advances the queue.
        public void onRankData(List<AnchorContributionRank.RankDataItem> ranks)
        {
            if (listener != null)
            {
                listener.onRankUpdated();
            }
            // Captured before setRanks replaces the adapter's list, so the comparison runs against
            // the previous entries.
            final List<AnchorContributionRank.RankDataItem> oldRanks = rankAdapter.ranks;
            List<AnchorContributionRank.RankDataItem> newRanks = new ArrayList<>();
            for (AnchorContributionRank.RankDataItem info : ranks)
            {
                boolean exist = false;
                for (AnchorContributionRank.RankDataItem infoOld : oldRanks)
                {
                    if (info.uin == infoOld.uin)
                    {
                        exist = true;
                        break;
                    }
                }
                if (!exist)
                {
                    newRanks.add(info);
                }
            }
            if (newRanks.size() > 0)
            {
                pendingRanks.add(newRanks.get(0));
            }
            rankAdapter.setRanks(ranks);
            if (rankDialog != null)
            {
                // Sent to the dialog as UPDATE_LIST whatever the incoming event type was.
                rankDialog.rankListener.onRankUpdated(AnchorContributionRank.EventType.UPDATE_LIST, ranks);
            }
            if (ranks == null || ranks.size() == 0)
            {
                if (hasData)
                {
                    showEmptyPrompt();
                }
                return;
            }
            refreshList();
            showNextPendingRank();
        }
    };

    private DisplayImageOptions headImageOptions = null;

    /**
     * Built once and shared by the announcement and every row. It uses the default icon while
     * loading, for an empty URL and on failure, caches in memory and on disk, decodes to RGB_565
     * and fades in over 200 ms.
     */
    private DisplayImageOptions getHeadImageOptions()
    {
        if (headImageOptions == null)
        {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.showImageOnLoading(R.drawable.contribution_rank_default_icon)
                    .showImageForEmptyUri(R.drawable.contribution_rank_default_icon)
                    .showImageOnFail(R.drawable.contribution_rank_default_icon)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(false)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .delayBeforeLoading(1)
                    .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(200));
            headImageOptions = builder.build();
        }
        return headImageOptions;
    }
}
