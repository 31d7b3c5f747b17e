/*
 * Fragment that shows two adore panels for the user heUid. One shows my adore count toward them
 * and the other their count toward me; each has a progress bar that doubles as the add-friend
 * control. Data loads through AdoreManager only after the fragment is both visible and has a view,
 * from whichever of onCreateView or setUserVisibleHint happens last. The loading and loaded flags
 * limit this to one request, retried only after a failed load. Love and super-love go through
 * sendAdore, and super-love first passes through SupLovePayDialog unless the user has opted out of
 * that confirmation.
 */
package com.tencent.od.app.profilecard.list;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.huayang.R;
import com.tencent.od.app.adore.AdoreInfo;
import com.tencent.od.app.adore.AdoreManager;
import com.tencent.od.app.adore.AdoreProtocol;
import com.tencent.od.app.fragment.vipseats.FriendAddLauncher;
import com.tencent.od.app.profilecard.view.AnimSwitchChildFrameLayout;
import com.tencent.od.app.ui.CommonDialog;
import com.tencent.od.app.ui.ToastHelper;
import com.tencent.od.common.ODFacade;
import com.tencent.od.common.commonview.CircleIndicator;

public class AdoreHeFragment extends Fragment implements View.OnClickListener, SupLovePayDialog.PayConfirmListener, AnimSwitchChildFrameLayout.OnSwitchListener {
    private static final String TAG = "a";

    private TextView adoreCountView;
    private ProgressBar adoreProgress;
    private View loveButton;
    private View supLoveButton;
    private View aboutAdoreView;
    private TextView makeFriendDesc;
    private TextView adoreMeCountView;
    private ProgressBar adoreMeProgress;
    private TextView adoreMeMakeFriendDesc;
    private CircleIndicator indicator;

    private CommonDialog aboutAdoreDialog;

    /**
     * Read from the arguments in onCreate; stays 0 when no arguments were supplied.
     */
    private long heUid;

    private AdoreManager adoreManager;
    private AdoreInfo adoreInfo;

    /**
     * Makes sendAdore ignore new clicks while any add-adore request is in flight, whichever button
     * started it.
     */
    private boolean supLoving = false;

    /**
     * loading blocks overlapping requests. loaded is set only after a successful response, so a
     * failed load runs again the next time the fragment becomes visible.
     */
    private boolean loading = false;
    private boolean loaded = false;

    //toast的错误描述中显示的用户最大爱慕值
    private int maxAdore;


    private SupLovePayDialog supLovePayDialog;

    private FriendAddLauncher addFriendAction = new FriendAddLauncher();

    /**
     * Seeded from the loaded data and then increased locally on each successful send, without
     * reloading.
     */
    private long adoreCount;

    public AdoreHeFragment() {
    }

    /**
     * Stores heUid in the argument bundle under the key that onCreate reads back.
     */
    public static AdoreHeFragment newInstance(long heUid) {

        Bundle bundle = new Bundle();
        bundle.putLong("adoreHeFragmentUID", heUid);
        AdoreHeFragment adoreHeFragment = new AdoreHeFragment();
        adoreHeFragment.setArguments(bundle);

        return adoreHeFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout_ attributes are not resolved against
        // container.
        View root = inflater.inflate(R.layout.fragment_adore_he_layout, null);
        ((AnimSwitchChildFrameLayout) root.findViewById(R.id.animSwitchChildFrameLayout)).setOnSwitchListener(this);
        indicator = (CircleIndicator) root.findViewById(R.id.circleIndicator);
        View iAdoreHePanel = root.findViewById(R.id.iAdoreHePanel);
        adoreCountView = (TextView) iAdoreHePanel.findViewById(R.id.tvAdoreCount);
        // The add-friend control is this ProgressBar itself. onClick dispatches on each view's
        // String tag rather than its id, so the layout tags must match the case labels.
        adoreProgress = (ProgressBar) iAdoreHePanel.findViewById(R.id.btnAddFriend);
        adoreProgress.setOnClickListener(this);
        loveButton = iAdoreHePanel.findViewById(R.id.btnLove);
        loveButton.setOnClickListener(this);
        supLoveButton = iAdoreHePanel.findViewById(R.id.btnSupLove);
        supLoveButton.setOnClickListener(this);
        ((TextView) iAdoreHePanel.findViewById(R.id.tvAdoreCountDesc)).setText(R.string.profile_i_adore_he);
        makeFriendDesc = (TextView) iAdoreHePanel.findViewById(R.id.tvMakeFriendDesc);
        iAdoreHePanel.findViewById(R.id.btnAboutAdore).setOnClickListener(this);


        // The second panel reuses the first panel's child ids, so every lookup is scoped to its
        // own panel view.
        View heAdoreMePanel = root.findViewById(R.id.heAdoreMePanel);
        adoreMeCountView = (TextView) heAdoreMePanel.findViewById(R.id.tvAdoreCount);
        adoreMeProgress = (ProgressBar) heAdoreMePanel.findViewById(R.id.btnAddFriend);
        adoreMeProgress.setOnClickListener(this);
        ((TextView) heAdoreMePanel.findViewById(R.id.tvAdoreCountDesc)).setText(R.string.profile_he_adore_me);
        adoreMeMakeFriendDesc = (TextView) heAdoreMePanel.findViewById(R.id.tvMakeFriendDesc);
        heAdoreMePanel.findViewById(R.id.btnAboutAdore2).setOnClickListener(this);

        if (getUserVisibleHint()) {
            //判断getView() == null,有可能该fragment对用户可见但还没初始化View，等走到onCreateView的时候会走到这里
            loadAdoreData();
        }

        return root;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && getView() != null) {
            //判断getView() == null，有可能对用户可见，但该fragment还没onCreateView，会走到onCreateView那里
            loadAdoreData();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            heUid = getArguments().getLong("adoreHeFragmentUID");
        } else {
            ToastHelper.createWithText(getActivity(), AdoreHeFragment.class.getSimpleName() + " arguments error").show();
        }
        // Obtained here, before any view exists, because loadAdoreData can run as early as
        // onCreateView.
        adoreManager = ODFacade.getPlugin(AdoreManager.class);

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void loadAdoreData() {
        if (loaded || loading) {
            return;
        }
        loading = true;
        adoreManager.getUserAdoreInfo(heUid, new AdoreProtocol.PermissionCallback() {

            @Override
            public void onPermissionChecked(int nErrorCode, AdoreInfo adoreInfo) {
                // The reply can arrive after the activity has gone away. In that case only loading
                // is cleared, and no view is touched.
                if (getActivity() == null || getActivity().isFinishing()) {
                    loading = false;
                    return;
                }

                if (nErrorCode == 0 && adoreInfo != null) {
                    Log.d(TAG, "loadData: " + adoreInfo);
                    AdoreHeFragment.this.adoreInfo = adoreInfo;
                    adoreCount = adoreInfo.adoreHeCount;
                    // The long limit is cast to int. Any value that is not positive after the cast
                    // falls back to 10; for example, a limit of 0 yields a bar max of 10 and the
                    // description shows 10.
                    maxAdore = (int) adoreInfo.adoreHeLimit;
                    if(maxAdore <= 0)
                    {
                        //maxAdore为0认为是获取失败了。
                        maxAdore = 10;
                    }
                    // The max must be set before setAdoreCount, which clamps the count against it.
                    adoreProgress.setMax(maxAdore);
                    setAdoreCount(adoreCount);
                    makeFriendDesc.setText(getString(R.string.profile_make_friend_adore_limit_desc, maxAdore));
                    // Each button is enabled only while its remaining allowance is above zero.
                    loveButton.setEnabled(adoreInfo.freeLoveLeft > 0);
                    supLoveButton.setEnabled(adoreInfo.supLoveLeft > 0);

                    int adoremeMax = (int)adoreInfo.adoreMeLimit;
                    if(adoremeMax <= 0)
                    {
                        adoremeMax = 10;
                    }
                    adoreMeMakeFriendDesc.setText(getString(R.string.profile_make_friend_adore_limit_desc, adoremeMax));
                    adoreMeCountView.setText(String.valueOf(adoreInfo.adoreMeCount));
                    adoreMeProgress.setMax(adoremeMax);
                    // This overwrites any fill that setAdoreCount applied to this bar, so the
                    // check below applies it again.
                    adoreMeProgress.setProgress((int) adoreInfo.adoreMeCount);

                    // If either bar is full, both are shown full. For example, with adoreHeCount
                    // 12 and a limit of 10, the first bar is clamped to 10, so the second bar is
                    // filled even if adoreMeCount is 3.
                    if (adoreProgress.getProgress() == adoreProgress.getMax() || adoreMeProgress.getProgress() == adoreMeProgress.getMax()) {
                        adoreProgress.setProgress(adoreProgress.getMax());
                        adoreMeProgress.setProgress(adoreMeProgress.getMax());
                    }

                    //只有在数据更新成功的时候才算真的loaded，失败仍然会再次加载数据
                    loaded = true;
                }
                Log.d(TAG, "load data, errorCode = " + nErrorCode);
                loading = false;
            }
        });
    }

    /**
     * Shows the raw count as text but clamps the bar to its max, and only moves the bar while it
     * is below max, so a full bar stays full. Reaching max also fills the other bar; for example,
     * with max 10 and progress 9, a count of 10 fills both.
     */
    private void setAdoreCount(long count) {
        adoreCountView.setText(String.valueOf(count));
        if (adoreProgress.getProgress() < adoreProgress.getMax()) {
            int afterProgress = count > adoreProgress.getMax() ? adoreProgress.getMax() : (int) count;
            adoreProgress.setProgress(afterProgress);
            if (afterProgress >= adoreProgress.getMax()) {
                adoreMeProgress.setProgress(adoreMeProgress.getMax());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Views without a String tag leave the empty string, which matches no case, so the click
        // is ignored.
        String tag = "";
        if (v.getTag() instanceof String) {
            tag = (String) v.getTag();
        }
        switch (tag) {
            case "btnLove":
                // Clicks that come before a successful load are ignored because adoreInfo is still
                // null.
                if (adoreInfo == null) {
                    return;
                }
                sendAdore(false);
                break;
            case "btnSupLove":
                if (adoreInfo == null) {
                    return;
                }
                // The pay dialog is created once and reused, with this fragment as its listener;
                // either confirm choice ends in sendAdore(true).
                if (SupLovePayDialog.shouldShowPayConfirm(getActivity())) {
                    if (supLovePayDialog == null) {
                        supLovePayDialog = SupLovePayDialog.create();
                        supLovePayDialog.listener = this;
                    }
                    supLovePayDialog.showDialog(getActivity());
                } else {
                    sendAdore(true);
                }
                break;
            case "btnAboutAdore":
            case "btnAboutAdore2":

                // The about view is inflated once. On later opens it is detached from its old
                // parent first, because a new dialog wraps it each time and a view can have only
                // one parent.
                if (aboutAdoreDialog == null) {
                    aboutAdoreView = getActivity().getLayoutInflater().inflate(R.layout.about_adore_dialog_layout, null);
                    aboutAdoreView.findViewById(R.id.btnAboutAdoreClose).setOnClickListener(this);
                } else if (aboutAdoreView.getParent() != null) {
                    ((ViewGroup) aboutAdoreView.getParent()).removeView(aboutAdoreView);
                }
                aboutAdoreDialog = CommonDialog.createWithView(aboutAdoreView);
                aboutAdoreDialog.showDialog(getActivity());
                break;
            case "btnAboutAdoreClose":
                if (aboutAdoreDialog != null) {
                    aboutAdoreDialog.dismiss();
                }
                break;
            case "btnAddFriend":
                if (adoreInfo == null) {
                    return;
                }
                //add friend pressed
                ProgressBar progressBar = (ProgressBar) v;
                // The add-friend action needs a full bar. On my own bar (adoreProgress), the other
                // user must also have adored me at least once; the second bar only needs to be
                // full.
                if (progressBar.getProgress() >= progressBar.getMax() && (v == adoreProgress ? adoreInfo.adoreMeCount >= 1 : true)) {
                    addFriendAction.queryAndAddFriend(heUid, getActivity());
                } else {
                    // Tells the two failures apart: a bar that is not full shows the limit
                    // description, and otherwise the adoreMeCount requirement is shown.
                    if (progressBar.getProgress() < progressBar.getMax()) {
                        Log.d(TAG, "onClic: adore progress = " + progressBar.getProgress());
                        //爱慕值不满足加好友条件
                        ToastHelper.createWithText(getActivity(), getString(R.string.profile_make_friend_adore_limit_desc, progressBar.getMax())).show();
                    } else {
                        ToastHelper.create(getActivity(), "还必须满足TA对我的爱慕值大于1才能加好友", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /**
     * addAdore is given the negation of isSuplLove. The toast is shown for every result, and
     * supLoving is cleared whatever the outcome. On success the local count rises by one and the
     * button that was used is disabled.
     */
    private void sendAdore(final boolean isSuplLove) {
        if (supLoving) {
            return;
        }
        supLoving = true;
        adoreManager.addAdore(heUid, !isSuplLove, new AdoreProtocol.AddAdoreCallback() {
            @Override
            public void onAddAdoreResult(AdoreProtocol.addAdoreResult result) {
                // getActivity() may be null once the fragment is detached; the toast helper then
                // returns without showing anything.
                showAddAdoreResultToast(getActivity(), result);


                if (result == AdoreProtocol.addAdoreResult.addAdoreResult_succeeded) {
                    adoreCount += 1;

                    setAdoreCount(adoreCount);

                    if (isSuplLove) {
                        supLoveButton.setEnabled(false);
                    } else {
                        loveButton.setEnabled(false);
                    }
                }
                supLoving = false;
            }
        });
    }


    /**
     * Maps each known result to fixed text. Results not listed show no toast, and a null context
     * shows nothing.
     */
    public static void showAddAdoreResultToast(Context context, AdoreProtocol.addAdoreResult result)
    {
        if(context == null)
            return;
        final String toastResult;
        switch (result) {
            case addAdoreResult_succeeded:
                toastResult = "喜欢成功";
                break;
            case addAdoreResult_failed:
                toastResult = "喜欢失败";
                break;
            case addAdoreResult_not_enough_balance:
                toastResult = "余额不足";
                break;
            case addAdoreResult_outof_chare:
                toastResult = "今天已经超级喜欢TA了";
                break;
            case addAdoreResult_outof_free:
                toastResult = "今天已经喜欢TA了";
                break;
            case addAdoreResult_timeout:
                toastResult = "喜欢超时，请检查网络";
                break;
            default:
                toastResult = null;
                break;
        }
        if (toastResult != null) {
            Toast.makeText(context, toastResult, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onSwitchFinished() {
        // Called by AnimSwitchChildFrameLayout after each page switch. The circleCount check
        // avoids a modulo by zero when there are no circles.
        CircleIndicator indicator = this.indicator;
        // 选中项循环移到下一个
        if (indicator.circleCount > 0) {
            // The index wraps around. With circleCount 3 it goes 0, 1, 2, 0.
            indicator.selectedIndex = (indicator.selectedIndex + 1) % indicator.circleCount;
            indicator.invalidate();
        }
    }

    /**
     * Both confirm choices send a super-love. Saving the opt-out preference is already handled by
     * SupLovePayDialog.
     */
    @Override
    public final void onConfirmAndNeverAsk() {
        sendAdore(true);
    }

    @Override
    public final void onConfirmOnce() {
        sendAdore(true);
    }
}
