package com.melrilin.punch.app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.melrilin.punch.app.constant.adunit.AdUnitIds;
import com.melrilin.punch.app.manager.AdLayoutFactory;
import com.melrilin.punch.app.manager.LoginStateHelper;
import com.wifi.easy.v.R;

/**
 * The ad shown on entering the home tab: the interstitial unit's native ad; a tap closes it.
 */
public class EnterFLInterstitialAdDialog extends DialogFragment {
    /**
     * Each call shows a new dialog under the same tag; nothing checks for one already showing.
     */
    public static void showDialog(FragmentActivity activity, FragmentManager fragmentManager) {
        new EnterFLInterstitialAdDialog().show(fragmentManager, "enter_fl_interstitial_ad");
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The frame is the dialog's whole content, and a click on it dismisses the dialog.
        FrameLayout adContainer = new FrameLayout(requireActivity());
        String adUnitId = AdUnitIds.instance.interstitialUnit();
        LoginStateHelper.loadNativeAd(requireActivity(), adContainer, adUnitId,
                AdLayoutFactory.create(requireActivity(), R.layout.ad_fl_layout_for_big_card_alert, adUnitId), null);
        adContainer.setOnClickListener(v -> dismiss());
        return adContainer;
    }
}
