/*
 * Discover tab fragment that loads a web page into an OfflineWebView using its cache. It listens
 * to the page's loading status to show a progress dialog while the page opens, and records on
 * finish whether the device is connected. It also observes NetEvent notifications through
 * NetChangeObserver. onDestroyView detaches the loading listener, removes the observer and
 * dismisses any open dialog.
 */
package com.tencent.hy.module.mainpage.widget;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.hy.common.utils.NetworkUtil;
import com.tencent.huayang.R;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.notification.Listener;
import com.tencent.hy.common.widget.QTXProgressDialog;
import com.tencent.hy.common.widget.offlineweb.OfflineWebView;
import com.tencent.hy.kernel.net.NetEvent;
import com.tencent.hy.module.mainpage.logic.LoadingStatusListener;

public class DiscoverFragment extends Fragment implements LoadingStatusListener {
    OfflineWebView webView;
    String url;
    boolean connected = false;
    private QTXProgressDialog loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.layout_discover, container, false);

        webView = (OfflineWebView) view.findViewById(R.id.dicoverWeb);
        webView.setLoadingStatusListener(this);

        // The last query parameter is 1 on API level 19 and above and 0 below.
        url = "http://discover.example/m/explore.html?_wv=1027&_bid=2232&_hv=" + (Build.VERSION.SDK_INT >= 19?1:0);
        webView.setBackgroundColor(0xff000000);
        webView.loadUrlWithCache(url);

        NotificationCenter.getInstance().addObserver(NetEvent.class, netListener);

        return view;
    }

    /**
     * 网络状态发生改变的回调
     */
    private Listener<NetEvent> netListener = new NetChangeObserver(this);

    @Override
    public void onLoadStart() {
        this.connected = false;
        loadingDialog = QTXProgressDialog.show(getContext(), "正在打开页面", 20);
    }

    @Override
    public void onLoadFinish() {
        // Missing network info counts as disconnected; otherwise connected mirrors isConnected of
        // the current network info.
        if (NetworkUtil.getNetworkInfo(getContext()) == null) {
            this.connected = false;
        }
        else {
            this.connected = NetworkUtil.getNetworkInfo(getContext()).isConnected();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
            loadingDialog = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        webView.setLoadingStatusListener( null );
        NotificationCenter.getInstance().removeObserver(NetEvent.class, netListener);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }
        loadingDialog = null;
    }

}
