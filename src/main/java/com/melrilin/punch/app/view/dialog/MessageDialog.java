/*
 * Shows a full-screen message dialog with a title, content text, a done button and a cancel icon.
 * The constructor inflates and binds the layout and installs a default done handler that only
 * dismisses. The setters return this, so calls can be chained after create(). Back press and
 * outside touches are disabled, so the done button and the cancel icon are the only ways to
 * dismiss it.
 */
package com.melrilin.punch.app.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.wifi.easy.v.R;

public class MessageDialog extends Dialog {
    /**
     * These four fields stay null until ButterKnife.bind in initView fills them, so the
     * constructor must bind before touching any of them.
     */
    @BindView(R.id.alert_message_title_text)
    public TextView                 titleText;
    @BindView(R.id.alert_message_content_text)
    public TextView                 contentText;
    @BindView(R.id.alert_message_done_btn)
    public Button                   doneBtn;
    @BindView(R.id.alert_message_cancel_btn)
    public ImageView cancelBtn;

    public MessageDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
        // This is the default done handler. setDoneClickListener replaces it rather than adding to
        // it.
        doneBtn.setOnClickListener(view -> dismiss());
    }

    public MessageDialog(@NonNull Context context) {
        // Uses the dialogNoBg style as the theme.
        this(context, R.style.dialogNoBg);
    }

    public static MessageDialog create(Context context, String message) {
        return new MessageDialog(context).setContent(message);
    }

    /**
     * dismiss() runs before the callback. A null listener still leaves a button that dismisses the
     * dialog.
     */
    public MessageDialog setDoneClickListener(View.OnClickListener clickListener) {
        doneBtn.setOnClickListener(view -> {
            dismiss();
            if (clickListener != null)
                clickListener.onClick(view);
        });
        return this;
    }

    public MessageDialog setDoneText(String doneText) {
        doneBtn.setText(doneText);
        return this;
    }

    /**
     * Declared final because the constructor calls it, and a subclass override would otherwise run
     * before the subclass is initialised.
     */
    public final void initView(Context context) {
        View v = LayoutInflater.from(context).inflate(R.layout.alert_message_dialog, null);
        setContentView(v);
        // Color 0 is fully transparent, so only the inflated layout's own background is visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        ButterKnife.bind(this, v);
        setCanceledOnTouchOutside(false);
        // Combined with the line above, this blocks both outside touches and the back key, so only
        // the two buttons can close the dialog.
        setCancelable(false);
        cancelBtn.setOnClickListener(view -> dismiss());
    }

    public MessageDialog setContent(String content) {
        contentText.setText(content);
        return this;
    }

    /**
     * Overloads Dialog.setTitle(CharSequence) for String only. It writes to titleText, not the
     * window title, and a non-String CharSequence would go to Dialog's version instead.
     */
    public MessageDialog setTitle(String title) {
        titleText.setText(title);
        return this;
    }
}
