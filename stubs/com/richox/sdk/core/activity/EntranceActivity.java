package com.richox.sdk.core.activity;

import android.app.Activity;

/** Stand-in for RichOX's entrance screen (the SDK is not served). */
public class EntranceActivity extends Activity {
}
