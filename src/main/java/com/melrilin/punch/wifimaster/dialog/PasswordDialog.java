/*
 * Asks for an access point's Wi-Fi password and starts ConnectingActivity with it. The Connect
 * button stays disabled until the field holds at least minLength characters, which is 5 or 8
 * depending on SpeedWiFi.isWep. The field starts with its text visible, and the icon at its right
 * end switches between visible and hidden text. On Connect the dialog closes, the typed key and a
 * source value go into its own access point info, and that info travels in the Intent with an
 * optional share flag.
 */
package com.melrilin.punch.wifimaster.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.melrilin.punch.wifimaster.activity.ConnectingActivity;
import com.melrilin.punch.wifimaster.utils.DeviceSettings;
import com.melrilin.punch.wifimaster.widget.XEditText;
import com.melnovio.speedwifilibrary.api.SpeedWiFi;
import com.melnovio.speedwifilibrary.api.SpeedWiFiAccessPointInfo;
import com.wifi.easy.v.R;

import java.util.Timer;
import java.util.TimerTask;

public class PasswordDialog extends BaseDialog implements View.OnClickListener {
    public String title;
    /**
     * true means the text is shown; it starts true to match the visible-password input type set in
     * createContentView.
     */
    public boolean showPassword = true;
    public View contentView;
    public SpeedWiFiAccessPointInfo accessPoint;

    public int minLength = 8;

    public PasswordDialog(String title,
                          SpeedWiFiAccessPointInfo accessPoint,
                          CloseListener listener) {
        super(listener);
        this.title = title;


        // The later setPSK and setFrom calls act on this new instance built from the argument.
        this.accessPoint = new SpeedWiFiAccessPointInfo(accessPoint);



        if (this.accessPoint != null) {
            // Minimum key length is 5 when SpeedWiFi.isWep returns true for the
            // capabilities, otherwise 8.
            if (SpeedWiFi.isWep(this.accessPoint.getCapabilities())) {
                this.minLength = 5;
            } else {
                this.minLength = 8;
            }
        }
    }

    @Override
    public String getTitle(Context context) {
        return title;
    }

    @Override
    public void onShown() {
        this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor
                (R.color.wfsdk_dialog_secondary_text_color));


        // java.util.Timer runs this task on its own background thread after 200 ms, asking the
        // input method to show the keyboard for the password field in the view kept by the latest
        // createContentView call.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                XEditText password = contentView.findViewById(R.id.password);
                InputMethodManager imm = (InputMethodManager) password.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(password, 0);
                // The one task is done, so the timer's thread ends
                timer.cancel();
            }
        }, 200);
    }

    @Override
    public View createContentView(LayoutInflater inflater,
                                  ViewGroup parent) {
        // This uses the context field set by buildDialog, so it works only after buildDialog has
        // run. It may run twice per show, each time inflating a new view and replacing
        // contentView.
        contentView = inflater.inflate(R.layout.wfsdk_dialog_input_password, parent, false);
        final XEditText input = contentView.findViewById(R.id.password);
        input.setFocusableInTouchMode(true);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // dialog stays null until createDialog runs, so text changes before then are
                // ignored. With WEP (minLength 5), four characters keep Connect disabled and grey,
                // a fifth enables it in the brand color, and deleting back to four disables it
                // again.
                if (dialog != null && dialog.getButton(DialogInterface.BUTTON_POSITIVE) != null) {
                    if (charSequence.length() < minLength) {
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor
                                (R.color.wfsdk_dialog_secondary_text_color));
                    } else {
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                                .setTextColor(context.getResources().getColor(R.color.wfsdk_brand));
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Gives 16 dp in pixels; the icon is given square bounds of this size because
        // setCompoundDrawables draws with the bounds already set.
        int iconSize = DeviceSettings.dpToPx(context, 16f);

        // Tapping the right icon toggles the password visibility
        input.setDrawableRightListener(new XEditText.DrawableRightListener() {
            @Override
            public void onDrawableRightClick(View view) {
                // A range selection collapses to the end of the text, so with 10 characters and 2
                // to 6 selected the caret lands at 10, while a plain caret at 3 stays at 3.
                // setSelection puts it back after the input type change.
                int index = input.getSelectionStart();
                if (index != input.getSelectionEnd()) {
                    index = input.getText().length();
                }

                Drawable visibilityIcon;
                // From the start state (showPassword true), the first tap hides the text, shows
                // wfsdk_ic_view and flips showPassword to false. The next tap shows the text again
                // with wfsdk_ic_view_on.
                if (!showPassword) {
                    visibilityIcon = ContextCompat.getDrawable(context, R.drawable.wfsdk_ic_view_on);
                    input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    visibilityIcon = ContextCompat.getDrawable(context, R.drawable.wfsdk_ic_view);
                    input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                input.setSelection(index);
                visibilityIcon.setBounds(0, 0, iconSize, iconSize);
                input.setCompoundDrawables(null, null, visibilityIcon, null);
                showPassword = !showPassword;
            }
        });

        // Initial state matches showPassword = true: visible-password input and the
        // wfsdk_ic_view_on icon.
        Drawable visibilityIcon = ContextCompat.getDrawable(context, R.drawable.wfsdk_ic_view_on);
        visibilityIcon.setBounds(0, 0, iconSize, iconSize);
        input.setCompoundDrawables(null, null, visibilityIcon, null);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        return contentView;
    }

    @Override
    public String getContentText(Context context) {
        return "";
    }

    @Override
    public String getButtonText(Context context,
                                DialogButton button) {
        // Neutral falls through to null, so no neutral button is built and only Positive and
        // Negative reach onButtonClick.
        switch (button) {
            case Positive:
                return context.getString(R.string.wfsdk_password_connect);
            case Negative:
                return context.getString(R.string.wfsdk_password_cancel);
        }
        return null;
    }

    @Override
    public void onButtonClick(DialogButton button) {
        switch (button) {
            case Positive:
                // dismiss notifies closeListener and the dismiss listener before the activity
                // starts; contentView can still be read after the window closes.
                dismiss();

                final Intent accessPointIntent = new Intent(context, ConnectingActivity.class);
                EditText input = contentView.findViewById(R.id.password);
                this.accessPoint.setPSK(input.getText().toString());
                this.accessPoint.setFrom(4);
                accessPointIntent.putExtra("intent_extra_accesspoint_info", this.accessPoint);

                final CheckBox shareAp = contentView.findViewById(R.id.wifi_share);
                // The share extra is added only when the box is checked. When it is unchecked the
                // key is absent from the Intent, not false.
                if (shareAp.isChecked()) {
                    accessPointIntent.putExtra("intent_extra_if_share_ap", true);
                }
                context.startActivity(accessPointIntent);
                break;
            default:
                // Negative is the only other button built, and it just closes the dialog.
                dismiss();
                break;
        }
    }

    @Override
    public void onClick(View v) {

    }
}
