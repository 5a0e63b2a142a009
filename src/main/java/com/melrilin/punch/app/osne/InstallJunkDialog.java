/*
 * Shows a dialog naming an installed app, with its icon when a file exists, a clean button, a
 * close button and a native ad slot. onCreateDialog reads the app name from the arguments written
 * by newInstance, inflates the layout, fills the text, counts the show in preferences, and starts
 * an ad request whose load callback later places the ad in adContainer. Both buttons start
 * BoostActivity, directly or through SplashAdActivity, and dismiss; onDismiss then finishes the
 * host activity whenever it is still valid, so the dialog and its host close together.
 */
package com.melrilin.punch.app.osne;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.melrilin.punch.app.activity.SplashAdActivity;
import com.wifi.easy.v.R;

import java.io.File;

import com.melrilin.punch.app.constant.adunit.AdUnitIds;
import com.melrilin.punch.app.manager.AdLayoutFactory;
import com.melrilin.punch.app.manager.AdManager;
import com.melrilin.punch.app.stat.StatManager;
import com.melrilin.punch.app.utils.AppHelper;
import com.melrilin.punch.app.utils.SpUtils;
import com.melrilin.punch.wifimaster.activity.BoostActivity;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;

/**
 * Dialog shown after an app is installed. It follows the uninstall dialog's flow, but close also
 * launches BoostActivity, and the window background is transparent.
 */
public class InstallJunkDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Stays null when created without arguments; showInstallSuccess then uses the fallback label.
     */
    public String appName;
    public ImageView cleanBtn;
    public TextView uninstallTv;
    public FrameLayout adContainer;
    public ImageView uninstallIcon;

    /**
     * A null name leaves the arguments unset, so onCreateDialog keeps appName null.
     */
    public static InstallJunkDialog newInstance(String appName) {
        InstallJunkDialog fragment = new InstallJunkDialog();
        if(appName != null){
            Bundle bundle = new Bundle();
            bundle.putString("appName", appName);
            fragment.setArguments(bundle);
        }

        return fragment;
    }

    public final void showInstallSuccess() {
        // The icon is decoded only when the file exists; otherwise the image view keeps what the
        // layout gives it.
        File icon = AppHelper.getIconFile(getActivity(), appName);
        if (icon.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(icon.getAbsolutePath());
            uninstallIcon.setImageBitmap(bitmap);
        }
        // TextUtils.isEmpty treats null and an empty string alike, so either one takes the
        // fallback text instead of the name.
        uninstallTv.setText(String.format("您已成功安装【%s】", TextUtils.isEmpty(appName) ? "应用" : appName));
        //安装次数
        SpUtils.putInt("install_time", SpUtils.getInt("install_time", 0) + 1);
        // The value is read after the increment above, so with no stored count the first report
        // sends "1".
        StatManager.getInstance().reportEntryPoint("v_install_time", null, SpUtils.getInt("install_time", 0) + "");
    }

    /**
     * 请求广告
     */
    public final void requestAd() {
        // The same scene string picks both the ad unit and the layout built for it.
        final String scene = AdUnitIds.instance.installAdUnitId();
        showAd(scene, AdLayoutFactory.create(getActivity(),
                R.layout.ad_fl_layout_for_bottom_short_card, scene));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close) {
            StatManager.getInstance().reportEvent("v_ap_install_dialog_close");
            // Close launches BoostActivity through SplashAdActivity before dismissing. onDismiss then
            // finishes the host.
            SplashAdActivity.launch(getActivity(), BoostActivity.class);
            dismiss();
        } else if (v.getId() == R.id.clean_btn) {
            StatManager.getInstance().reportEvent("v_ap_install_click_toclean");
            try {
                Intent intent = new Intent(getActivity(), BoostActivity.class);
                // The cleaner starts once, told that it came from this dialog.
                intent.putExtra("extra_dialog_type",true);
                startActivity(intent);
                dismiss();
                getActivity().finish();
            } catch (Exception ignored) {
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Arguments are read here, so appName is set before showInstallSuccess uses it below.
        if (getArguments() != null) {
            appName = getArguments().getString("appName");
        }

        // With an invalid host or a missing or destroyed fragment manager, an empty AlertDialog is
        // returned and no views, counter or ad request are touched.
        if (AppHelper.isActivityInvalid(getActivity())) {
            return new AlertDialog.Builder(getActivity()).create();
        }
        if (getFragmentManager() == null || getFragmentManager().isDestroyed()) {
            return new AlertDialog.Builder(getActivity()).create();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Inflated with a null parent because AlertDialog.Builder.setView attaches it later.
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.dialog_install_junk, null);
        uninstallTv = rootView.findViewById(R.id.uninstall_tv);
        ImageView closeIv = rootView.findViewById(R.id.close);
        cleanBtn = rootView.findViewById(R.id.clean_btn);
        adContainer = rootView.findViewById(R.id.ad_container);
        uninstallIcon = rootView.findViewById(R.id.uninstall_icon);
        // 展示安装信息
        showInstallSuccess();
        closeIv.setOnClickListener(this);
        cleanBtn.setOnClickListener(this);
        builder.setView(rootView);
        // requestAd runs after the view lookups, since its load callback reads adContainer.
        requestAd();
        StatManager.getInstance().reportEvent("v_ap_install_dialog_show");
        return builder.create();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // The same guards as in onCreateDialog keep finish from running on an invalid host or
        // without a live fragment manager.
        if(AppHelper.isActivityInvalid(getActivity())) return;

        if (getFragmentManager() == null || getFragmentManager().isDestroyed()) {
            return;
        }
        getActivity().finish();
    }

    /**
     * requestAd returns a handle at once and the listener fires later, possibly after the dialog
     * is gone, so it re-checks the activity and container before showing.
     */
    public final void showAd(String scene, final NativeAdLayout adViewGetter) {
        final AdManager.AdHandle adController = AdManager.getInstance().requestAd(getActivity(),
                scene, null, null, 0, 1, null, false);
        adController.setLoadListener(success -> {
            if (success) {
                Activity activity = getActivity();
                if (activity == null || activity.isFinishing() || adContainer == null || adController ==null) {
                    return;
                }
                if (adContainer != null && adController != null ) {
                    adController.showIn(adContainer, adViewGetter);
                    // The container grows vertically from 0 to full height over 300 ms as the ad
                    // appears.
                    ObjectAnimator.ofFloat(adContainer,"scaleY",0.0F, 1.0F).setDuration(300).start();
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Replaces the window's default background with a transparent one so only the inflated
        // layout is drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return super.onCreateView(inflater, container, savedInstanceState);
    }

}
