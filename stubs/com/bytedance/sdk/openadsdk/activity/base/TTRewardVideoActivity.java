package com.bytedance.sdk.openadsdk.activity.base;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornerel.ads.core.api.TorneRelAdLoader;
import com.tornerel.ads.core.api.ad.mixfull.MixFullScreenAd;

/**
 * Stand-in for Pangle's rewarded video activity (the ad SDK is not served): a titled page with one
 * ad button and a close, for the full-screen ad of the unit its intent names.
 */
public class TTRewardVideoActivity extends Activity {
    public Button adButton;
    public Button closeButton;
    private MixFullScreenAd ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String unit = getIntent().getStringExtra(MixFullScreenAd.EXTRA_AD_UNIT);
        ad = unit == null ? null : TorneRelAdLoader.getMixFullScreenAd(this, unit);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("激励视频");
        title.setTextSize(20);
        adButton = new Button(this);
        adButton.setText("立即查看");
        adButton.setOnClickListener(v -> {
            if (ad != null) {
                ad.onPageClicked();
            }
        });
        closeButton = new Button(this);
        closeButton.setText("关闭");
        closeButton.setOnClickListener(v -> finish());
        page.addView(title);
        page.addView(adButton);
        page.addView(closeButton);
        setContentView(page);
        if (ad != null) {
            ad.onPageShown();
        }
    }

    @Override
    public void finish() {
        if (ad != null) {
            ad.onPageClosed();
            ad = null;
        }
        super.finish();
    }
}
