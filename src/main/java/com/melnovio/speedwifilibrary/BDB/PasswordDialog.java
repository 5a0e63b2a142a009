/*
 * Password-entry dialog built on BaseDialog for a selected access point; it starts
 * SpeedWiFi.connectToNetwork when the user confirms. The minimum length is set once in the
 * constructor: 5 for WEP networks and 8 for all others. A TextWatcher keeps the Connect button
 * disabled and greyed until the text reaches that length, and a right-side drawable switches the
 * field between visible and masked text. onShown disables Connect at first and opens the soft
 * keyboard shortly afterwards. Analytics events are logged when the dialog is created, on Connect
 * and on Cancel.
 */
package com.melnovio.speedwifilibrary.BDB;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.melnovio.speedwifilibrary.R;
import com.melnovio.speedwifilibrary.analytics.AnalyticsTracker;
import com.melnovio.speedwifilibrary.api.SpeedWiFi;
import com.melnovio.speedwifilibrary.api.SpeedWiFiAccessPointInfo;

import java.util.Timer;
import java.util.TimerTask;

public class PasswordDialog extends BaseDialog implements View.OnClickListener {

    public View contentView;
    public String title;
    /**
     * Starts true to match the visible-password input type and eye icon set at the end of
     * createContentView.
     */
    public boolean passwordVisible = true;
    public int minPasswordLength = 8;

    public XEditText passwordInput;

    public SpeedWiFiAccessPointInfo accessPointInfo;

    /**
     * Logs the dialog-shown analytics event as soon as the object is created, before show() is
     * called.
     */
    public PasswordDialog(String title, SpeedWiFiAccessPointInfo info, DismissListener dismissListener) {
        super(dismissListener);
        AnalyticsTracker.getInstance().showPasswordDialog();
        this.title = title;
        this.accessPointInfo = new SpeedWiFiAccessPointInfo(info);
        if (accessPointInfo != null && SpeedWiFi.isWep(this.accessPointInfo.getCapabilities())) {
            minPasswordLength = 5;
        } else {
            minPasswordLength = 8;
        }
    }


    /**
     * Rounds to the nearest pixel, for example 16dp at density 2.0 gives (int)(32 + 0.5) = 32.
     * Without a context or display metrics it falls back to three pixels per dp.
     */
    public int dpToPx(Context c, float dpValue) {
        if (c == null || c.getResources() == null
                || c.getResources().getDisplayMetrics() == null) {
            return (int) (3 * dpValue);
        }
        final float scale = c.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        // BaseDialog calls this twice per build, so contentView and passwordInput end up holding
        // the views from the last call, which are the ones shown.
        this.contentView = inflater.inflate(R.layout.lib_dialog_input_password, container, false);
        this.passwordInput = contentView.findViewById(R.id.password);
        this.passwordInput.setFocusableInTouchMode(true);

        this.passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The dialog is null while the view is still being built, and the watcher only
                // acts once the dialog exists.
                if (dialog != null && dialog.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
                    // With a limit of 8, seven characters disable Connect and grey it; the eighth
                    // character enables it and restores the brand colour.
                    if (s.length() < minPasswordLength) {
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                                .setTextColor(context.getResources().getColor(R.color.lib_dialog_secondary_text_color));
                    } else {
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                                .setTextColor(context.getResources().getColor(R.color.lib_brand));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The eye icon is drawn at 16dp square, scaled by dpToPx.
        int eightDp = dpToPx(context, 16);
        this.passwordInput.setDrawableRightListener(new XEditText.DrawableRightListener() {
            @Override
            public void onDrawableRightClick(View v) {
                // setInputType resets the cursor, so the position is saved first; when a range is
                // selected, the cursor goes to the end of the text instead.
                int index = passwordInput.getSelectionStart();
                if (index != passwordInput.getSelectionEnd()) {
                    index = passwordInput.getText().length();
                }
                // Each tap flips between visible and masked text, updating the icon and
                // passwordVisible together so they stay in step.
                if (!passwordVisible) {
                    Drawable drawable = ContextCompat.getDrawable(context, R.drawable.lib_ic_view_on);
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    passwordInput.setSelection(index);
                    drawable.setBounds(0, 0, eightDp, eightDp);
                    passwordInput.setCompoundDrawables(null, null, drawable, null);
                    passwordVisible = true;
                } else {
                    Drawable drawable = ContextCompat.getDrawable(context, R.drawable.lib_ic_view);
                    passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                            | InputType.TYPE_CLASS_TEXT);
                    passwordInput.setSelection(index);
                    drawable.setBounds(0, 0, eightDp, eightDp);
                    passwordInput.setCompoundDrawables(null, null, drawable, null);
                    passwordVisible = false;
                }
            }
        });

        // Initial state: plain visible text with the "view on" icon.
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.lib_ic_view_on);
        drawable.setBounds(0, 0, eightDp, eightDp);
        this.passwordInput.setCompoundDrawables(null, null, drawable, null);
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        return contentView;
    }

    @Override
    public String getButtonText(Context context, ButtonType buttonType) {
        // Neutral returns null, so no neutral button is added.
        switch (buttonType) {
            case Positive:
                return context.getString(R.string.lib_password_connect);
            case Negative:
                return context.getString(R.string.lib_password_cancel);
        }
        return null;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onButtonClicked(ButtonType buttonType) {
        // The positive button does not close the dialog by itself (see BaseDialog.show), so
        // dismiss() is called here before the connect request.
        if (buttonType == ButtonType.Positive) {
            dismiss();
            AnalyticsTracker.getInstance().clickPasswordConnect();
            // The password is read after dismiss(); the field view still holds its text at that
            // point.
            SpeedWiFi.connectToNetwork("OOA_" + accessPointInfo.getSSID(), accessPointInfo.getBSSID(), passwordInput.getText().toString(), accessPointInfo.getCapabilities(), true);
        } else {
            // Also reached for Neutral, though no neutral button is created.
            AnalyticsTracker.getInstance().clickPasswordCancel();
            dismiss();
        }
    }

    @Override
    public String getTitle(Context context) {
        return title;
    }

    @Override
    public void onShown() {
        // The field starts empty and the watcher has not fired yet, so Connect is disabled here
        // explicitly.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .setTextColor(context.getResources().getColor(R.color.lib_dialog_secondary_text_color));
        final Timer statusTimer = new Timer();
        // Requests the soft keyboard for the password field 200 ms after the dialog appears; the
        // request runs on the Timer's own thread.
        statusTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                EditText editText = contentView.findViewById(R.id.password);
                InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, 0);
                // The one task is done, so the timer's thread ends
                statusTimer.cancel();
            }
        }, 200);
    }

    @Override
    public String getMessage(Context context) {
        // Never shown, because createContentView always returns a view.
        return "";
    }
}
