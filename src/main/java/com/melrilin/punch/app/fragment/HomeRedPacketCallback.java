/*
 * Handles the server's reply when one of the two home red packets in PunchFragment is claimed. On
 * success it stops and hides the tapped packet, stamps the claim time and increments today's claim
 * count in SpUtils, which showHomeRedPackets reads to decide when and how many packets appear
 * next. It then shows a coin dialog with a doubling video button and marks that slot as claimed.
 * On failure it only shows the server message and code.
 */
package com.melrilin.punch.app.fragment;

import android.view.View;

import com.melrilin.punch.app.constant.adunit.AdUnitIds;
import com.melrilin.punch.app.dialog.GlobalAwardCoinDialog;
import com.melrilin.punch.app.manager.ApiCallback;
import com.melrilin.punch.app.model.rest.ApiResult;
import com.melrilin.punch.app.utils.DateUtils;
import com.melrilin.punch.app.utils.SpUtils;
import com.melrilin.punch.app.utils.ToastUtils;

public class HomeRedPacketCallback extends ApiCallback<ApiResult> {
    public final PunchFragment fragment;
    public final int index;
    public final String taskId;

    public HomeRedPacketCallback(PunchFragment fragment, int index, String taskId) {
        this.fragment = fragment;
        this.index = index;
        this.taskId = taskId;
    }

    @Override
    public void onSuccess(ApiResult response) {
        // The packet is hidden only while an animation is still attached to it; showHomeRedPackets
        // and restoreHomeRedPackets start one each time they make a packet visible.
        if (fragment.homeRedpackIvs[index].getAnimation() != null) {
            fragment.homeRedpackIvs[index].getAnimation().cancel();
            fragment.homeRedpackIvs[index].clearAnimation();
            fragment.homeRedpackIvs[index].setVisibility(View.GONE);
        }
        SpUtils.putLong("sp_home_red_award_timestamp", DateUtils.now());
        SpUtils.putInt("sp_has_get_home_red_count", SpUtils.getInt("sp_has_get_home_red_count", 0) + 1);
        GlobalAwardCoinDialog dialog = new GlobalAwardCoinDialog(fragment.getActivity());
        dialog.setNativeAdUnit(AdUnitIds.instance.getAwardDialogNativeUnit());
        dialog.setTitle("限时红包");
        dialog.setMessage("恭喜获得 %d 金币", response.data.coin);
        dialog.setDoubleButton(AdUnitIds.instance.getDoubleCoinVideoUnit(), "金币翻倍", new Object[0]);
        dialog.setDoubleBadge("x2", true);
        dialog.setOnDoubleListener(new RedPacketDoubleListener(this, response));
        dialog.show(fragment.getActivity());
        // These per-slot flags stop restoreHomeRedPackets from showing a claimed packet again;
        // only slots 0 and 1 exist, matching the two bound views.
        if (index == 0) {
            SpUtils.putBoolean("sp_first_home_red_award", true);
        }
        if (index == 1) {
            SpUtils.putBoolean("sp_second_home_red_award", true);
        }
        fragment.logHomeRedPacketGet(index);

    }

    @Override
    public void onError(int code, String msg) {
        ToastUtils.show(msg + "  " + code);
    }
}
