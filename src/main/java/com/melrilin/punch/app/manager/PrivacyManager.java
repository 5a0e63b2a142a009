package com.melrilin.punch.app.manager;

import android.content.Context;

import com.melrilin.punch.app.utils.SpUtils;

/**
 * Whether the user agreed to the privacy terms; stats and ads wait for it.
 */
public class PrivacyManager {
    public static final String SP_IS_AGREE_PRIVACY = "SP_IS_AGREE_PRIVACY";
    private static PrivacyManager instance;

    /**
     * The context is not kept; the answer lives in SpUtils, so the instance holds no state.
     */
    public static synchronized PrivacyManager getInstance(Context context) {
        if (instance == null) {
            instance = new PrivacyManager();
        }
        return instance;
    }

    public boolean isAgreed() {
        // False until agree() has been called.
        return SpUtils.get(SP_IS_AGREE_PRIVACY, false);
    }

    /**
     * Nothing here ever sets it back to false.
     */
    public void agree() {
        SpUtils.put(SP_IS_AGREE_PRIVACY, true);
    }
}
