/*
 * Feeds a list view from AppTrafficInfo entries, showing each app's icon, label, formatted daily
 * usage and its share of the list's summed usage as a progress bar. A Handler lets another thread
 * hand over a new list through a message, which swaps the list and redraws. When limited is set,
 * only the first three rows are shown.
 */
package com.melrilin.punch.wifimaster.traffic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wifi.easy.v.R;

import java.util.List;

public class DailyTrafficAdapter extends BaseAdapter {
    public Context context;
    public LayoutInflater inflater;
    public List<AppTrafficInfo> items;
    public int rowRes;
    /**
     * When true, getCount reports at most 3 rows; the list itself is not trimmed.
     */
    public boolean limited;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                setItems((List<AppTrafficInfo>) msg.obj);
                notifyDataSetChanged();
            }
        }
    };

    public void setLimited(boolean limited) {
        this.limited = limited;
    }

    public DailyTrafficAdapter(Context context, int resource, List<AppTrafficInfo> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.rowRes = resource;
        setLimited(false);
        setItems(items);
    }

    @Override
    public int getCount() {
        int ret = (items != null) ? items.size() : 0;

        // With 7 items and limited set, the view shows 3; with 2 items it shows 2.
        if (limited && ret > 3) {
            return 3;
        }

        return ret;
    }

    @Override
    public Object getItem(int position) {
        if (items != null) {
            return items.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated for every call, and the row is not attached to parent.
        View view = this.inflater.inflate(this.rowRes, null);
        // The progress value is this row's share of the usage summed over every item, including
        // rows hidden by the limit: 250 bytes out of 1000 gives 25.
        AppTrafficInfo usage = this.items.get(position);

        ((ImageView) view.findViewById(R.id.app_icon)).setImageDrawable(usage.getIcon());
        ((TextView) view.findViewById(R.id.app_info)).setText(usage.getLabel());
        ((TextView) view.findViewById(R.id.app_usage)).setText(
                Formatter.formatFileSize(this.context, usage.getUsageBytes()));
        ((ProgressBar) view.findViewById(R.id.progress)).setProgress(
                (int) ((usage.getUsageBytes() * 100) / TrafficManager.totalBytes(this.items))
        );

        return view;
    }

    public void setItems(List<AppTrafficInfo> usages) {
        this.items = usages;
    }
}
