/*
 * Shows the devices on the current Wi-Fi network. onCreate builds the list from the kernel ARP
 * table, then asks SpeedWiFi for vendor details by MAC address and runs a scan animation.
 * WifiP2PService, once bound, reports named peers through onPeerFound and onPeerLost. Every list
 * change is posted to handler, which reveals the list with message 0 and redraws it with message
 * 1. The devices list is shared: index 0 is always this device and later entries follow ARP order,
 * which the vendor lookup relies on.
 */
package com.melrilin.punch.wifimaster.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melrilin.punch.wifimaster.adapter.DeviceListAdapter;
import com.melrilin.punch.wifimaster.serialdata.DeviceRecord;
import com.melrilin.punch.wifimaster.service.WifiP2PService;
import com.melrilin.punch.wifimaster.statistics.Analytics;
import com.melrilin.punch.wifimaster.utils.AnimationHelper;
import com.melrilin.punch.wifimaster.utils.DeviceSettings;
import com.melnovio.speedwifilibrary.api.Callback;
import com.melnovio.speedwifilibrary.api.SpeedWiFi;
import com.wifi.easy.v.R;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceListActivity extends AppCompatActivity implements WifiP2PService.ServiceCallback {
    public ListView deviceList;
    public RotateAnimation frontAnimation;
    public RotateAnimation backAnimation;
    /**
     * Backs deviceAdapter; loadArpTable rebuilds it, and the vendor callback and onPeerFound edit
     * entries in place.
     */
    public ArrayList<DeviceRecord> devices = new ArrayList<>();
    /**
     * Peers reported by the service whose IP matched an ARP entry; getNameByIp reads names from
     * here.
     */
    public ArrayList<DeviceRecord> foundDevices = new ArrayList<>();
    public DeviceListAdapter deviceAdapter;
    /**
     * MACs sent to the vendor lookup, in the same order as devices from index 1 on.
     */
    public List<String> macAddresses = new ArrayList<>();

    /**
     * Created on the main thread, so messages sent from library or service callbacks run their
     * view work there.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent once per loadArpTable from its finally block, so the list is revealed even
                // when reading the ARP table fails.
                case 0:
                    DeviceListActivity.this.findViewById(R.id.scan_container).setVisibility(View.GONE);
                    AnimatorSet as = new AnimatorSet();
                    int width = DeviceListActivity.this.findViewById(R.id.scan_btn).getMeasuredWidth();
                    // Moves the highlight from 0 to two button widths, e.g. 0, 300 and 600 px for
                    // a 300 px button, while the alpha keyframes fade it in and out.
                    ObjectAnimator oa1 = ObjectAnimator.ofFloat(DeviceListActivity.this.findViewById(R.id.btn_light), "translationX", 0, width, width * 2);
                    ObjectAnimator oa2 = ObjectAnimator.ofFloat(DeviceListActivity.this.findViewById(R.id.btn_light), "alpha", 0.3f, 1f, 0.3f, 0f, 0f);
                    as.setDuration(2 * 1000);
                    as.setStartDelay(500);
                    // A repeat count of 2 plays the sweep three times in all, and the highlight
                    // stays visible until the last pass ends.
                    oa1.setRepeatCount(2);
                    oa2.setRepeatCount(2);
                    oa1.addListener(new AnimationHelper.AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            DeviceListActivity.this.findViewById(R.id.btn_light).setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            DeviceListActivity.this.findViewById(R.id.btn_light).setVisibility(View.GONE);
                        }
                    });
                    as.play(oa1).with(oa2);
                    as.start();
                    ((TextView) DeviceListActivity.this.findViewById(R.id.list_title)).setText(DeviceListActivity.this.getString(R.string.wfsdk_device_list_header, DeviceListActivity.this.devices.size(), SpeedWiFi.getWifiInfo().getSSID()));
                    deviceAdapter.notifyDataSetChanged();

                    Animation animation = AnimationUtils.loadAnimation(DeviceListActivity.this, R.anim.wfsdk_move_top);
                    animation.setInterpolator(new DecelerateInterpolator());

                    View topCard = DeviceListActivity.this.findViewById(R.id.device_list_container);
                    topCard.startAnimation(animation);
                    topCard.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    deviceAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /** Peers found over NSD come to this screen while it is bound to WifiP2PService. */
    private final ServiceConnection p2pConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            if (binder instanceof WifiP2PService.LocalBinder) {
                ((WifiP2PService.LocalBinder) binder).setCallback(DeviceListActivity.this);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wfsdk_activity_device_list);

        Analytics.getInstance().trackDeviceListActivity();
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String from = getIntent().getAction();
        Analytics.getInstance().logDeviceList("Start", from);
        findViewById(R.id.scan_btn_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.getInstance().logDeviceList("Open AppWall", null);
                DeviceSettings.onActivityCreated(DeviceListActivity.this);
            }
        });
        deviceList = findViewById(R.id.device_list);
        // The connection's callback arrives later on the main thread, so foundDevices is still
        // empty when loadArpTable runs below.
        bindService(new Intent(this, WifiP2PService.class), p2pConnection, BIND_AUTO_CREATE);

        deviceAdapter = new DeviceListAdapter(this, devices);
        deviceList.setAdapter(deviceAdapter);

        LinearInterpolator lir = new LinearInterpolator();
        frontAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        frontAnimation.setDuration(1500);
        frontAnimation.setRepeatCount(Animation.INFINITE);
        frontAnimation.setInterpolator(lir);

        backAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // The back ring turns once every 10 s, against 1.5 s for the front ring.
        backAnimation.setDuration(10000);
        backAnimation.setRepeatCount(Animation.INFINITE);
        backAnimation.setInterpolator(lir);
        findViewById(R.id.animation_front).setAnimation(frontAnimation);
        findViewById(R.id.animation_back).setAnimation(backAnimation);

        loadArpTable();
        // Message 0 from loadArpTable is only queued at this point, so it is handled after this
        // call has shown the scan container.
        startScanAnimation();
    }

    @Override
    public void onDestroy() {
        foundDevices.clear();
        // Pairs with the bindService call in onCreate.
        unbindService(p2pConnection);

        super.onDestroy();
    }

    /**
     * Uses linear search with exact string comparison and returns the first match, or null when no
     * peer has that IP.
     */
    public final String getNameByIp(String ip) {
        for (int i = 0; i < foundDevices.size(); i++) {
            if (foundDevices.get(i).getIp().compareTo(ip) == 0) {
                return foundDevices.get(i).getName();
            }
        }
        return null;
    }

    public final void loadArpTable() {
        try {
            BufferedReader br = new BufferedReader(new FileReader("/proc/net/arp"));
            String header = null;
            String[] entity = null;
            macAddresses.clear();
            devices.clear();
            // This device is always entry 0 and is not added to macAddresses, so the two lists are
            // offset by one.
            devices.add(new DeviceRecord(getNameByIp(intToIp(SpeedWiFi.getWifiInfo().getIpAddress())), SpeedWiFi.getWifiInfo().getMacAddress(), intToIp(SpeedWiFi.getWifiInfo().getIpAddress()), R.drawable.wfsdk_my));
            while ((header = br.readLine()) != null) {
                // ARP lines are split on runs of spaces into IP, hardware type, flags, MAC and
                // further columns. The header line's first token, "IP", has no dot, so the check
                // below skips it.
                entity = header.split(" +");
                if (entity != null && entity.length >= 4) {
                    // flags 0x2 marks a resolved ARP entry
                    if (entity[0].contains(".") && entity[2].compareTo("0x2") == 0) {
                        devices.add(new DeviceRecord(getNameByIp(entity[0]), entity[3], entity[0], R.drawable.wfsdk_unknown));
                        macAddresses.add(entity[3]);
                    }
                }
            }
            br.close();

            // The reply array is matched by position: element i-1 belongs to devices entry i.
            SpeedWiFi.requestDeviceInfo(macAddresses, new Callback() {
                @Override
                public void onResult(String result, boolean success) {
                    if (success && result != null && !result.isEmpty()) {
                        try {
                            JSONArray array = new JSONArray(result);
                            // entry 0 is this device, the response covers the others
                            for (int i = 1; i < devices.size(); i++) {
                                // optString returns an empty string when the MAC key is missing,
                                // which leads to the unknown icon.
                                String desc = ((JSONObject) array.get(i - 1)).optString(devices.get(i).getMac());
                                // Keeps a name already set from a peer and falls back to the
                                // vendor text only when none exists.
                                if (devices.get(i).getName() == null || devices.get(i).getName().isEmpty()) {
                                    devices.get(i).setName(desc);
                                }
                                if (desc.compareTo("Apple, Inc.") == 0) {
                                    devices.get(i).setIcon(R.drawable.wfsdk_apple);
                                } else if (desc.contains("Intel Corporate") || desc.contains("Liteon Technology")) {
                                    devices.get(i).setIcon(R.drawable.wfsdk_windows);
                                } else {
                                    if (desc.isEmpty()) {
                                        devices.get(i).setIcon(R.drawable.wfsdk_unknown);

                                    } else {
                                        devices.get(i).setIcon(R.drawable.wfsdk_android);
                                    }
                                }
                            }
                            // Only redraws the list; message 0 already revealed it.
                            if (handler != null) {
                                handler.sendEmptyMessage(1);
                            }
                        } catch (JSONException ignored) {
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (handler != null) {
                handler.sendEmptyMessage(0);
            }
        }
    }

    public final void startScanAnimation() {
        // INVISIBLE keeps the button's layout space, so its measured width can still size the
        // sweep in message 0.
        findViewById(R.id.scan_btn).setVisibility(View.INVISIBLE);
        findViewById(R.id.scan_container).setVisibility(View.VISIBLE);
        frontAnimation.startNow();
        backAnimation.startNow();
    }

    @Override
    public void onPeerFound(String name, String ip) {
        for (int i = 0; i < devices.size(); i++) {
            if (devices.get(i).getIp().compareTo(ip) == 0) {
                devices.get(i).setName(name);
                // Repeated reports for the same peer add duplicate records; getNameByIp returns
                // the first one.
                foundDevices.add(new DeviceRecord(name, null, ip, 0));
                if (handler != null) {
                    handler.sendEmptyMessage(1);
                }
                return;
            }
        }
    }

    @Override
    public void onPeerLost(String name) {
        for (int i = 0; i < foundDevices.size(); i++) {
            if (foundDevices.get(i).getName().compareTo(name) == 0) {
                foundDevices.remove(i);
                return;
            }
        }
    }

    /**
     * Reads the lowest byte as the first octet. For example, 0x0101A8C0 gives 192.168.1.1. Each
     * shift is masked with 0xff, so sign extension of a negative int does not leak into the
     * octets.
     */
    public final String intToIp(int ipAddr) {
        return ((ipAddr & 0xff) + "." + ((ipAddr >> 8) & 0xff) + "."
                + ((ipAddr >> 16) & 0xff) + "." + ((ipAddr >> 24) & 0xff));
    }
}
