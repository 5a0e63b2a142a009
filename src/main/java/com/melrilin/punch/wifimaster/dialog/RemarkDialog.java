/*
 * Lets the user edit a remark for the access point identified by accessPointId, starting from
 * initialRemark. OK swaps the form for a progress view and locks the button while the submit runs,
 * and the callback's message to handler either closes the dialog and passes the text to the
 * RemarkListener or restores the form with a status text. The positive button's click does not
 * auto-dismiss, so the dialog stays open during the request.
 */
package com.melrilin.punch.wifimaster.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.melnovio.speedwifilibrary.api.Callback;
import com.melnovio.speedwifilibrary.api.SpeedWiFi;
import com.melrilin.punch.wifimaster.widget.XEditText;
import com.wifi.easy.v.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Dialog for entering a remark for an access point; the positive button sends the text through
 * SpeedWiFi.submitRemark and the result comes back through the handler.
 */
public class RemarkDialog extends BaseDialog implements View.OnClickListener {

    public String title;
    public String accessPointId;
    public String initialRemark;
    public View contentView;
    public XEditText remarkInput;

    /**
     * A Handler made with no arguments binds to the Looper of the thread that constructs the
     * dialog, so handleMessage runs there whatever thread the callback uses.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 0: remark saved, 1: saving the remark failed
            switch (msg.what) {
                case 0:
                    dismiss();

                    // The constructor takes only a RemarkListener, so this cast matches what it
                    // passed to BaseDialog; the text is read after dismiss from the view that
                    // still exists.
                    RemarkListener listener = (RemarkListener) closeListener;
                    if (listener != null) {
                        listener.onRemarkSubmitted(remarkInput.getText().toString());
                    }
                    break;
                case 1:
                    // The failure path undoes onButtonClick: it re-enables and recolors the
                    // button, hides progress and shows the form again so the user can retry.
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                            .setTextColor(context.getResources().getColor(R.color.wfsdk_brand));
                    contentView.findViewById(R.id.remark_progressing)
                            .setVisibility(View.INVISIBLE);
                    contentView.findViewById(R.id.remark_container).setVisibility(View.VISIBLE);
                    TextView status = contentView.findViewById(R.id.remark_result);
                    status.setText(R.string.wfsdk_remark_result);
                    break;
            }
        }
    };


    public RemarkDialog(String title,
                        String apId,
                        String remark,
                        RemarkListener listener) {
        super(listener);
        this.title = title;


        this.accessPointId = apId;
        this.initialRemark = remark;
    }

    @Override
    public String getTitle(Context context) {
        return title;
    }

    @Override
    public void onShown() {
        // The button starts disabled even when initialRemark filled the field, because setText ran
        // before the TextWatcher was added; only a later edit that leaves at least one character
        // enables it.
        this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor
                (R.color.wfsdk_dialog_secondary_text_color));


        // Same 200 ms background-timer keyboard request as in the password dialog; in this layout
        // R.id.password is the remark field.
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
        contentView = inflater.inflate(R.layout.wfsdk_dialog_add_remark, parent, false);
        // contentView and remarkInput are both replaced on each call, and wrapContent's call is
        // the one displayed, so handler and onButtonClick read the field on screen.
        remarkInput = contentView.findViewById(R.id.password);

        // setText must come before addTextChangedListener, because dialog is still null here and
        // the watcher below does not check it.
        if (initialRemark != null) {
            remarkInput.setText(initialRemark);
        }

        remarkInput.setFocusableInTouchMode(true);
        remarkInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any non-empty text enables OK; clearing the field to zero characters disables
                // it.
                if (charSequence.length() < 1) {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor
                            (R.color.wfsdk_dialog_secondary_text_color));
                } else {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                            .setTextColor(context.getResources().getColor(R.color.wfsdk_brand));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        return contentView;
    }

    @Override
    public String getContentText(Context context) {
        return "";
    }

    @Override
    public String getButtonText(Context context,
                                DialogButton button) {
        switch (button) {
            case Positive:
                return context.getString(R.string.wfsdk_remark_ok);
            case Negative:
                return context.getString(R.string.wfsdk_remark_cancel);
        }
        return null;
    }

    @Override
    public void onButtonClick(DialogButton button) {
        switch (button) {
            case Positive:
                // Hides the form, shows progress and disables OK, so the remark cannot be sent
                // again while the request is pending.
                contentView.findViewById(R.id.remark_container).setVisibility(View.INVISIBLE);
                contentView.findViewById(R.id.remark_progressing).setVisibility(View.VISIBLE);
                this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor
                        (R.color.wfsdk_dialog_secondary_text_color));
                // The result goes through the handler, so the view changes in handleMessage run on
                // the handler's thread.
                SpeedWiFi.submitRemark(accessPointId, remarkInput.getText().toString(), new Callback() {
                    @Override
                    public void onResult(String s, boolean success) {
                        if (success) {
                            if (getHandler() != null) {
                                getHandler().sendEmptyMessage(0);
                            }
                        } else {
                            if (getHandler() != null) {
                                getHandler().sendEmptyMessage(1);
                            }
                        }
                    }
                });

                break;
            default:
                // Cancel, the only other button built, closes the dialog through dismiss, which
                // also notifies both listeners.
                dismiss();
                break;
        }
    }

    @Override
    public void onClick(View v) {

    }

    public Handler getHandler() {
        return handler;
    }

    public interface RemarkListener extends DialogRequest.CloseListener {
        void onRemarkSubmitted(String remark);
    }
}
