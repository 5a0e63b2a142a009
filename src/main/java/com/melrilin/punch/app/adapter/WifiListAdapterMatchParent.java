/*
 * Lists Wi-Fi scan results in a RecyclerView and acts on row taps. updateWifiList pairs each scan
 * with a saved configuration of the same SSID, then rebuilds wifiItems with the connected access
 * point first and one entry per SSID. Each bind reads the live connection info to mark the
 * connected row, and puts a ready feed ad under index 1 (index 0 for a single item) and a list ad
 * under index 3. Tapping a saved, unconnected network waits on a full-screen ad load and then
 * enables it, with WiFiLinkReceiver toasting the outcome; an unsaved one opens a link dialog.
 */
package com.melrilin.punch.app.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melrilin.punch.app.activity._BaseActivity;
import com.melrilin.punch.app.bean.WifiScanPair;
import com.melrilin.punch.app.constant.adunit.ADScene;
import com.melrilin.punch.app.constant.adunit.AdUnitIds;
import com.melrilin.punch.app.dialog.WiFiLinkDialog;
import com.melrilin.punch.app.manager.AdLayoutFactory;
import com.melrilin.punch.app.manager.AdManager;
import com.melrilin.punch.app.manager.MixFullScreenAdManager;
import com.melrilin.punch.app.stat.StatManager;
import com.wifi.easy.v.R;

import java.util.ArrayList;
import java.util.List;

public class WifiListAdapterMatchParent extends RecyclerView.Adapter {
    public static class WifiItemHolder extends RecyclerView.ViewHolder {
        public ImageView statusIcon;
        public TextView statusText;
        public TextView canLinkText;
        public ImageView lockIcon;
        public TextView nameText;
        public TextView infoText;
        public RelativeLayout adContainer;

        public WifiItemHolder(View childView) {
            super(childView);
            statusIcon = childView.findViewById(R.id.iv_status);
            lockIcon = childView.findViewById(R.id.iv_lock_status);
            nameText = childView.findViewById(R.id.tv_name);
            statusText = childView.findViewById(R.id.tv_status);
            canLinkText = childView.findViewById(R.id.tv_status_can_link);
            infoText = childView.findViewById(R.id.tv_info);
            adContainer = childView.findViewById(R.id.bottom_ad_container);

        }
    }

    /**
     * The saved-network click path casts this to _BaseActivity to show and hide loading, so it
     * must be that type for that path.
     */
    public final Activity activity;
    public WifiManager wifiManager;
    public List<WifiScanPair> wifiItems = new ArrayList<>();
    /**
     * A single buffer is shared by every onBindViewHolder call. It is reset at the start of each
     * bind, so its content always belongs to the row being bound.
     */
    public final StringBuilder speedText = new StringBuilder();
    /**
     * feedAd is set only when the ad requested in the constructor loads, and listAd only by
     * reloadListAd. Both stay null until a successful load, and binding also checks isReady before
     * showing either.
     */
    public AdManager.AdHandle feedAd = null;
    public AdManager.AdHandle listAd = null;

    public WifiListAdapterMatchParent(Activity activity, WifiManager wifiManager){
        this.activity = activity;
        this.wifiManager = wifiManager;
        loadFeedAd();
    }

    @Override
    public int getItemCount() {
        return null == wifiItems ? 0 :wifiItems.size();

    }

    public final View.OnClickListener itemClickListener = new View.OnClickListener() {

        /** Called when a view has been clicked. */
        @Override
        public void onClick(View v) {
            // The tag holds the position stored at bind time, which indexes wifiItems as of the
            // last rebind.
            int position = (Integer) v.getTag();
            final WifiScanPair pair = wifiItems.get(position);
            // A row counts as connected when its BSSID equals the current connection's. Tapping
            // the connected row matches neither branch below and does nothing.
            boolean connected = TextUtils.equals(wifiManager.getConnectionInfo().getBSSID(), pair.scanResult.BSSID);
            if(!connected && null!= pair.wifiConfig){
                //连接过的，直接连接

                StatManager.getInstance().reportEvent("wifi_switch");
                if (!((_BaseActivity) activity).isFinishing()) {
                    ((_BaseActivity) activity).showLoading("\u52a0\u8f7d\u4e2d");
                }
                // Whether or not the full-screen ad loads, the loading indicator is hidden and the
                // saved configuration is enabled, but only while the activity is not finishing. On
                // success the ad is shown right after the connect call.
                MixFullScreenAdManager.loadMixFullScreenAd(activity, AdUnitIds.instance.getSwitchAdUnit(), new MixFullScreenAdManager.LoadCallback() {


                    @Override
                    public void onNotLoaded() {
                        StatManager.getInstance().reportEvent("wifi_switch_load_failed");
                        if (null != activity && !activity.isFinishing()) {
                            ((_BaseActivity) activity).hideLoading();
                            // addNew is false, so the saved configuration's own networkId is
                            // enabled rather than adding it again.
                            connectToNetwork(wifiManager, activity, pair.wifiConfig, false);

                        }
                        super.onNotLoaded();
                    }

                    @Override
                    public void onFinishedLoading() {
                        StatManager.getInstance().reportEvent("wifi_switch_load_ok");
                        if (null != activity && !activity.isFinishing()) {
                            ((_BaseActivity) activity).hideLoading();

                            connectToNetwork(wifiManager, activity, pair.wifiConfig, false);

                            // ADScene.UNKNOWN and a null callback are passed, so nothing here
                            // reacts to the ad being shown or closed.
                            MixFullScreenAdManager.showMixFullScreenAd(activity, AdUnitIds.instance.getSwitchAdUnit(), ADScene.UNKNOWN, null);
                        }
                    }
                });



            }else if(!connected && null==pair.wifiConfig){
                //未连接过的
                WiFiLinkDialog dialog = new WiFiLinkDialog(activity);
                // Only the SSID of the unsaved network is handed to the dialog.
                dialog.setTargetSsid(pair.scanResult.SSID);
                dialog.show();

            }
        }
    };
    @Override
    public void onBindViewHolder( @NonNull RecyclerView.ViewHolder holder, int position) {
        // Empties the shared builder so the info text is rebuilt from scratch for this row.
        speedText.delete(0,speedText.toString().length());

        WifiItemHolder itemHolder = (WifiItemHolder) holder;
        ScanResult result = wifiItems.get(position).scanResult;
        WifiConfiguration configuration = wifiItems.get(position).wifiConfig;
        boolean connected = TextUtils.equals(wifiManager.getConnectionInfo().getBSSID(), result.BSSID);
        if (connected) { //已连接
            // Link speed is only available for the current connection, so only the connected row
            // gets a speed prefix ahead of the band label.
            speedText.append("\u901f\u5ea6: "+wifiManager.getConnectionInfo().getLinkSpeed()+"Mbps   ");

            itemHolder.statusIcon.setImageResource(R.drawable.wifi_connect_icon);
        }
        else { //未连接 显示强度
            // Other rows show an icon bucketed from the scan level by getSignalIcon.
            int iconRsid = getSignalIcon(result.level);
            itemHolder.statusIcon.setImageResource(iconRsid);
        }
        itemHolder.nameText.setSelected(connected);
        itemHolder.nameText.setText(result.SSID);
        speedText.append("\u9891\u6bb5: "+(is5GHz(result.frequency)?"5GHz":"2.4GHz"));

        itemHolder.infoText.setText(speedText.toString());

        itemHolder.statusText.setVisibility(connected ? View.VISIBLE : View.GONE);
        // The lock shows only for secured networks that are not the current one. Its image
        // separates networks with no saved configuration (locked) from saved ones (unlocked).
        itemHolder.lockIcon.setVisibility(isSecured(result) && !connected ? View.VISIBLE : View.GONE);
        itemHolder.lockIcon.setImageResource(null==configuration?R.drawable.wifi_locked:R.drawable.wifi_unlocked);
        // The can-link label marks saved, unconnected networks, which are the ones a tap connects
        // to directly.
        itemHolder.canLinkText.setVisibility(!connected&&null!=configuration?View.VISIBLE:View.GONE);
        // The position is stored as the tag so the one shared click listener can find this row's
        // pair.
        itemHolder.itemView.setTag(position);
        itemHolder.itemView.setOnClickListener(itemClickListener);

        //广告
        if (position == (getItemCount() <= 1 ? 0 : 1) && null != feedAd && feedAd.isReady()) {
            // Reached for index 1, or index 0 when the list has at most one item, once the feed ad
            // is ready. For example, with 5 items the ad sits under the second row.
            itemHolder.adContainer.setVisibility(View.VISIBLE);
            feedAd.showIn(itemHolder.adContainer, AdLayoutFactory.createLayout(activity, AdUnitIds.instance.getGridAdUnit()));
        }
        else if (position == 3 && null != listAd && listAd.isReady()) {
            // The list ad goes under the fourth row (index 3); updateWifiList requests it only
            // once there are at least 4 items.
            itemHolder.adContainer.setVisibility(View.VISIBLE);
            listAd.showIn(itemHolder.adContainer, AdLayoutFactory.createLayout(activity, AdUnitIds.instance.getGridAdUnit()));

        } else {

            // Rows without an ad hide the container, including one a recycled holder had shown
            // before.
            itemHolder.adContainer.setVisibility(View.GONE);
        }


    }



    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Inflating against the parent with attachToRoot false gives the item the RecyclerView's
        // layout params without adding the view to it.
        View childView = layoutInflater.inflate(R.layout.wifilistadapter_matchparent_layout, parent ,false );
        return new WifiItemHolder(childView);
    }

    /**
     * Requests one ad from the list ad unit at the activity's ad width. The handle is published to
     * feedAd and the list rebound only on success, so a failed load leaves feedAd null and no feed
     * ad appears.
     */
    public final void loadFeedAd() {
        final AdManager.AdHandle feedAdHandle = AdManager.getInstance().requestAd(activity,
                AdUnitIds.instance.getListAdUnit(), null, ADScene.LUCK_CARD,
                    AdLayoutFactory.getAdWidth(activity), 1, null, true);
        feedAdHandle.setLoadListener(success -> {
            if (success) {
                StatManager.getInstance().reportEvent("wifi_feedlist_load_ok");
                feedAd = feedAdHandle;
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Skips the request when a ready list ad exists, unless force is true. Otherwise a new handle
     * replaces listAd only after it loads successfully, so a previous ad keeps showing until then.
     */
    public final void reloadListAd(boolean force) {
        if (!force && listAd != null && listAd.isReady()) {
            return;
        }

        final AdManager.AdHandle handle = AdManager.getInstance().requestAd(activity,
                AdUnitIds.instance.getListAdUnit(), null, ADScene.LUCK_CARD,
                AdLayoutFactory.getAdWidth(activity), 1, null, true);
        handle.setLoadListener(success -> {
            if (success) {
                StatManager.getInstance().reportEvent("wifi_feedlist_load_ok");
                listAd = handle;
                notifyDataSetChanged();

            }
        });
    }

    public void updateWifiList(List<ScanResult> scanResults) {
        // buildWifiItems returns null for an empty scan; arrangeWifiItems then just empties
        // wifiItems.
        List<WifiScanPair> newWifis = buildWifiItems(scanResults);
        arrangeWifiItems(newWifis, wifiManager.getConnectionInfo().getBSSID());

        if (wifiItems.size() >= 4) {
            //拉取信息流广告
            reloadListAd(false);
        }
        notifyDataSetChanged();
    }

    public final List<WifiScanPair> buildWifiItems(List<ScanResult> wifiScans) {
        // Returns null, not an empty list, when there are no scans.
        if (wifiScans == null || wifiScans.isEmpty()) {
            return null;
        }

        List<WifiScanPair> tmpPairs = new ArrayList<>();

        //检查定位权限
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Saved configurations are looked up only when fine location permission is granted.
            // Otherwise every pair gets a null configuration and all rows act as never saved.
            List<WifiConfiguration> configured = wifiManager.getConfiguredNetworks();
            // The system may answer null, e.g. with Wi-Fi off: then nothing is saved
            if (configured == null) configured = new ArrayList<>();
            for (ScanResult scan : wifiScans) {
                WifiConfiguration matched = null;
                for (WifiConfiguration network : configured) {
                    // All double quotes are removed from the saved SSID before comparing with the
                    // scan SSID, and the first saved match wins. For example, a saved "Home"
                    // matches a scan of Home.
                    if (TextUtils.equals(network.SSID.replace("\"", ""), scan.SSID)) {
                        matched = network;

                        break;
                    }
                }
                tmpPairs.add(new WifiScanPair(scan, matched));
            }
        } else {
            for (ScanResult scan : wifiScans) {
                tmpPairs.add(new WifiScanPair(scan, null));
            }
        }
        return tmpPairs;
    }


    public final void arrangeWifiItems(List<WifiScanPair> pairs, String connectedBssid) {
        // wifiItems is cleared first, so the previous list is dropped even when pairs is null or
        // empty.
        wifiItems.clear();

        if (null == pairs || pairs.isEmpty()) {
            return;
        }

        // The access point whose BSSID equals the connected one is added first so it shows at the
        // top; only its first match is taken.
        if (!TextUtils.isEmpty(connectedBssid)) {
            for (WifiScanPair pair : pairs) {
                if (TextUtils.equals(pair.scanResult.BSSID, connectedBssid)) {//连接的wifi放置在第一个。
                    wifiItems.add(pair);
                    break;
                }
            }
        }

        // Remaining pairs are appended in scan order, skipping any SSID already present, so the
        // connected entry wins over other access points with the same name. For example, scans
        // A(bssid1), B, A(bssid2) while connected to bssid2 give A(bssid2), B.
        for (WifiScanPair pair : pairs) {
            if(!containsSsid(wifiItems, pair.scanResult))

                wifiItems.add(pair);
        }
    }
    /**
     * Linear search by SSID only; BSSID is ignored, so two access points sharing a name count as
     * one.
     */
    public final boolean containsSsid(List<WifiScanPair> wifiItems, ScanResult scanResult) {
        if (null == wifiItems || wifiItems.isEmpty()){
            return false;
        }
        for (WifiScanPair pair : wifiItems) {
            if (TextUtils.equals(pair.scanResult.SSID, scanResult.SSID)) {
                return true;
            }
        }
        return false;
    }
    /**
     * Treats a scan as secured when its capabilities string mentions WEP, PSK or EAP. A null scan
     * or null capabilities count as unsecured.
     */
    public static boolean isSecured(ScanResult scanResult) {
        if(scanResult != null && scanResult.capabilities != null){
            if(scanResult.capabilities.contains("WEP"))
                return true;
            if(scanResult.capabilities.contains("PSK"))
                return true;
            if(scanResult.capabilities.contains("EAP"))
                return true;
        }
        return false;
    }
    /**
     * With addNew true, the configuration is added and the id returned by addNetwork is enabled;
     * with false, its existing networkId is used. enableNetwork is called with disableOthers true.
     * A shared receiver is then registered to toast the outcome.
     */
    public static void connectToNetwork(final WifiManager wifiManager,final Context context, final WifiConfiguration enterpriseConfig,boolean addNew) {

        int networkId;
        if(addNew){
            // 添加新网络
            networkId = wifiManager.addNetwork(enterpriseConfig);
        }else
            //获取已配置的网络ID
            networkId = enterpriseConfig.networkId;

        // 启用网络
        wifiManager.enableNetwork(networkId, true);


        //注册广播
        WiFiLinkReceiver.register(context, new WiFiLinkReceiver.WifiLinkCallback() {
            @Override
            public void onSuccess() {
                WiFiLinkReceiver.unregister(context);
                Toast.makeText(context, "\u6210\u529f\u8fde\u63a5\u5230"+enterpriseConfig.SSID, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onFailure() {
                // The receiver is unregistered first in both outcomes. On failure the network id
                // is then removed from the saved networks and the manager told to reconnect.
                WiFiLinkReceiver.unregister(context);

                Toast.makeText(context, "\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u786e\u8ba4\u60a8\u7684\u5bc6\u7801\u662f\u5426\u6b63\u786e", Toast.LENGTH_SHORT).show();
                //删除已配置
                wifiManager.removeNetwork(networkId);
                //重连
                wifiManager.reconnect();
            }
        });


    }

    /**
     * Maps RSSI in dBm to three icons by adding 100. For example, -30 gives 70 and the big icon,
     * -60 gives 40 and the middle icon, and -80 gives 20 and the small icon.
     */
    public final int getSignalIcon(int level) {
        int open= level+100;
        if (open>=70) {
            return R.drawable.wifi_connect_big_icon;
        }
        if (open>=30) {
            return R.drawable.wifi_connect_middle_icon;
        }
        return R.drawable.wifi_connect_small_icon;
    }
    /**
     * Frequencies strictly between 4900 and 5900 MHz count as 5 GHz and all others are labelled
     * 2.4 GHz. For example, 5180 is 5 GHz and 2412 is not.
     */
    public static boolean is5GHz(int frequency) {
        return frequency > 4900 && frequency < 5900;
    }
    /**
     * Watches Wi-Fi network state broadcasts after a connect attempt. It calls back with failure
     * or success only after a CONNECTING state has been seen, so DISCONNECTED or CONNECTED
     * broadcasts before that are ignored.
     */
    public static class WiFiLinkReceiver extends BroadcastReceiver {
        /**
         * A single shared instance: register reuses it and replaces its callback, and unregister
         * detaches it and nulls the field so the next register creates a fresh one.
         */
        public static WiFiLinkReceiver loadingReceiver;
        public WifiLinkCallback callback;
        public boolean connecting;

        public final void setCallback(WifiLinkCallback callback){
            this.callback = callback;
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only broadcasts carrying NetworkInfo of the Wi-Fi type are considered; a missing
            // extra or other network types are ignored.
            NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (networkInfo != null && (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)) {
                if (networkInfo.getState() == NetworkInfo.State.CONNECTING) {
                    connecting=true;
                    //连接中
                } else if(networkInfo.getState() == NetworkInfo.State.DISCONNECTED){
                    //连接失败
                    if(connecting)
                        callback.onFailure();
                } else if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    if(connecting)
                        callback.onSuccess();
                }
            }
        }
        /**
         * Registers the shared receiver for NETWORK_STATE_CHANGED_ACTION on the given context. Its
         * callbacks call unregister on the same context.
         */
        public static void register(@NonNull Context context, WifiLinkCallback callback) {
            if (loadingReceiver == null) {
                loadingReceiver = new WiFiLinkReceiver();
            }
            loadingReceiver.setCallback(callback);
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            context.registerReceiver(loadingReceiver, filter);
        }

        public static void unregister(@NonNull Context context) {
            if (loadingReceiver != null) {
                context.unregisterReceiver(loadingReceiver);
                loadingReceiver = null;
            }
        }
        public interface WifiLinkCallback {
            void onSuccess();
            void onFailure();
        }
    }
}
