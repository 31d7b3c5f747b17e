/*
 * Shows a panel with two tabs, special gifts and red packets, above a balance label and a charge
 * button. onCreateView inflates the layout, shows the balance from ComboDataManager, subscribes to
 * BalanceChangeEvent and puts the gift page into the show_view container. Tab clicks later swap
 * the child page in that same container through the child fragment manager. The balance label is
 * updated from onResume, from balance events and from refreshBalance after charging. onDestroyView
 * unsubscribes and drops the red packet page, so the gift page object survives a view recreation
 * while the red packet page is rebuilt on the next tab click.
 */
package com.tencent.hy.module.liveroom.ui.gift;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.tencent.huayang.R;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.notification.Listener;
import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.common.service.ServiceLocator;
import com.tencent.hy.common.widget.combo.ComboCallback;
import com.tencent.hy.kernel.ChargeLauncher;
import com.tencent.hy.module.gift.BalanceChangeEvent;
import com.tencent.hy.module.gift.ComboDataManager;
import com.tencent.hy.module.hongbao.HongBaoManager;

public class MoreFragment extends Fragment implements View.OnClickListener {

    /**
     * Passed to the gift page only when onCreateView creates that page, so it has to be set before
     * the view is first created.
     */
    ComboCallback comboCallback;
    /**
     * Kept across view recreations, created only when null and reused on later tab switches.
     */
    public SpecialGiftFragment specialGiftFragment;
    public HongBaoFragment hongBaoFragment;
    private View rootView;
    private View giftTab;
    private View hongBaoTab;
    private TextView balanceText;
    private View chargeButton;
    public View bottomBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_dialog_more_gift, container, false);

        giftTab = rootView.findViewById(R.id.tab_gift);
        hongBaoTab = rootView.findViewById(R.id.tab_hongbao);
        balanceText = (TextView) rootView.findViewById(R.id.balance);
        chargeButton = rootView.findViewById(R.id.charge);
        bottomBar = rootView.findViewById(R.id.bottomBar);

        // Shows the balance the manager holds right now. Later changes arrive through the observer
        // registered below.
        balanceText.setText(String.valueOf(ComboDataManager.getInstance().getBalance()));
        giftTab.setOnClickListener(this);
        hongBaoTab.setOnClickListener(this);
        chargeButton.setOnClickListener(this);

        // Paired with removeObserver in onDestroyView, so the listener is registered once for each
        // view lifetime.
        NotificationCenter.getInstance().addObserver(BalanceChangeEvent.class, balanceListener);

        if (specialGiftFragment == null) {
            specialGiftFragment = new SpecialGiftFragment();
            specialGiftFragment.comboCallback = comboCallback;
        }

        // The first page replaces whatever the container holds. Later tab clicks replace it in
        // the same container.
        // commitAllowingStateLoss runs even after state is saved, and such a change is not
        // restored.
        getChildFragmentManager().beginTransaction().replace(R.id.show_view, specialGiftFragment).commitAllowingStateLoss();

        updateHongBaoTab();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The balance and the red packet list may have changed while the fragment was paused, so
        // both are read again.
        balanceText.setText(String.valueOf(ComboDataManager.getInstance().getBalance()));
        updateHongBaoTab();
    }

    /**
     * Hides the tab when the list is empty and shows it otherwise.
     */
    private void updateHongBaoTab() {
        // INVISIBLE keeps the tab's layout space, so the gift tab does not shift when the list
        // changes between empty and non-empty.
        if (HongBaoManager.getInstance().getHongBaoList().isEmpty()) {
            hongBaoTab.setVisibility(View.INVISIBLE);
        } else {
            hongBaoTab.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_gift:

                // The selected tab gets a transparent background and the other tab a translucent
                // white. For example, tapping the gift tab clears its own tint and tints the red
                // packet tab.
                giftTab.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
                hongBaoTab.setBackgroundColor(getContext().getResources().getColor(R.color.white_alpha_14));

                // Hides any open soft keyboard before switching back to the gift page.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(giftTab.getWindowToken(), 0);

                if (specialGiftFragment == null) {
                    specialGiftFragment = new SpecialGiftFragment();
                }
                getChildFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.fragment_in, R.anim.fragment_out)
                        .replace(R.id.show_view, specialGiftFragment)
                        .commitAllowingStateLoss();

                break;

            case R.id.tab_hongbao:

                hongBaoTab.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
                giftTab.setBackgroundColor(getContext().getResources().getColor(R.color.white_alpha_14));

                if (hongBaoFragment == null) {
                    hongBaoFragment = new HongBaoFragment();
                    // The page is published under this key while it exists. onDestroyView clears
                    // the key together with the field.
                    ServiceLocator.getInstance().set("HongBaoFragment", hongBaoFragment);
                }
                getChildFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.fragment_in, R.anim.fragment_out)
                        .replace(R.id.show_view, hongBaoFragment)
                        .commitAllowingStateLoss();
                break;

            case R.id.charge:
                // When the charge flow reports that it has finished, the balance is queried again
                // and shown.
                ChargeLauncher.launch(getActivity(), 100, new ChargeLauncher.Callback() {
                    @Override
                    public final void onChargeFinished() {
                        refreshBalance();
                    }
                });
                break;
        }
    }

    public final void refreshBalance() {
        // Gets the manager through the service locator under "gift_service", not through
        // ComboDataManager.getInstance as the rest of this class does.
        ComboDataManager manager = (ComboDataManager) ServiceLocator.getInstance().get("gift_service");

        manager.queryBalance();

        // The label exists only after onCreateView, and this public method can be called before
        // then. In that case the query still runs, but nothing is displayed.
        if (balanceText != null) {
            balanceText.setText(String.valueOf(manager.getBalance()));
        }
    }

    private Listener balanceListener = new Listener() {
        @Override
        public final void onEvent(Object object) {
            // The event carries the new balance, so the label is set from it directly without
            // asking the manager.
            BalanceChangeEvent balanceChangeMessage = (BalanceChangeEvent) object;
            balanceText.setText(String.valueOf(balanceChangeMessage.balance));
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NotificationCenter.getInstance().removeObserver(BalanceChangeEvent.class, balanceListener);
        // Clearing both the key and the field makes the next red packet tab click build and
        // publish a fresh page.
        ServiceLocator.getInstance().set("HongBaoFragment", null);
        hongBaoFragment = null;
    }
}
