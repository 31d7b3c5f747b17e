/*
 * Hosts a tabbed gift dialog: a child container shows either the common gift panel or the
 * red-packet panel, and a bottom bar shows the balance and a charge button. Tab switches go
 * through onClick, which reads each view's String tag, restyles both tabs and replaces the child
 * fragment in R.id.show_view. Balance and red-packet tab visibility are refreshed both on view
 * creation and on every resume. hongBaoFragment lives only as long as the view, while giftFragment
 * is kept and reused across view re-creation.
 */
package com.tencent.hy.module.liveroom.ui.gift;

import com.tencent.huayang.R;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.tencent.hy.common.service.DefaultServiceLocator;
import com.tencent.hy.common.widget.combo.RoomContext;
import com.tencent.hy.kernel.PayLauncher;
import com.tencent.hy.module.hongbao.HongbaoManager;
import com.tencent.hy.module.room.gift.GiftService;
import com.tencent.hyodcommon.util.GlobalFlags;

public final class GiftDialogFragment extends Fragment implements View.OnClickListener {

    public View bottomBar;
    public HongBaoFragment hongBaoFragment;
    public CommonGiftFragment giftFragment;
    RoomContext roomContext;
    /**
     * Optional hook checked before the charge flow starts; returning true from intercept() cancels
     * the pay launch.
     */
    ChargeInterceptor chargeInterceptor;
    private View rootView;
    private View tabHongBaoView;
    private View tabGiftView;
    private TextView balanceView;
    private View chargeView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_dialog_more_gift, container, false);

        tabGiftView = rootView.findViewById(R.id.tab_gift);
        tabHongBaoView = rootView.findViewById(R.id.tab_hongbao);
        balanceView = (TextView) rootView.findViewById(R.id.balance);
        chargeView = rootView.findViewById(R.id.charge);
        bottomBar = rootView.findViewById(R.id.bottomBar) ;

        // Shows the balance GiftService holds right now; onResume requests a fresh value and
        // writes it again.
        balanceView.setText(String.valueOf(GiftService.getInstance().getBalance()));


        tabGiftView.setOnClickListener(this);
        tabHongBaoView.setOnClickListener(this);
        chargeView.setOnClickListener(this);

        // When this global flag is on, the charge entry is hidden entirely, so its click branch
        // cannot be reached.
        if (GlobalFlags.enabled) {
            chargeView.setVisibility(View.GONE);
        }

        // The gift fragment survives onDestroyView, so a re-created view reuses the same instance
        // and its roomContext.
        if (giftFragment == null) {
            giftFragment = new CommonGiftFragment();
            giftFragment.roomContext = roomContext;
        }

        // commitAllowingStateLoss lets the transaction run even after state is saved, at the cost
        // of losing it on restore.
        getChildFragmentManager().beginTransaction().replace(R.id.show_view, giftFragment).commitAllowingStateLoss();

        updateHongBaoTab();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // refresh balance
        GiftService.getInstance().queryBalance();
        refreshBalance();

        updateHongBaoTab();
    }

    /**
     * The red-packet tab is INVISIBLE rather than GONE when no packet types exist, so it keeps its
     * place in the tab row.
     */
    private void updateHongBaoTab() {
        if (HongbaoManager.getInstance().getHongbaoTypes().isEmpty()) {
            tabHongBaoView.setVisibility(View.INVISIBLE);
        } else {
            tabHongBaoView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Views without a String tag fall back to the empty string, which matches none of the case
        // labels and does nothing.
        String tag = "";
        if (v.getTag() instanceof String) {
            tag = (String) v.getTag();
        }

        switch (tag) {
            case TAGS.HONGBAO: {
                // The selected tab gets a transparent background and the other tab the
                // white_alpha_14 tint; the gift branch mirrors this.
                tabHongBaoView.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
                tabGiftView.setBackgroundColor(getContext().getResources().getColor(R.color.white_alpha_14));
                if (hongBaoFragment == null) {
                    hongBaoFragment = new HongBaoFragment();
                    // The instance is published under "HongBaoFragment" so other code can look it
                    // up; onDestroyView clears that entry.
                    DefaultServiceLocator.getInstance().set("HongBaoFragment", hongBaoFragment);
                }
                getChildFragmentManager().beginTransaction().setCustomAnimations(R.anim.fragment_in, R.anim.fragment_out).replace(R.id.show_view, hongBaoFragment).commitAllowingStateLoss();
                break;
            }
            case TAGS.GITF: {
                tabGiftView.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
                tabHongBaoView.setBackgroundColor(getContext().getResources().getColor(R.color.white_alpha_14));
                // The soft keyboard is hidden before switching back to gifts, since the red-packet
                // panel may have left it open.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(tabGiftView.getWindowToken(), 0);
                if (giftFragment == null) {
                    giftFragment = new CommonGiftFragment();
                }
                getChildFragmentManager().beginTransaction().setCustomAnimations(R.anim.fragment_in, R.anim.fragment_out).replace(R.id.show_view, giftFragment).commitAllowingStateLoss();
                break;
            }
            case TAGS.CHARGE:
                // Only a non-null interceptor that returns true stops PayLauncher from being
                // called.
                if (chargeInterceptor != null && chargeInterceptor.intercept()) {
                    return;
                }
                PayLauncher.pay(getActivity(), 100);
                break;
        }
    }

    public void refreshBalance() {
        if (balanceView != null) {
            balanceView.setText(String.valueOf(GiftService.getInstance().getBalance()));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing both the locator entry and the field makes the next red-packet tap build a
        // fresh fragment for the new view.
        DefaultServiceLocator.getInstance().set("HongBaoFragment", null);
        hongBaoFragment = null;
    }

    public interface ChargeInterceptor {
        boolean intercept();
    }

    /**
     * Tag strings set on the tab and charge views; onClick switches on them, so they must match
     * the layout's tags.
     */
    private interface TAGS {
        String GITF = "tab_gift";
        String HONGBAO = "tab_hongbao";
        String CHARGE = "charge";
    }

}
