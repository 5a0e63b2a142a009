package com.bytedance.sdk.openadsdk.activity.base;

import android.app.Activity;

/** Stand-in for Pangle's full-screen ad activity (the ad SDK is not served). */
public class TTFullScreenVideoActivity extends Activity {
}
