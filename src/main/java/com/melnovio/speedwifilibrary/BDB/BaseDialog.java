/*
 * Builds and shows an AlertDialog whose title, buttons and body come from abstract hooks that
 * subclasses fill in. show() runs buildDialog to set up the builder, then createDialog, then
 * attaches a show listener that colours the buttons and calls onShown, and finally swaps in its
 * own positive-button click handler. createContentLayout wraps the subclass view, or a plain
 * message view, in a holder layout. Two listeners report closing: dismissListener hears cancels
 * and explicit dismiss() calls, and resultListener hears every dismissal of the dialog window.
 */
package com.melnovio.speedwifilibrary.BDB;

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

import androidx.appcompat.app.AlertDialog;

import com.melnovio.speedwifilibrary.R;

public abstract class BaseDialog implements DialogContract {
    /**
     * Set by buildDialog and read only by createDialog, so buildDialog must run first.
     */
    public AlertDialog.Builder dialogBuilder;
    /**
     * Assigned by createDialog; once it is non-null, show() does nothing more, so each instance
     * shows at most once.
     */
    public AlertDialog dialog;
    /**
     * Kept from buildDialog so the show listener and subclasses can reach resources after the
     * build.
     */
    public Context context;

    /**
     * Fired from the dialog's OnDismissListener, so it runs on every close, whether by button,
     * cancel or dismiss().
     */
    public ResultListener resultListener;
    /**
     * Fired on cancel and on dismiss(), but not when AlertDialog closes itself after a neutral or
     * negative click.
     */
    public DismissListener dismissListener;

    public BaseDialog(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Fallback body used by createContentLayout when createContentView returns null; it has no
     * layout params, so it gets the MATCH_PARENT by WRAP_CONTENT default.
     */
    public View createMessageView(Context context, String message) {
        TextView messageView = new TextView(context);
        messageView.setText(message);
        messageView.setTextAppearance(context, R.style.LIB_DialogMessageStyle);
        messageView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        return messageView;
    }

    /**
     * Returning null makes the dialog fall back to getMessage; during one build this is called
     * twice, once here in buildDialog and again inside createContentLayout.
     */
    public abstract View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup);

    public abstract void onButtonClicked(ButtonType buttonType);

    /**
     * A null or empty result leaves that button off the dialog.
     */
    public abstract String getButtonText(Context context, ButtonType buttonType);

    public abstract String getTitle(Context context);

    public abstract String getMessage(Context context);

    public final void dispatchDismiss() {
        if (dismissListener != null) {
            dismissListener.onDismiss(this);
        }
    }

    public final void dispatchResult() {
        if (resultListener != null) {
            resultListener.onResult(this);
        }
    }

    /**
     * Throws a NullPointerException unless buildDialog has already set dialogBuilder.
     */
    public void createDialog() {
        dialog = dialogBuilder.create();
    }

    public void buildDialog(Context context) {
        this.context = context;
        dialogBuilder = new AlertDialog.Builder(context, R.style.LIB_DialogStyle);
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context)
                .inflate(R.layout.lib_dialog_content_holder, null, false);

        LayoutInflater inflater = LayoutInflater.from(context);
        // This result is only checked for null; the view that ends up in the dialog comes from the
        // second call in createContentLayout, so subclass fields that keep views end up pointing
        // at that second one.
        View content = createContentView(inflater, layout);
        // With no content view and an empty message, no custom view is set and the dialog shows
        // only title and buttons.
        if (content == null) {
            String message = getMessage(context);
            if (!TextUtils.isEmpty(message)) {
                View contentHolder = inflater.inflate(R.layout.lib_dialog_base_content,
                        layout, false);
                TextView textView = contentHolder.findViewById(R.id.dialog_content);
                textView.setText(message);
                dialogBuilder.setView(createContentLayout(context));
            }
        } else {
            dialogBuilder.setView(createContentLayout(context));
        }

        String title = getTitle(context);
        if (!TextUtils.isEmpty(title)) {
            dialogBuilder.setTitle(title);
        }

        String ok = getButtonText(context, ButtonType.Positive);
        if (!TextUtils.isEmpty(ok)) {
            // No listener here: show() installs a View.OnClickListener on this button after
            // dialog.show(), so a positive click never closes the dialog by itself and
            // onButtonClicked must call dismiss().
            dialogBuilder.setPositiveButton(ok, null);
        }

        String neutral = getButtonText(context, ButtonType.Neutral);
        if (!TextUtils.isEmpty(neutral)) {
            // Neutral and negative clicks go through DialogInterface listeners, so AlertDialog
            // also dismisses itself after onButtonClicked returns.
            dialogBuilder.setNeutralButton(neutral, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onButtonClicked(ButtonType.Neutral);
                }
            });
        }

        String negative = getButtonText(context, ButtonType.Negative);
        if (!TextUtils.isEmpty(negative)) {
            dialogBuilder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onButtonClicked(ButtonType.Negative);
                }
            });
        }

        // A cancel (back key or outside touch) is followed by a dismiss, so it reaches both
        // dismissListener and, via the listener below, resultListener.
        dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dispatchDismiss();
            }
        });

        // Every close path ends here, which makes resultListener the single hook for "dialog is
        // gone".
        dialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dispatchResult();
            }
        });
    }

    public abstract void onShown();

    @Override
    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    @Override
    public void show(Context context) {
        // Repeat calls are ignored because dialog is never set back to null.
        if (dialog != null) {
            return;
        }

        try {
            buildDialog(context);
            createDialog();

            // Set before dialog.show() so the colouring and onShown run once the window is up and
            // the buttons exist.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // Negative gets the secondary colour; positive and neutral get the brand
                    // colour.
                    Button button = BaseDialog.this.dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                    if (button != null) {
                        button.setTextColor(BaseDialog.this.context.getResources().getColor(R.color.lib_dialog_secondary_text_color));
                    }
                    button = BaseDialog.this.dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    if (button != null) {
                        button.setTextColor(BaseDialog.this.context.getResources().getColor(R.color.lib_brand));
                    }
                    button = BaseDialog.this.dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
                    if (button != null) {
                        button.setTextColor(BaseDialog.this.context.getResources().getColor(R.color.lib_brand));
                    }

                    BaseDialog.this.onShown();
                }
            });
            dialog.show();

            // Done after show() because AlertDialog creates its buttons then; replacing the click
            // handler here stops the automatic dismiss on positive clicks.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onButtonClicked(ButtonType.Positive);
                }
            });
        } catch (WindowManager.BadTokenException e) {
            // show() throws BadTokenException when the window token is no longer valid, for
            // example after its Activity has finished; any partly built dialog is dismissed so it
            // does not linger.
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    @Override
    public boolean isShowing() {
        // False both before the first show() and after the dialog has closed.
        if (dialog != null) {
            return dialog.isShowing();
        }
        return false;
    }

    /**
     * Returns the inflated holder with the body placed in its hold_content FrameLayout; this is
     * the view passed to setView.
     */
    public View createContentLayout(Context context) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        LinearLayout contentHolder = (LinearLayout) layoutInflater.inflate(R.layout.lib_dialog_content_holder,
                null, false);
        // A view inflated with contentHolder as parent but not attached carries layout params
        // generated by that parent, which the branch below reuses.
        View content = createContentView(LayoutInflater.from(context), contentHolder);
        if (content == null) {
            content = createMessageView(context, getMessage(context));
        }

        FrameLayout layout = contentHolder.findViewById(R.id.hold_content);
        ViewGroup.LayoutParams params = null;
        try {
            params = content.getLayoutParams();
        } catch (Exception e) {
            // fall back to default layout params below
        }
        if (params != null) {
            // params is typed as ViewGroup.LayoutParams, so this constructor copies only width and
            // height; any margins on the content view are not carried over.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(params);
            layout.addView(content, layoutParams);
        } else {
            layout.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }
        return contentHolder;
    }

    @Override
    public void dismiss() {
        // dismiss() before show() has no dialog to close and fires no listener.
        if (dialog == null) {
            return;
        }
        // Runs before dialog.dismiss(), so dismissListener always hears about an explicit dismiss
        // before resultListener does.
        dispatchDismiss();
        dialog.dismiss();
    }
}
