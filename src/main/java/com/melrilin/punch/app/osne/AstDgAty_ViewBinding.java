/*
 * Looks up the views of an AstDgAty inside a source view, stores them on the target, and routes
 * clicks on the close and clean views to the target's handlers through debounced listeners. The
 * two clickable views are also kept in this binder's own fields, so unbind can detach their
 * listeners after the target's fields are nulled. Binding happens once in the constructor; unbind
 * may run once, and a second call throws.
 */
package com.melrilin.punch.app.osne;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.wifi.easy.v.R;

import unnamed.DebouncedClickListener;
import unnamed.ViewBindingUtils;

public class AstDgAty_ViewBinding implements Unbinder {
    public AstDgAty target;

    public View viewClose;

    public View viewCleanBtn;

    @UiThread
    public AstDgAty_ViewBinding(final AstDgAty target, View source) {
        this.target = target;

        View view;
        // One lookup feeds both the typed field and the click listener, so a missing close id
        // fails with a message naming both the field and the method.
        view = ViewBindingUtils.findRequiredView(source, R.id.close, "field 'close' and method 'onCloseClicked'");
        target.close = ViewBindingUtils.castView(view, R.id.close, "field 'close'", ImageView.class);
        viewClose = view;
        // The anonymous listener captures the final target, so clicks still reach it after
        // this.target is nulled until unbind removes the listener.
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void doClick(View v) {
                target.onCloseClicked(v);
            }
        });
        target.title = ViewBindingUtils.findRequiredViewAsType(source, R.id.title_iv, "field 'title'", ImageView.class);
        target.cleanSize = ViewBindingUtils.findRequiredViewAsType(source, R.id.clean_size_tv, "field 'cleanSize'", TextView.class);
        view = ViewBindingUtils.findRequiredView(source, R.id.clean_btn, "field 'cleanBtn' and method 'onCleanClicked'");
        target.cleanBtn = ViewBindingUtils.castView(view, R.id.clean_btn, "field 'cleanBtn'", TextView.class);
        viewCleanBtn = view;
        view.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void doClick(View v) {
                target.onCleanClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AstDgAty target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.close = null;
        target.title = null;
        target.cleanSize = null;
        target.cleanBtn = null;

        // Listeners are removed through the views kept here, because the target's references were
        // cleared just above.
        viewClose.setOnClickListener(null);
        viewClose = null;
        viewCleanBtn.setOnClickListener(null);
        viewCleanBtn = null;
    }
}
