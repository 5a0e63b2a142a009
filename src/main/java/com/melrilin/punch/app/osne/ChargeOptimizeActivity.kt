/*
 * Shows up to 20 randomly chosen user-installed apps, removes the top entry every 401 to 700 ms
 * until none remain, then reveals a completion layout with ads. onCreate builds AppAdapter from
 * loadInstalledApps and starts the cycle through scheduleRefresh. refreshTask then calls
 * removeFirstApp and either reschedules itself or calls showDoneLayout. Each delayed callback is
 * posted on the RecyclerView, and onDestroy cancels it through that view. Both the back press and
 * the done step try an interstitial first and take their normal path when none is shown.
 */
package com.melrilin.punch.app.osne

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import android.util.Log
import com.melrilin.punch.app.activity._BaseActivity
import com.melrilin.punch.app.constant.adunit.AdUnitIds
import com.melrilin.punch.app.manager.AdLayoutFactory
import com.melrilin.punch.app.manager.LoginStateHelper
import com.melrilin.punch.app.stat.StatManager
import com.wifi.easy.v.R
import kotlin.random.Random

class ChargeOptimizeActivity : _BaseActivity() {
    // Removes one app per tick until the list is empty, then shows the result
    val refreshTask = Runnable {
        // A null adapter ends the cycle as well, because a null safe call compared with true gives
        // false.
        if (adapter?.removeFirstApp() == true) {
            scheduleRefresh()
        } else {
            showDoneLayout()
        }
    }

    var adapter: AppAdapter? = null

    override fun onBackPressed() {
        // showInterstitial reports whether an ad was shown; if one was, the activity finishes from
        // onAdClosed instead of taking the default back handling.
        val showed = LoginStateHelper.showInterstitial(
            this, AdUnitIds.instance.interstitialUnit(),
            object : LoginStateHelper.AdListener() {
                override fun onAdClosed() {
                    super.onAdClosed()
                    finish()
                }
            }
        )
        if (showed) {
            return
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_charge_optimize)
        StatManager.getInstance().reportEvent("charge_consumption_show")
        findViewById<ImageView>(R.id.btnBack).setOnClickListener {
            onBackPressed()
        }
        // Preloads the interstitial that the back press and showDoneLayout later try to show.
        LoginStateHelper.loadInterstitial(this, AdUnitIds.instance.interstitialUnit(), null)
        adapter = AppAdapter(loadInstalledApps())
        findViewById<RecyclerView>(R.id.recyclerView)?.adapter = adapter
        scheduleRefresh()
        val adContainer = findViewById<FrameLayout>(R.id.ongoing_ad_container)
        loadAd(adContainer, R.layout.ad_fl_big_card_layout_for_insert_scan)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the pending refreshTask from the same view it was posted on, so no further
        // removals or showDoneLayout calls run after destruction.
        findViewById<RecyclerView>(R.id.recyclerView)?.removeCallbacks(refreshTask)
    }

    // Up to 20 random user-installed apps, excluding this one
    fun loadInstalledApps(): MutableList<PackageInfo> {
        return packageManager.getInstalledPackages(0)
            .toMutableList()
            .filter {
                // Packages without application info are dropped here, which the !! in
                // onBindViewHolder relies on.
                val info = it.applicationInfo ?: return@filter false
                Log.d("ChargeOptimizeActivity", info.packageName + " : ${info.flags}")
                // An app is kept only if neither the system flag nor the updated-system flag is
                // set, so preinstalled apps and their updates are excluded.
                info.flags and ApplicationInfo.FLAG_SYSTEM == 0
                        && info.flags and ApplicationInfo.FLAG_UPDATED_SYSTEM_APP == 0
                        && info.packageName != packageName
            }
            .shuffled()
            .take(20)
            .toMutableList()
    }

    private fun scheduleRefresh() {
        // The random part runs from 1 to 300 inclusive, so the total delay is 401 to 700 ms; a
        // draw of 1 gives 401 ms.
        val delay = (1..300).random(Random)
        findViewById<RecyclerView>(R.id.recyclerView)?.postDelayed(refreshTask, delay + 400L)
    }

    private fun showDoneLayout() {
        findViewById<LottieAnimationView>(R.id.lottieView).visibility =
            View.INVISIBLE
        findViewById<LinearLayout>(R.id.doneLayout).visibility = View.VISIBLE
        val adContainer = findViewById<FrameLayout>(R.id.adContainer)
        // If an interstitial is shown, the native ad loads into adContainer only after it closes;
        // otherwise it loads right away.
        val showed = LoginStateHelper.showInterstitial(
            this, AdUnitIds.instance.interstitialUnit(),
            object : LoginStateHelper.AdListener() {
                override fun onAdClosed() {
                    super.onAdClosed()
                    loadAd(
                        adContainer,
                        R.layout.ad_fl_native_scan_clean_result_layout
                    )
                }
            }
        )
        if (showed) {
            return
        }
        loadAd(
            adContainer,
            R.layout.ad_fl_native_scan_clean_result_layout
        )
    }

    /**
     * Inflates the given layout for the native card unit through AdLayoutFactory and passes it,
     * with the container, to loadNativeAd.
     */
    private fun loadAd(adLayout: ViewGroup, @LayoutRes resId: Int) {
        val adId = AdUnitIds.instance.nativeCardUnit()
        LoginStateHelper.loadNativeAd(
            this, adLayout, adId, AdLayoutFactory.create(
                this, resId, adId
            ), ScanAdListener()
        )
    }

    /**
     * Adds no behavior beyond the base listener's onAdLoaded.
     */
    class ScanAdListener : LoginStateHelper.AdListener() {
        override fun onAdLoaded() {
            super.onAdLoaded()
        }
    }

    /**
     * Looks up the title and icon views once, when the item layout is inflated.
     */
    class AppHolder constructor(v: View) : RecyclerView.ViewHolder(v) {
        val title: TextView = v.findViewById<TextView>(R.id.text)
        val icon: ImageView = v.findViewById<ImageView>(R.id.icon)
    }

    inner class AppAdapter(private val installedPackages: MutableList<PackageInfo>) :
        RecyclerView.Adapter<AppHolder>() {
        override fun getItemCount(): Int {
            return installedPackages.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppHolder {
            return AppHolder(layoutInflater.inflate(R.layout.list_item_app, parent, false))
        }

        override fun onBindViewHolder(holder: AppHolder, pos: Int) {
            val app = installedPackages[pos]
            holder.apply {
                title.text = app.applicationInfo!!.loadLabel(packageManager)
                icon.setImageDrawable(app.applicationInfo!!.loadIcon(packageManager))
            }
        }

        /**
         * Always removes index 0 and notifies only that position, so the list shrinks from the
         * top. With 20 apps, 20 calls return true and the 21st returns false, which ends
         * refreshTask.
         */
        fun removeFirstApp(): Boolean {
            if (installedPackages.isEmpty()) {
                return false
            }
            installedPackages.removeAt(0)
            notifyItemRemoved(0)
            return true
        }
    }
}
