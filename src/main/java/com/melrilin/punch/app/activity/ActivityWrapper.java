package com.melrilin.punch.app.activity;

import android.content.Context;
import android.content.Intent;

import com.richox.sdk.core.activity.EntranceActivity;

/**
 * The RichOX activities the home tab opens, each through RichOX's entrance screen.
 */
public class ActivityWrapper {
    /**
     * The extra key under which the entrance name goes to EntranceActivity.
     */
    public static final String EXTRA_ENTRANCE = "entrance";
    private final Context context;

    public ActivityWrapper(Context context) {
        this.context = context;
    }

    public void openScratchCard() {
        open("scratch_card");
    }

    public void openTurntable() {
        open("turntable");
    }

    public void openIdiom() {
        open("idiom");
    }

    public void openDailyWithdraw() {
        open("daily_withdraw");
    }

    private void open(String entrance) {
        // NEW_TASK is needed because the holder builds this wrapper with the application context,
        // which has no task of its own.
        context.startActivity(new Intent(context, EntranceActivity.class)
                .putExtra(EXTRA_ENTRANCE, entrance).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
