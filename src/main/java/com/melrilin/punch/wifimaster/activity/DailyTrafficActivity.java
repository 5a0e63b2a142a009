/*
 * Shows per-app data usage for one chosen day. onCreate wires the date spinner and the list, then
 * calls loadTrafficData. That method runs on TrafficManager's executor: it loads the record dates
 * once, loads the list and total for selectedDate, and posts updateRunnable to the main-thread
 * handler. updateRunnable pushes the new trafficList, dateList and totalUsage into the views and
 * hides the loading overlay. Those three fields and selectedDate are shared between the background
 * task and the main thread.
 */
package com.melrilin.punch.wifimaster.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.melrilin.punch.wifimaster.base.BaseActivity;
import com.melrilin.punch.wifimaster.statistics.Analytics;
import com.melrilin.punch.wifimaster.traffic.AppTrafficInfo;
import com.melrilin.punch.wifimaster.traffic.DailyTrafficAdapter;
import com.melrilin.punch.wifimaster.traffic.TrafficManager;
import com.wifi.easy.v.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DailyTrafficActivity extends BaseActivity {
    private Context context;
    private LayoutInflater inflater;

    private RelativeLayout loadingView;
    private RelativeLayout listHeader;
    private RelativeLayout noDataView;
    private TextView usageText;
    private ListView listView;
    private DailyTrafficAdapter adapter;
    private DateAdapter dateAdapter;
    /**
     * Replaced by each load and read by updateRunnable. A null or empty list shows the no-data
     * view.
     */
    private List<AppTrafficInfo> trafficList;
    /**
     * Loaded once, on the first loadTrafficData, and kept for the rest of the activity. It backs
     * both the spinner and the date lookup on selection.
     */
    private List<Date> dateList;

    private Date selectedDate;
    /**
     * Starts at 0 so the spinner's initial selection of position 0 does not trigger a second load.
     */
    private int selectedIndex;

    private long totalUsage;
    /**
     * Created with the activity on the main thread, so posted runnables touch views on that
     * thread.
     */
    private Handler handler = new Handler();
    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            // An empty or null list shows the no-data placeholder; the list adapter is refreshed
            // either way.
            if (trafficList != null && trafficList.size() > 0) {
                noDataView.setVisibility(View.GONE);
            } else {
                noDataView.setVisibility(View.VISIBLE);
            }
            adapter.setItems(trafficList);
            adapter.notifyDataSetChanged();

            // The header is only ever made visible, once any record dates exist; it is never
            // hidden again.
            if (dateList != null && dateList.size() > 0) {
                listHeader.setVisibility(View.VISIBLE);
            }
            dateAdapter.notifyDataSetChanged();
            // For example, a total of 1536 bytes is formatted by Formatter.formatFileSize into a
            // short size string with a unit.
            usageText.setText(getString(R.string.wfsdk_daily_traffic_usage, Formatter.formatFileSize(context, totalUsage)));

            loadingView.setVisibility(View.GONE);
        }
    };

    public DailyTrafficActivity() {
        super(R.layout.wfsdk_activity_daliy_traffic);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Analytics.getInstance().trackDailyTrafficActivity();
        Analytics.getInstance().logDailyTraffic("start", getIntent().getAction());

        // Sends a broadcast with this action each time the screen opens.
        sendBroadcast(new Intent("cancel_data_report_notification"));
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.title)).setText(R.string.wfsdk_tool_daily_traffic_title);


        context = this;
        inflater = getLayoutInflater();
        loadingView = findViewById(R.id.loading);
        listHeader = findViewById(R.id.wfsdk_daily_traffic_list_header);
        noDataView = findViewById(R.id.wfsdk_no_traffic_data);
        usageText = findViewById(R.id.wfsdk_daliy_traffic_usage);
        // totalUsage is still 0 here, so the usage text shows a zero size until the first load
        // finishes.
        usageText.setText(getString(R.string.wfsdk_daily_traffic_usage, Formatter.formatFileSize(context, totalUsage)));
        listView = findViewById(R.id.wfsdk_daliy_traffic_list);

        selectedIndex = 0;
        // The first load uses the current date rather than an entry from dateList, because the
        // dates are not loaded yet.
        selectedDate = new Date();
        Spinner datePicker = findViewById(R.id.wfsdk_daily_traffic_date_picker);
        dateAdapter = new DateAdapter();
        datePicker.setAdapter(dateAdapter);
        datePicker.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // For example, picking position 2 sets selectedDate to dateList.get(2) and
                // reloads. Picking the already-selected position does nothing.
                if (i != selectedIndex) {
                    selectedIndex = i;
                    selectedDate = dateList.get(i);
                    loadTrafficData();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // trafficList is still null at this point; the first updateRunnable supplies the items
        // through setItems.
        adapter = new DailyTrafficAdapter(context, R.layout.wfsdk_daily_traffic_list_item, trafficList);
        listView.setAdapter(adapter);

        usageText.setText(getString(R.string.wfsdk_daily_traffic_usage, Formatter.formatFileSize(context, totalUsage)));
        loadTrafficData();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    public final void loadTrafficData() {
        // The loading overlay stays up until updateRunnable hides it.
        loadingView.setVisibility(View.VISIBLE);
        // Loads off the main thread, then posts the UI update back through the handler
        TrafficManager.getInstance(getApplicationContext()).execute(new Runnable() {
            @Override
            public void run() {
                // Record dates are fetched only when missing, so later date changes reload only
                // the traffic list.
                if (dateList == null) {
                    dateList = TrafficManager.getInstance(getApplicationContext()).getRecordDates();
                }

                trafficList = TrafficManager.getInstance(getApplicationContext()).getTrafficList(selectedDate);
                totalUsage = TrafficManager.totalBytes(trafficList);
                handler.post(updateRunnable);
            }
        });
    }

    public class DateAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (dateList != null) {
                return dateList.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int i) {
            if (dateList != null) {
                return dateList.get(i);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int i) {
            if (dateList != null) {
                // A date's epoch milliseconds serve as its item id; -1 is returned when the dates
                // are not loaded yet.
                return dateList.get(i).getTime();
            } else {
                return -1;
            }
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                // A new row view is inflated only when the spinner offers none to reuse.
                view = inflater.inflate(R.layout.wfsdk_daily_traffic_date, null);
            }
            // Dates display as year-month-day, with four-digit years and two-digit months and
            // days.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            ((TextView) view.findViewById(R.id.wfsdk_daily_traffic_date_text)).setText(dateFormat.format(dateList.get(i)));
            return view;
        }
    }
}
