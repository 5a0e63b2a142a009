/*
 * Shows connection-time prompts. When Wi-Fi connects, it may place a full-width overlay at the top
 * of the screen with a device count from DeviceSettings.countArpDevices and views that lead to the
 * device list or speed test. A delayed task removes the overlay ten seconds later. The shared
 * instance needs a context from init before any other call. Per-network dates live in shared
 * preferences keyed by the network's extra info, stored as yyyy-MM-dd strings.
 * updateFeatureNotification chooses between the feature notification and cancelling notification
 * id 0.
 */
package com.melrilin.punch.wifimaster.notification;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.melrilin.punch.wifimaster.activity.DeviceListActivity;
import com.melrilin.punch.wifimaster.activity.SpeedTestActivity;
import com.melrilin.punch.wifimaster.statistics.Analytics;
import com.melrilin.punch.wifimaster.utils.DeviceSettings;
import com.tencent.wxop.stat.StatConfig;
import com.wifi.easy.v.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class WifiNotifier {
   /**
    * Static, so the RemoteViews built on the first call are reused by later calls.
    */
   private static RemoteViews remoteViews;
   private Context context;
   private WindowManager windowManager;
   private LinearLayout floatLayout;
   private static WifiNotifier instance;
   /**
    * Starts true, so the first qualifying onWifiConnected call on this instance is ignored and
    * later ones proceed.
    */
   private boolean skipFirst = true;

   public static WifiNotifier getInstance() {
      if (instance == null) {
         instance = new WifiNotifier();
      }
      return instance;
   }

   /**
    * The reference is cleared only after a successful removal. If the view is not attached, the
    * IllegalArgumentException is swallowed and the reference kept, so showWifiNotice reuses and
    * re-adds it.
    */
   private void removeFloatWindow() {
      try {
         if (floatLayout != null) {
            windowManager.removeView(floatLayout);
            floatLayout = null;
         }
      } catch (IllegalArgumentException e) {
      }
   }

   public void init(Context context) {
      this.context = context;
      windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
   }

   public void updateFeatureNotification(NetworkInfo networkInfo) {
      // Needs a non-null, connected network and the notification setting turned on. Anything else,
      // including a null network, cancels instead.
      if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED && DeviceSettings.isShowNotification()) {
         showFeatureNotification();
      } else {
         cancelNotification();
      }
   }

   public void onWifiConnected(NetworkInfo networkInfo) {
      if (!DeviceSettings.isShowDataUsageNotification()) {
         return;
      }

      // The setting check runs first, so skipFirst is used up only by a call made while data-usage
      // notices are enabled.
      if (skipFirst) {
         skipFirst = false;
         return;
      }
      if (networkInfo == null) return;
      // A stats-config custom property "switch_wifi" equal to "false" turns the notice off. A
      // missing property defaults to "" and leaves it on.
      if ("false".equals(StatConfig.getCustomProperty("switch_wifi", ""))) return;
      if (networkInfo.getState() == NetworkInfo.State.CONNECTED && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
         // For a Wi-Fi NetworkInfo the extra info holds the network name, which serves as the
         // preference key.
         String ssid = networkInfo.getExtraInfo();
         SharedPreferences sp = context.getSharedPreferences("wifi_saved", Context.MODE_PRIVATE);
         // Networks not flagged in the wifi_saved preferences take the type-1 path. Flagged
         // networks take type 2, and only when the stored date differs from today's.
         boolean saved = sp.getBoolean(ssid, false);
         final Calendar today = Calendar.getInstance();
         SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd");
         String todayStr = fmt.format(today.getTime());
         // The notice is shown at most once a day per network
         if (!saved) {
            context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString(ssid, todayStr).apply();
            showWifiNotice(1);
         } else {
            String lastTime = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString(ssid, "");
            // Example: a date stored yesterday differs from today's string, so the notice shows
            // and today's date is written. A second connect the same day finds equal strings and
            // shows nothing.
            if (!todayStr.equals(lastTime)) {
               context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString(ssid, todayStr).apply();
               showWifiNotice(2);
               Analytics.getInstance().logDeviceList("Show Notice", null);
            }
         }
         // Removal is scheduled after every Wi-Fi connect that passes the checks, whether or not a
         // notice appeared. removeFloatWindow does nothing when no overlay is held.
         new Handler().postDelayed(new Runnable() {
            @Override public void run() {
               removeFloatWindow();
            }
         }, 10 * 1000);
      }
   }

   public void showFeatureNotification() {
      // Only the first call inflates the layout; later calls keep the existing views.
      if (remoteViews == null) {
         remoteViews = new RemoteViews(context.getPackageName(), R.layout.wfsdk_feature_notification);
      }
   }

   private void showWifiNotice(final int type) {
      if (type == 1) {
      } else if (type == 2) {
         if (floatLayout == null) {
            floatLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.wfsdk_floating_big_window, null, false);
            // An alpha of 230 out of 255 leaves the background slightly translucent.
            floatLayout.getBackground().setAlpha(230);
         }
         TextView textView = floatLayout.findViewById(R.id.wifi_title);
         ColorStateList highlightColor = ColorStateList.valueOf(0xff752dff);
         int devices = DeviceSettings.countArpDevices();
         SpannableStringBuilder spanText = new SpannableStringBuilder(context.getString(R.string.wifi_notification_devices, devices));
         // The bold, 30 px, highlight-colored span covers as many characters as the count has
         // digits. With 12 devices it covers the first two characters, which assumes the formatted
         // string starts with the number.
         spanText.setSpan(new TextAppearanceSpan(null, Typeface.BOLD, 30, highlightColor, null), 0, String.valueOf(devices).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
         textView.setText(spanText);

         int windowType;
         if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            windowType = WindowManager.LayoutParams.TYPE_PHONE;
         } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            windowType = WindowManager.LayoutParams.TYPE_TOAST;
         } else {
            // Android 8 lets apps add only overlay windows (SYSTEM_ALERT_WINDOW)
            windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
         }
         WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, windowType, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
         layoutParams.gravity = Gravity.TOP;
         // The dialog animation plays as the overlay appears and is removed.
         layoutParams.windowAnimations = android.R.style.Animation_Dialog;

         // A notice still up (removed after ten seconds) shows the new text in place; adding a
         // view already attached would throw.
         if (floatLayout.getParent() == null) {
            windowManager.addView(floatLayout, layoutParams);
         }

         // Each listener removes the overlay before launching its screen. FLAG_ACTIVITY_NEW_TASK
         // lets startActivity work from a non-activity context.
         View.OnClickListener devicesListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               removeFloatWindow();

               Intent intent = new Intent(context, DeviceListActivity.class).setAction("Notice");
               intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
               context.startActivity(intent);
               Analytics.getInstance().logDeviceList("Click Notice", null);
            }
         };
         // Two views per action share one listener, so each pair behaves the same.
         floatLayout.findViewById(R.id.wifi_notification1).setOnClickListener(devicesListener);
         floatLayout.findViewById(R.id.wifi_notification2).setOnClickListener(devicesListener);

         View.OnClickListener speedListener = new View.OnClickListener() {
            @Override public void onClick(View v) {
               removeFloatWindow();
               Intent intent = new Intent(context, SpeedTestActivity.class).setAction("SwitchWifi");
               intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
               context.startActivity(intent);
            }
         };
         floatLayout.findViewById(R.id.speed_notification1).setOnClickListener(speedListener);
         floatLayout.findViewById(R.id.speed_notification2).setOnClickListener(speedListener);
      }
   }

   /**
    * Cancels only the notification with id 0.
    */
   public void cancelNotification() {
      ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(0);
   }
}
