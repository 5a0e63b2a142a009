/*
 * Shows a dialog for an uninstalled app with its name, icon, two size figures, a clean button
 * labelled with their sum and an ad slot that stays hidden until an ad loads. onCreateDialog reads
 * the name from newInstance's arguments, binds the views, fills them through refreshUninstallInfo,
 * blocks cancelling for four seconds and requests an ad. The clean button opens BoostActivity, and
 * close only dismisses; either way onDismiss finishes a still valid host activity.
 */
package com.melrilin.punch.app.osne;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;

import com.wifi.easy.v.R;

import java.io.File;
import java.util.Random;

import com.melrilin.punch.app.constant.adunit.AdUnitIds;
import com.melrilin.punch.app.manager.AdLayoutFactory;
import com.melrilin.punch.app.manager.AdManager;
import com.melrilin.punch.app.stat.StatManager;
import com.melrilin.punch.app.utils.AppHelper;
import com.melrilin.punch.app.utils.SpUtils;
import com.melrilin.punch.wifimaster.activity.BoostActivity;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;

public class UninstallJunkDialog extends DialogFragment implements View.OnClickListener {

    public String appName;
    public TextView cleanBtn;
    public TextView uninstallTv;
    public FrameLayout adContainer;
    public CardView adContainerLayout;
    public TextView uninstallSizeTv;
    public TextView otherUninstallSizeTv;
    public ImageView uninstallIcon;

    public static UninstallJunkDialog newInstance(String appName) {
        UninstallJunkDialog fragment = new UninstallJunkDialog();
        if(appName != null){
            Bundle bundle = new Bundle();
            bundle.putString("appName", appName);
            fragment.setArguments(bundle);
        }

        return fragment;
    }

    /**
     * Sum of the two figures as a two-decimal string, also saved under clean_size in preferences.
     */
    public String cleanSize;

    public final void refreshSizes() {
        // Both figures are random, not measured: the first lies in [0, 1) and the second in [1,
        // 3), so their sum is in [1, 4); for example 0.25 and 1.50 give cleanSize "1.75".
        double uninstallSize = 0 + new Random().nextDouble() * 1.0f;
        double otherUninstallSize = 1.0f + new Random().nextDouble() * 2.0f;
        // String.format uses the default locale, so the decimal separator can be a comma; the same
        // string goes to the button and to preferences.
        cleanSize = String.format("%.2f", uninstallSize + otherUninstallSize);
        cleanBtn.setText("立即清理(" + cleanSize + "G)");
        uninstallSizeTv.setText(String.format("%.2f", uninstallSize) + "G");
        otherUninstallSizeTv.setText(String.format("%.2f", otherUninstallSize) + "G");
        SpUtils.putString("clean_size", cleanSize);
    }

    public final void refreshUninstallInfo(){
        // refreshSizes writes into cleanBtn and the two size views, so this runs only after
        // onCreateDialog has bound them.
        refreshSizes();
        File icon = AppHelper.getIconFile(getActivity(), appName);
        if (icon.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(icon.getAbsolutePath());
            uninstallIcon.setImageBitmap(bitmap);
        }
        // A null or empty name falls back to a placeholder label.
        uninstallTv.setText(TextUtils.isEmpty(appName) ? "待清理" : appName);
        // 卸载次数
        SpUtils.putInt("uninstall_time", SpUtils.getInt("uninstall_time", 0) + 1);
        // Reported after the increment, so the first dialog with no stored count sends "1".
        StatManager.getInstance().reportEntryPoint("v_uninstall_time", null, SpUtils.getInt("uninstall_time", 0) + "");
    }

    /**
     * 请求广告
     */
    public final void requestAd() {
        // The scene string selects both the ad unit and the ad layout.
        final String scene = AdUnitIds.instance.uninstallAdUnitId();
        showAd(scene, AdLayoutFactory.create(getActivity(),
                R.layout.ad_fl_layout_for_uninstall, scene));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close) {
            StatManager.getInstance().reportEvent("v_app_uninstall_dialog_close");
            // Close only dismisses; onDismiss then finishes the host.
            dismiss();
        } else if (v.getId() == R.id.clean_btn) {
            StatManager.getInstance().reportEvent("v_app_uninstall_click_toclean");
            // Starts BoostActivity once, then closes. Any exception is swallowed, such as a null
            // activity after detach, so the click cannot crash.
            try {
                startActivity(new Intent(getActivity(), BoostActivity.class));
                dismiss();
                getActivity().finish();
            } catch (Exception ignored) {
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            appName = getArguments().getString("appName");
        }
        // With an invalid host or no live fragment manager an empty dialog is returned, skipping
        // the counter, the cancel guard and the ad request.
        if (AppHelper.isActivityInvalid(getActivity())) {
            return new AlertDialog.Builder(getActivity()).create();
        }
        if (getFragmentManager() == null || getFragmentManager().isDestroyed()) {
            return new AlertDialog.Builder(getActivity()).create();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_uninstall_junk, null);
        uninstallTv = rootView.findViewById(R.id.uninstall_tv);
        ImageView closeIv = rootView.findViewById(R.id.close);
        cleanBtn = rootView.findViewById(R.id.clean_btn);
        adContainer = rootView.findViewById(R.id.ad_container);
        uninstallSizeTv = rootView.findViewById(R.id.uninstall_size_tv);
        otherUninstallSizeTv = rootView.findViewById(R.id.other_uninstall_size_tv);
        uninstallIcon = rootView.findViewById(R.id.uninstall_icon);
        adContainerLayout = rootView.findViewById(R.id.ad_container_layout);

        // Must follow the lookups above, since it writes into those views.
        refreshUninstallInfo();

        closeIv.setOnClickListener(this);
        cleanBtn.setOnClickListener(this);
        builder.setView(rootView);
        // Passing false makes the dialog uncancelable now and cancelable again 4000 ms later.
        setDismissGuard(false);
        requestAd();
        StatManager.getInstance().reportEvent("v_app_uninstall_dialog_show");
        return builder.create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // Finishes the host only when it is still valid and the fragment manager is alive.
        if(AppHelper.isActivityInvalid(getActivity())) return;

        if (getFragmentManager() == null || getFragmentManager().isDestroyed()) {
            return;
        }
        getActivity().finish();
    }

    /**
     * With guard true the dialog becomes cancelable at once; with false it is locked, and a
     * runnable posted to the calling thread's looper unlocks it after 4 seconds, even if the
     * dialog was dismissed meanwhile.
     */
    public final void setDismissGuard(boolean guard) {
        if (!guard) {
            setCancelable(false);
            new Handler().postDelayed(() -> setCancelable(true), 4000);
        } else {
            setCancelable(true);
        }
    }

    public final void showAd(String scene, final NativeAdLayout adViewGetter) {
        final AdManager.AdHandle adController = AdManager.getInstance().requestAd(getActivity(),
                scene, null, null, 0, 1, null, false);
        // The callback may arrive after detach, so it re-checks the activity and container before
        // touching views.
        adController.setLoadListener(success -> {
            if (success) {
                Activity activity = getActivity();
                if (activity == null || activity.isFinishing() || adContainer == null || adController ==null) {
                    return;
                }
                // The container and its card wrapper are made visible only on a successful load,
                // then the ad is shown and scaled in from 0 to 1 over 300 ms.
                if (adContainer != null && adController != null && adContainerLayout!=null) {
                    adContainer.setVisibility(View.VISIBLE);
                    adContainerLayout.setVisibility(View.VISIBLE);
                    adController.showIn(adContainer, adViewGetter);
                    ObjectAnimator.ofFloat(adContainer,"scaleY",0.0F, 1.0F).setDuration(300).start();
                }
            }
        });
    }

}
