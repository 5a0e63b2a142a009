/*
 * Binds XMActivity's actWebView to the layout's web_view and clears it on unbind. unbind works
 * once; a second call finds target null and throws IllegalStateException.
 */
package com.melrilin.punch.app.osne;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.wifi.easy.v.R;

import butterknife.internal.Utils;

public class XMActivity_ViewBinding implements Unbinder {
  public XMActivity target;

  @UiThread
  public XMActivity_ViewBinding(XMActivity target, View source) {
    this.target = target;

    // Fails if web_view is missing from the layout or is not a WebView.
    target.actWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'actWebView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    XMActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actWebView = null;
  }
}
