package com.melrilin.punch.app.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.melrilin.punch.app.AppInitializer;
import com.melrilin.punch.app.fragment.PunchFragment;
import com.melrilin.punch.app.manager.PrivacyManager;
import com.melrilin.punch.app.manager.RewardTaskApi;
import com.melrilin.punch.app.market.MarketChargeFragment;
import com.melrilin.punch.app.utils.DateUtils;
import com.melrilin.punch.app.utils.SpUtils;
import com.melrilin.punch.app.view.dialog.MessageDialog;
import com.melrilin.punch.wifimaster.fragment.SettingFragment;
import com.melrilin.punch.wifimaster.fragment.ToolFragment;
import com.nefarian.privacy.policy.PrivacyPolicyManager;
import com.wifi.easy.v.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen: a pager of the app's tabs with the tab buttons below it.
 */
public class MainActivity extends _BaseActivity implements RewardTaskApi.UiCallback {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<View> tabButtons = new ArrayList<>();
    private ViewPager viewPager;

    /**
     * The tab order set here fixes each tab's pager position. fragments and tabButtons must stay
     * index-aligned for the click handlers and selectTab.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The lock screen's gate reads the day the app was last launched.
        SpUtils.putString("sp_last_launch_data", DateUtils.format(DateUtils.DAY_FORMAT));
        setContentView(R.layout.activity_main);
        viewPager = findViewById(R.id.main_view_pager);
        // Tabs in order: home (main_tab_btn_1), battery (2), tools (3), settings (5); addTab each.
        addTab(R.id.main_tab_btn_1, new PunchFragment());
        addTab(R.id.main_tab_btn_2, new MarketChargeFragment());
        addTab(R.id.main_tab_btn_3, new ToolFragment());
        addTab(R.id.main_tab_btn_5, new SettingFragment());
        // Only the visible tab's fragment reaches the resumed state; the others stop at started.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        // Keeps the button highlight in step with swipes and with setCurrentItem calls.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // The listener does not fire for the first page, so tab 0 is highlighted here.
        selectTab(0);
        askPrivacyAgreement();
    }

    /**
     * Until the user agrees, stats and ads stay off and each start asks again; agreeing starts the
     * ad SDK.
     */
    private void askPrivacyAgreement() {
        if (PrivacyManager.getInstance(this).isAgreed()) {
            return;
        }
        // The Cancel button has no action, so declining only closes the dialog; the check runs
        // again on the next onCreate.
        PrivacyPolicyManager pages = new PrivacyPolicyManager.Builder(this).build();
        String policy = getString(R.string.setting_privacy);
        String agreement = getString(R.string.setting_user_agreement);
        SpannableString message = new SpannableString(getString(R.string.privacy_agreement, policy, agreement));
        link(message, policy, pages::showPrivacyPolicy);
        link(message, agreement, pages::showUserAgreement);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.privacy_agreement_title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.privacy_agree, (d, which) -> {
                    PrivacyManager.getInstance(this).agree();
                    // Ads start right after agreeing, without waiting for a restart.
                    AppInitializer.initAdIfNeeded(this, true);
                })
                .setNegativeButton(R.string.privacy_disagree, null)
                .show();
        ((TextView) dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Marks the first occurrence of word. The word must appear in text: indexOf gives -1
     * otherwise, and setSpan rejects that range.
     */
    private static void link(SpannableString text, String word, Runnable open) {
        int start = text.toString().indexOf(word);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                open.run();
            }
        }, start, start + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * The tab's position is the list size before the add, so the first tab is 0.
     */
    private void addTab(int buttonId, Fragment fragment) {
        final int position = fragments.size();
        View button = findViewById(buttonId);
        button.setVisibility(View.VISIBLE);
        // Jumps without a scroll animation; onPageSelected then updates the buttons.
        button.setOnClickListener(v -> viewPager.setCurrentItem(position, false));
        fragments.add(fragment);
        tabButtons.add(button);
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabButtons.size(); i++) {
            tabButtons.get(i).setSelected(i == position);
        }
    }

    @Override
    public void showMessage(String message) {
        // A dialog cannot be shown on a finishing activity, so the message is dropped.
        if (!isFinishing()) {
            MessageDialog.create(this, message).show();
        }
    }

    @Override
    public boolean isActivityFinishing() {
        return isFinishing();
    }

    @Override
    public void onDialogDismiss() {
    }
}
