/*
 * Shows nearby Wi-Fi scan results in a list, or a status panel when the list cannot be shown.
 * Results arrive through a broadcast receiver that is registered in onCreate and unregistered in
 * onDestroy, and through network-status events from the EventBus. These, the permission result and
 * one panel button all go through updateWifiList, which picks what to display. A refresh call
 * (isReflash true) checks permission and may start a scan, while the scan-result receiver passes
 * false so that delivering results never starts another scan.
 */
package com.melrilin.punch.app.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.melrilin.punch.app.adapter.WifiListAdapterMatchParent;
import com.melrilin.punch.app.constant.adunit.ADScene;
import com.melrilin.punch.app.constant.adunit.AdUnitIds;
import com.melrilin.punch.app.dialog.PermissionRequestHintDialog;
import com.melrilin.punch.app.manager.AdLayoutFactory;
import com.melrilin.punch.app.manager.AdManager;
import com.melrilin.punch.app.model.event.NetworkStatusEvent;
import com.melrilin.punch.app.utils.LogUtils;
import com.wifi.easy.v.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WifiListViewFragmentMatchParent extends _BaseFragment {

    @BindView(R.id.wifi_list)
    public RecyclerView wifiList;

    @BindView(R.id.rl_wifi_list)
    public RelativeLayout rlWifiList;

    @BindView(R.id.iv_static_hint)
    public ImageView ivStaticHint;

    @BindView(R.id.tv_static_hint)
    public TextView tvStaticHint;

    @BindView(R.id.tv_static_bt)
    public TextView tvStaticBt;

    @BindView(R.id.ll_static_staste)
    public LinearLayout llStaticStaste;

    @BindView(R.id.iv_static_hint_Lottile)
    public LottieAnimationView ivStaticHintLottile;

    @BindView(R.id.ad_container)
    public RelativeLayout adContainer;

    public WifiListAdapterMatchParent adapter;

    public WifiManager wifiManager;

    /**
     * Ignores broadcasts that arrive before the view is bound or the adapter exists, or after the
     * fragment is detached, because updateWifiList needs all three.
     */
    public final BroadcastReceiver scanResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.log("接收到wifi扫描结果 action = " + intent.getAction());
            if (wifiList == null || adapter == null || getActivity() == null) {
                return;
            }

            // Passes false so that showing results can never reach the scanning branch, which
            // would call startScan again and loop on every result broadcast.
            updateWifiList(wifiManager.getScanResults(), false);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The WifiManager comes from the application context, so it is not tied to this activity
        // instance.
        wifiManager= (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        EventBus.getDefault().register(this);
        // Registered on the activity from creation on, before any view exists, so onDestroy must
        // unregister it on the same activity.
        getActivity().registerReceiver(scanResultReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wifi_list_view_match_parent, container, false);
        ButterKnife.bind(this, view);

        // The refresh below runs at once and shows the no-permission panel until the user answers;
        // a grant then refreshes again through onRequestPermissionsResult.
        requestLocationPermission();
        updateWifiList(null, true);
        loadAd();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Mirrors the registration in onCreate; unregistering a receiver that was never registered
        // throws, so the two calls must stay paired.
        getActivity().unregisterReceiver(scanResultReceiver);
        EventBus.getDefault().unregister(this);
    }

    public final boolean hasLocationPermission() {
        // Starts as granted because below API 23 location permission is granted at install time.
        boolean manualGrant = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            manualGrant = getContext().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        }
        LogUtils.log("权限是否满足要求 = " + manualGrant);
        return manualGrant;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 1000 is the request code used by requestLocationPermission; results for other codes are
        // ignored here.
        if (requestCode == 1000) {

            // An empty grantResults array, which the platform delivers when the request is
            // interrupted, counts as a denial.
            boolean hasPermission = grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (hasPermission) {
                LogUtils.log("权限申请成功, 刷新界面");
                updateWifiList(null, true);
            } else {
                String body = "我们需要您设置'ACCESS_FINE_LOCATION'权限, 来为您的WIFI信息";
                onPermissionRejectException(body);
            }
        }
    }

    /**
     * Only the positive button gets an action here: it either opens the app's details page in
     * system settings or asks for the permission again.
     */
    private void onPermissionRejectException(String msg) {
        PermissionRequestHintDialog requestHintDialog = new PermissionRequestHintDialog(getActivity());
        requestHintDialog.setMessage(msg);
        requestHintDialog.setNegativeText("取消");
        requestHintDialog.setPositiveText("设置");
        requestHintDialog.setOnPositiveClickListener(() -> {
            // Once the user chose "don't ask again", only the app settings screen can grant it
            if (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", "com.wifi.easy.v", null);
                intent.setData(uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                requestLocationPermission();
            }
        });
        requestHintDialog.show();
    }

    public final void requestLocationPermission() {
        // Does nothing below API 23 or when the permission is already held; the answer comes back
        // in onRequestPermissionsResult with code 1000.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                !hasLocationPermission()) {
            LogUtils.log("请求权限....");
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1000);
        }
    }

    public final void loadAd() {
        // Puts the Wi-Fi list ad unit into adContainer, so it must run after ButterKnife.bind has
        // filled that field.
        AdManager.getInstance().loadAd(getActivity(), AdUnitIds.instance.getWifiListAdUnit(),
                adContainer, ADScene.UNKNOWN, false,
                AdLayoutFactory.create(getActivity()), true);

    }

    /**
     * Runs on the main thread, so it may touch views. Because isReflash is true, it shows the
     * scanning panel and starts a new scan whenever permission is held and Wi-Fi is on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void netStatus(NetworkStatusEvent statusEvent) {
        updateWifiList(wifiManager.getScanResults(), true);
    }

    /**
     * Tests five states in order: no permission (refresh calls only), scanning (refresh with Wi-Fi
     * on), nothing found, Wi-Fi off, and the result list. Example: a refresh with permission but
     * Wi-Fi off fails the scanning and nothing-found tests, which both need Wi-Fi on, and lands on
     * the Wi-Fi-off panel. A non-refresh call with three results and Wi-Fi on reaches the list.
     */
    public final void updateWifiList(@Nullable List<ScanResult> wifiInfoList, boolean isReflash) {
        // Returns early before binding or once detached, because the adapter needs an activity and
        // the panels need the bound views.
        if (wifiList == null || getActivity() == null) {
            return;
        }

        // Created on the first call that finds a bound view; later calls reuse it, also for a
        // recreated view's list.
        if (adapter == null) {
            adapter = new WifiListAdapterMatchParent(getActivity(), wifiManager);
        }
        // A newly bound RecyclerView has no adapter yet, so the layout manager and adapter are
        // attached once per view.
        if (wifiList.getAdapter() == null) {
            wifiList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL,false));
            wifiList.setAdapter(adapter);
        }

        // Each call starts with no button action and no running animation, so switching state
        // never leaves an old click handler or the scanning animation behind.
        tvStaticBt.setOnClickListener(null);
        if(ivStaticHintLottile.isAnimating()){
            ivStaticHintLottile.cancelAnimation();
        }

        // Permission is checked only on refresh calls, so results delivered by the receiver are
        // shown without checking again.
        if (isReflash && !hasLocationPermission()) {
            rlWifiList.setVisibility(View.GONE);
            llStaticStaste.setVisibility(View.VISIBLE);
            ivStaticHint.setImageResource(R.drawable.wifi_info_nopermission);
            tvStaticHint.setText("没有发现附近的Wi-Fi");
            tvStaticBt.setText("继续搜索");
            ivStaticHint.setVisibility(View.VISIBLE);
            ivStaticHintLottile.setVisibility(View.GONE);

            tvStaticBt.setOnClickListener(v -> {
                requestLocationPermission();
            });
        } else if (isReflash && wifiManager.isWifiEnabled()) {
            rlWifiList.setVisibility(View.GONE);
            llStaticStaste.setVisibility(View.VISIBLE);
            ivStaticHint.setImageResource(R.drawable.wifi_info_nopermission);
            tvStaticHint.setText("扫描附近的Wi-Fi中...");
            tvStaticBt.setText("请等待");
            ivStaticHint.setVisibility(View.GONE);
            ivStaticHintLottile.setVisibility(View.VISIBLE);
            ivStaticHintLottile.setRepeatCount(LottieDrawable.INFINITE);
            ivStaticHintLottile.playAnimation();

            tvStaticBt.setOnClickListener(null);

            // The results come back through scanResultReceiver, which calls in with isReflash
            // false and so moves off this panel.
            wifiManager.startScan();
        } else if ((wifiInfoList == null || wifiInfoList.isEmpty()) && wifiManager.isWifiEnabled()) {
            rlWifiList.setVisibility(View.GONE);
            llStaticStaste.setVisibility(View.VISIBLE);
            ivStaticHint.setVisibility(View.VISIBLE);
            ivStaticHintLottile.setVisibility(View.GONE);
            ivStaticHint.setImageResource(R.drawable.wifi_info_nomsg);
            tvStaticHint.setText("没有发现附近的Wi-Fi");
            tvStaticBt.setText("继续搜索");

            tvStaticBt.setOnClickListener(v -> {
                updateWifiList(null, true);
            });
        } else if (!wifiManager.isWifiEnabled()){
            rlWifiList.setVisibility(View.GONE);
            llStaticStaste.setVisibility(View.VISIBLE);
            ivStaticHint.setVisibility(View.VISIBLE);
            ivStaticHintLottile.setVisibility(View.GONE);
            ivStaticHint.setImageResource(R.drawable.wifi_info_noopen);
            tvStaticHint.setText("请开启并享用免费Wi-Fi网络");
            tvStaticBt.setText("去开启Wi-Fi");

            tvStaticBt.setOnClickListener(v -> {
                // The panel is not changed here; the new state shows only on the next call to
                // updateWifiList.
                wifiManager.setWifiEnabled(true);
            });
        }else {
            // Reached only with a non-empty list and Wi-Fi on, so the adapter never receives null
            // or an empty list here.
            rlWifiList.setVisibility(View.VISIBLE);
            llStaticStaste.setVisibility(View.GONE);
            adapter.updateWifiList(wifiInfoList);
        }
    }
}
