package com.melrilin.punch.app.fragment;

import com.melrilin.punch.app.dialog.GlobalAwardCoinDialog;
import com.melrilin.punch.app.model.rest.ApiResult;

/**
 * The x2 button of a home red packet's award: doubles that reward's record.
 */
public class RedPacketDoubleListener implements GlobalAwardCoinDialog.OnDoubleListener {
    public final HomeRedPacketCallback callback;
    public final ApiResult result;

    public RedPacketDoubleListener(HomeRedPacketCallback callback, ApiResult result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void onDouble() {
        // Doubles the record from the award's result, so result.data must be present.
        callback.fragment.doubleRedPacketCoin(callback.taskId, result.data.recordId);
    }
}
