/*
 * Builds, shows and closes an AlertDialog from subclass hooks that supply the title, a body view
 * or text, button labels, click handling and a post-show step. show runs buildDialog to fill an
 * AlertDialog.Builder, then createDialog, then shows the dialog, tints its buttons and calls
 * onShown. Closing is reported on two channels: closeListener hears a cancel or an explicit
 * dismiss, and dismissListener, which a queue sets through setDismissListener, hears the window's
 * dismissal. The context field is set in buildDialog, so subclass hooks that read it work only
 * from that point on.
 */
package com.melrilin.punch.wifimaster.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wifi.easy.v.R;

public abstract class BaseDialog implements DialogRequest {

    public DismissListener dismissListener;
    public CloseListener closeListener;
    public Context context;
    public AlertDialog.Builder dialogBuilder;
    public AlertDialog dialog;

    public BaseDialog(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public void createDialog() {
        dialog = dialogBuilder.create();
    }

    public final void notifyClose() {
        if (closeListener != null) {
            closeListener.onClose(this);
        }
    }

    public final void notifyDismiss() {
        if (dismissListener != null) {
            dismissListener.onDismiss(this);
        }
    }

    @Override
    public void show(Context context) {
        // Once a dialog has been built, later show calls do nothing, even after it was dismissed,
        // because dismiss never clears this field.
        if (dialog != null) {
            return;
        }

        try {
            buildDialog(context);
            createDialog();

            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dlg) {
                    Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                    if (negativeButton != null) {
                        negativeButton.setTextColor(context.getResources().getColor(R.color
                                .wfsdk_dialog_secondary_text_color));
                    }

                    Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    if (positiveButton != null) {
                        positiveButton.setTextColor(context.getResources().getColor(R.color.wfsdk_brand));
                    }

                    Button neutralButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                    if (neutralButton != null) {
                        neutralButton.setTextColor(context.getResources().getColor(R.color.wfsdk_brand));
                    }

                    onShown();
                }
            });
            dialog.show();

            // The builder gave the positive button a null listener. Replacing the button view's
            // own click listener after show means a tap calls onButtonClick without AlertDialog's
            // automatic dismiss, so the subclass decides whether the dialog closes.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onButtonClick(DialogButton.Positive);
                }
            });
        } catch (WindowManager.BadTokenException e) {
            if (dialog != null) {
                dialog.dismiss();
            }
            // A dialog that never showed dismisses without its listener, so the queue is told here
            notifyDismiss();
        }
    }

    public void buildDialog(Context context) {
        this.context = context;

        dialogBuilder = new AlertDialog.Builder(context, R.style.WFSDK_DialogStyle);
        LinearLayout holder = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.wfsdk_dialog_content_holder, null, false);

        LayoutInflater inflater = LayoutInflater.from(context);

        // This call only decides whether a custom view exists. wrapContent calls createContentView
        // again, and the view from that second call is the one placed in the dialog, so a subclass
        // that keeps the returned view in a field ends up holding the displayed one.
        View contentView = createContentView(inflater, holder);

        if (contentView != null) {
            dialogBuilder.setView(wrapContent(context));
        } else {
            String message = getContentText(context);

            // With neither a custom view nor text, no view is set and the dialog shows only its
            // title and buttons.
            if (!TextUtils.isEmpty(message)) {
                contentView = inflater.inflate(R.layout.wfsdk_dialog_base_content, holder, false);
                ((TextView) contentView.findViewById(R.id.dialog_content)).setText(message);
                dialogBuilder.setView(wrapContent(context));
            }
        }

        String title = getTitle(context);
        if (!TextUtils.isEmpty(title)) {
            dialogBuilder.setTitle(title);
        }

        String positive = getButtonText(context, DialogButton.Positive);
        if (!TextUtils.isEmpty(positive)) {
            dialogBuilder.setPositiveButton(positive, null);
        }

        String neutral = getButtonText(context, DialogButton.Neutral);
        if (!TextUtils.isEmpty(neutral)) {
            // Neutral and negative buttons keep AlertDialog's normal handling, so the dialog
            // dismisses itself after onButtonClick returns.
            dialogBuilder.setNeutralButton(neutral, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface,
                                    int i) {
                    onButtonClick(DialogButton.Neutral);
                }
            });
        }

        String negative = getButtonText(context, DialogButton.Negative);
        if (!TextUtils.isEmpty(negative)) {
            dialogBuilder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface,
                                    int i) {
                    onButtonClick(DialogButton.Negative);
                }
            });
        }

        // A cancel (back key or outside touch) goes to closeListener, and Android follows a cancel
        // with a dismiss, so dismissListener hears it as well.
        dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                notifyClose();
            }
        });

        dialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                notifyDismiss();
            }
        });
    }

    /**
     * A view inflated against holder carries its layout width and height, and these are copied
     * into FrameLayout params. A TextView from createMessageView has no params, so it gets full
     * width and wrap-content height.
     */
    public View wrapContent(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout holder = (LinearLayout) inflater.inflate(R.layout.wfsdk_dialog_content_holder, null, false);
        View messageView = createContentView(LayoutInflater.from(context), holder);
        if (messageView == null) {
            messageView = createMessageView(context, getContentText(context));
        }

        FrameLayout holdContent = holder.findViewById(R.id.hold_content);
        ViewGroup.LayoutParams messageViewParams = null;
        try {
            messageViewParams = messageView.getLayoutParams();
        } catch (Exception ignored) {
        }

        if (messageViewParams != null) {
            holdContent.addView(messageView, new FrameLayout.LayoutParams(messageViewParams));
        } else {
            holdContent.addView(messageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                    .LayoutParams.WRAP_CONTENT));
        }

        return holder;
    }

    @Override
    public void dismiss() {
        if (dialog == null) {
            return;
        }

        // notifyClose runs first, then dialog.dismiss fires the OnDismissListener and so
        // notifyDismiss, which means a queue hears of the close after closeListener does. Before
        // the first show this does nothing.
        notifyClose();
        dialog.dismiss();
    }

    public View createMessageView(Context context,
                                  String message) {
        TextView messageView = new TextView(context);
        messageView.setText(message);
        messageView.setTextAppearance(context, R.style.WFSDK_DialogMessageStyle);
        messageView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        return messageView;
    }

    /**
     * Returning null selects the text body from getContentText; this may run more than once per
     * show.
     */
    public abstract View createContentView(LayoutInflater inflater,
                                           ViewGroup parent);

    /**
     * A null or empty label leaves that button out of the dialog.
     */
    public abstract String getButtonText(Context context,
                                         DialogButton buttonType);

    public abstract void onButtonClick(DialogButton button);

    public abstract String getContentText(Context context);

    public abstract String getTitle(Context context);

    /**
     * Runs from the OnShowListener after the buttons have been tinted.
     */
    public abstract void onShown();

    @Override
    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }
}
