package com.melrilin.punch.wifimaster.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrilin.punch.wifimaster.serialdata.AppInfo;
import com.wifi.easy.v.R;

import java.util.List;

/**
 * The apps a boost can stop: icon, name, figure and a check mark (tagged
 * wfsdk_net_speed_checkbox) that starts from the app's selection.
 */
public class BoostListAdapter extends BaseAdapter {
    private final Context context;
    private final List<AppInfo> apps;

    public BoostListAdapter(Context context, List<AppInfo> apps) {
        this.context = context;
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its views, but every field below is set again, so nothing of the
        // previous app stays shown.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.wfsdk_boost_list_item, parent, false);
        AppInfo app = apps.get(position);
        ((ImageView) row.findViewById(R.id.app_icon)).setImageDrawable(app.getIcon());
        ((TextView) row.findViewById(R.id.app_info)).setText(app.getName());
        ((TextView) row.findViewById(R.id.app_usage)).setText(Formatter.formatFileSize(context, app.getSize()));
        // The check mark is found by tag, the string resource's text, rather than by id. A layout
        // without that tag makes findViewWithTag return null, and this line then throws.
        row.findViewWithTag(context.getString(R.string.wfsdk_net_speed_checkbox)).setSelected(app.isSelected());
        return row;
    }
}
