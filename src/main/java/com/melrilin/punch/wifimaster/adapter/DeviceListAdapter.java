package com.melrilin.punch.wifimaster.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrilin.punch.wifimaster.serialdata.DeviceRecord;
import com.wifi.easy.v.R;

import java.util.ArrayList;

/**
 * The devices on the network: icon, name (the IP when it has none), IP and MAC.
 */
public class DeviceListAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<DeviceRecord> devices;

    public DeviceListAdapter(Context context, ArrayList<DeviceRecord> devices) {
        this.context = context;
        this.devices = devices;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused. The name, IP and MAC below are always set again.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.wfsdk_device_list_item, parent, false);
        DeviceRecord device = devices.get(position);
        String name = device.getName();
        ((TextView) row.findViewById(R.id.device_name)).setText(name == null || name.isEmpty() ? device.getIp() : name);
        ((TextView) row.findViewById(R.id.device_ip)).setText(device.getIp());
        ((TextView) row.findViewById(R.id.device_mac)).setText(device.getMac());
        // An icon of 0 is treated as having no image resource, so setImageResource is not called.
        if (device.getIcon() != 0) {
            ((ImageView) row.findViewById(R.id.device_icon)).setImageResource(device.getIcon());
        }
        return row;
    }
}
