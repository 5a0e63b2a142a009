/*
 * Fills LockScreenActivity's annotated view fields from the inflated layout and clears them again
 * on unbind. The ad_container id is looked up twice, once for mAdContainer and once as the second
 * entry of adContainerGroups, so both refer to the same view. unbind works only once, because it
 * nulls target before clearing the fields.
 */
package com.melrilin.punch.app.osne;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.wifi.easy.v.R;

import butterknife.internal.Utils;

public class LockScreenActivity_ViewBinding implements Unbinder {
  public LockScreenActivity target;

  @UiThread
  public LockScreenActivity_ViewBinding(LockScreenActivity target, View source) {
    this.target = target;

    target.mForegroundLayout = Utils.findRequiredViewAsType(source, R.id.lockscreen_view, "field 'mForegroundLayout'", RelativeLayout.class);
    target.mSlideToUnlock = Utils.findRequiredViewAsType(source, R.id.slide_to_unlock, "field 'mSlideToUnlock'", RelativeLayout.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTime'", TextView.class);
    target.mWeek = Utils.findRequiredViewAsType(source, R.id.week, "field 'mWeek'", TextView.class);
    target.mAdContainer = Utils.findRequiredViewAsType(source, R.id.ad_container, "field 'mAdContainer'", ViewGroup.class);
    target.newsFragment = Utils.findRequiredViewAsType(source, R.id.news_fragment, "field 'newsFragment'", FrameLayout.class);
    // The order here, top container first, then ad_container, is the order in which showNativeAds
    // receives them.
    target.adContainerGroups = Utils.arrayFilteringNull(new ViewGroup[]{
        Utils.findRequiredViewAsType(source, R.id.ad_container_top, "field 'adContainerGroups'", ViewGroup.class),
        Utils.findRequiredViewAsType(source, R.id.ad_container, "field 'adContainerGroups'", ViewGroup.class)});
  }

  @Override
  @CallSuper
  public void unbind() {
    LockScreenActivity target = this.target;
    // A second unbind finds target already null and throws, instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mForegroundLayout = null;
    target.mSlideToUnlock = null;
    target.mTime = null;
    target.mWeek = null;
    target.mAdContainer = null;
    target.newsFragment = null;
    target.adContainerGroups = null;
  }
}
