package com.melrilin.punch.app.manager;

/**
 * Reward tasks of the backend.
 */
public class RewardTaskApi {

    /** The screen a request reports to; may be null. */
    public interface UiCallback {
        void showMessage(String message);

        boolean isActivityFinishing();

        void onDialogDismiss();
    }
}
