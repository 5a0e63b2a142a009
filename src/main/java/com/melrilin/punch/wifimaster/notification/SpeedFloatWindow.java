/*
 * Shows a small overlay window with the current receive rate and a network-type icon; tapping it
 * without dragging opens the boost screen. One shared instance must get a context through init
 * before show. show inflates the layout once, adds it through the window manager with x set to the
 * screen width and y 80 dp from the top. It then starts a timer that samples received bytes every
 * two seconds. The timer thread computes the rate and posts a message, and the handler created
 * with the instance writes the text. Touch handling and icon updates share the same inflated
 * views.
 */
package com.melrilin.punch.wifimaster.notification;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melrilin.punch.wifimaster.activity.BoostActivity;
import com.melrilin.punch.wifimaster.utils.AnimationHelper;
import com.melrilin.punch.wifimaster.utils.DeviceSettings;
import com.melrilin.punch.wifimaster.utils.LogUtils;
import com.melrilin.punch.wifimaster.widget.MovableLayout;
import com.melrilin.punch.wifimaster.widget.RoundRectView;
import com.wifi.easy.v.R;

import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

public class SpeedFloatWindow implements View.OnTouchListener {

   private WindowManager windowManager;
   private MovableLayout floatLayout;
   private ImageView iconView;
   private TextView speedText;
   private Context context;
   private Timer timer;
   private int touchSlop;
   /**
    * Baseline in KB and milliseconds for the rate. show resets both just before starting the
    * timer, so the first sample covers only the first interval.
    */
   private long lastTraffic = 0;
   private long lastTime = 0;
   private static SpeedFloatWindow instance;
   /**
    * Written on the timer thread in refreshSpeed and read by the handler when it formats the text.
    */
   private float speed;
   private Handler handler = new Handler(){
      @Override
      public void handleMessage(Message msg) {
         if(msg.what == 1) {
            DecimalFormat df;
            // Zero and rates above 10 show as whole numbers, others with one decimal. For example,
            // 0 shows "0", 3.46 shows "3.5" and 12.7 shows "13".
            if(speed ==0 || speed>10)
               df = new DecimalFormat("0");
            else
               df= new DecimalFormat("0.0");
            speedText.setText(df.format(speed));
         }
      }
   };
   private float lastRawX;
   private float lastRawY;
   private float downRawX;
   private float downRawY;
   private boolean moved = false;

   /**
    * Lazily creates the single shared instance. init must still be called on it before show, which
    * needs the context and window manager.
    */
   public static SpeedFloatWindow getInstance(){
      if(instance == null)
         instance = new SpeedFloatWindow();
      return instance;
   }

   // Received KB per second since the previous sample
   private void refreshSpeed(){
      long traffic = getTrafficKb();
      long cur = System.currentTimeMillis();
      // Only the numerator is cast, which makes the division floating-point. Example: 1500 KB,
      // then 1800 KB two seconds later, gives (300 × 1000) / 2000 = 150 KB/s.
      speed = (float) ((traffic-lastTraffic)*1000L)/(cur-lastTime);
      lastTime = cur;
      lastTraffic = traffic;
      handler.sendEmptyMessage(1);
   }

   @Override public boolean onTouch(View v, MotionEvent event) {
      if (v != floatLayout) {
         return false;
      }
      // Raw coordinates are screen-relative, so they do not depend on where the window currently
      // sits.
      lastRawX = event.getRawX();
      lastRawY = event.getRawY();

      switch (event.getAction()) {
         case MotionEvent.ACTION_DOWN:
            downRawX = lastRawX;
            downRawY = lastRawY;
            moved = false;
            floatLayout.setAlpha(1f);
            break;
         case MotionEvent.ACTION_MOVE:
            // Movement beyond touchSlop (8 dp) on either axis marks the gesture as a drag, so the
            // release will not open the boost screen.
            if (Math.abs(lastRawY - downRawY) > touchSlop || Math.abs(lastRawX - downRawX) > touchSlop)
               moved = true;
            break;
         case MotionEvent.ACTION_UP:
            // After release the window fades back to 70% opacity one second later. The check skips
            // scheduling this when the alpha is already 0.7.
            if (0.7f != floatLayout.getAlpha()) {
               new Handler().postDelayed(new Runnable() {
                  @Override public void run() {
                     floatLayout.setAlpha(0.7f);
                  }
               }, 1000);
            }
            if (!moved) {
               context.startActivity(new Intent(context, BoostActivity.class).setAction("FloatingWindow").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
            break;
      }
      // Returning false leaves the event unconsumed.
      return false;
   }

   private long getTrafficKb() {
      // Returns 0 when per-UID counters are unsupported. Otherwise it returns the device's total
      // received bytes in whole KB.
      if (TrafficStats.getUidRxBytes(context.getApplicationInfo().uid) == TrafficStats.UNSUPPORTED) return 0;
      return TrafficStats.getTotalRxBytes() / 1024;
   }

   public SpeedFloatWindow() {}

   private boolean isShowing() {
      // The timer is created only after the window has been added, so a non-null timer marks the
      // window as shown.
      return timer != null;
   }

   private void playScanAnimation() {
      if (floatLayout == null) {
         LogUtils.log("null rootView!!!");
         return;
      }
      // The scan highlight sweeps its offset from its measured width down to 0 over 1.5 s, plays
      // twice (repeat count 1), and is then hidden.
      final RoundRectView scanView = floatLayout.findViewById(R.id.wifi_scan);
      scanView.setVisibility(View.VISIBLE);
      // measure(0, 0) measures with UNSPECIFIED specs, so a width is available even if the view
      // has not been laid out.
      scanView.measure(0, 0);
      ValueAnimator animator = ValueAnimator.ofFloat(scanView.getMeasuredWidth(), 0f);
      animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
         @Override public void onAnimationUpdate(ValueAnimator animation) {
            float value = (float) animation.getAnimatedValue();
            scanView.setOffset(0, value);
         }
      });

      animator.addListener(new AnimationHelper.SimpleAnimatorListener() {
         @Override public void onAnimationEnd(Animator animation) {
            scanView.setVisibility(View.INVISIBLE);
         }
      });
      animator.setInterpolator(new DecelerateInterpolator());
      animator.setDuration(1500);
      animator.setRepeatCount(1);
      animator.start();
   }

   public void show() {
      try {
         if (isShowing()) {
            return;
         }
         // Without fine-location permission, show returns silently and the window is not created.
         if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
         }

         if (floatLayout == null) {
            floatLayout = (MovableLayout) LayoutInflater.from(context).inflate(R.layout.wfsdk_floating_window, null, false);

            iconView = floatLayout.findViewById(R.id.icon);
            floatLayout.setAlpha(0.7f);
            floatLayout.setOnTouchListener(this);
            speedText = floatLayout.findViewById(R.id.wifi_speed);
         }

         // Passing null makes updateIcon look up the active network itself. No scan animation
         // plays on first show, and at this point isShowing is still false anyway.
         updateIcon(null, false);

         DisplayMetrics dm = context.getResources().getDisplayMetrics();
         int type;
         // Below KitKat the phone window type is used; from KitKat up to, but not including, Oreo
         // the toast type is used.
         if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            type = WindowManager.LayoutParams.TYPE_PHONE;
         } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            type = WindowManager.LayoutParams.TYPE_TOAST;
         } else {
            // Android 8 lets apps add only overlay windows (SYSTEM_ALERT_WINDOW)
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
         }
         WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, type, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
         layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
         layoutParams.x = dm.widthPixels;
         layoutParams.y = DeviceSettings.dpToPx(context, 80);
         // If addView throws, the exception is caught and printed before the timer is created.
         // isShowing then stays false, so a later show can try again.
         windowManager.addView(floatLayout, layoutParams);
         floatLayout.attach(windowManager, layoutParams);
         floatLayout.setOnTouchListener(this);

         lastTraffic = getTrafficKb();
         lastTime = System.currentTimeMillis();
         timer = new Timer();
         timer.schedule(new TimerTask() {
            @Override
            public void run() {
               refreshSpeed();
            }
         }, 1000, 2000);
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public void init(Context context) {
      this.context = context;
      windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
      // The 8 dp drag threshold is converted to pixels once, here.
      touchSlop = DeviceSettings.dpToPx(this.context,8);
   }

   /**
    * Does nothing until show has inflated the views. The active network replaces a null argument.
    * Missing or disconnected networks get the none icon, connected mobile gets the data icon, and
    * other connected types get the Wi-Fi icon, with the scan animation only when requested and the
    * window is showing. Other states leave the icon unchanged.
    */
   public void updateIcon(NetworkInfo activeNetwork, boolean scanAnimate) {
      if (iconView == null) {
         return;
      }

      if (activeNetwork == null) {
         ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
         activeNetwork = manager.getActiveNetworkInfo();
      }
      if (activeNetwork == null || activeNetwork.getState() == NetworkInfo.State.DISCONNECTED) {
         iconView.setImageResource(R.drawable.wfsdk_speed_none);
      } else if(activeNetwork.getState() == NetworkInfo.State.CONNECTED) {
         if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
            iconView.setImageResource(R.drawable.wfsdk_speed_data);
         } else {
            iconView.setImageResource(R.drawable.wfsdk_speed);
            if(scanAnimate && isShowing()) {
               playScanAnimation();
            }
         }
      }
   }
}
