/*
 * Base fragment that keeps at most one tracked message dialog and answers the
 * RewardTaskApi.UiCallback calls. Messages become dialogs, a dismiss callback clears the tracked
 * dialog, and the activity counts as finishing when it is closing or gone. It also turns
 * visibility hints into onUserVisible and onUserInvisible calls that subclasses can override.
 */
package com.melrilin.punch.app.fragment;

import android.app.Dialog;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.melrilin.punch.app.manager.RewardTaskApi;
import com.melrilin.punch.app.view.dialog.MessageDialog;

public class _BaseFragment extends Fragment implements RewardTaskApi.UiCallback {
    public MessageDialog currentDialog;

    /**
     * Shows nothing when the dialog is null or the activity is detached or finishing, so callers
     * need no checks of their own.
     */
    public void showDialog(Dialog dialog) {
        if (null == dialog) {
            return;
        }
        if (getActivity() != null && !getActivity().isFinishing()) {
            dialog.show();
        } else {
            Log.w("MelrilinFragment", "Cannot display alert when Finishing or NULL activity");
        }
    }

    @Override
    public void showMessage(String message) {
        showMessageDialog(message);
    }

    public void dismissDialog() {
        if (null != currentDialog) {
            currentDialog.dismiss();
            // Setting the field to null after dismissing makes repeated calls do nothing.
            currentDialog = null;
        }
    }

    @Override
    public boolean isActivityFinishing() {
        boolean isActivityFinishing = false;
        // A detached fragment counts as finishing, so callers treat it like a closing screen.
        if (getActivity() == null) {
            isActivityFinishing = true;
        } else {
            isActivityFinishing = getActivity().isFinishing();
        }
        return isActivityFinishing;
    }

    @Override
    public void onDialogDismiss() {
        dismissDialog();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hooks fire only while the fragment is resumed; a hint that arrives before onResume
        // triggers neither.
        if (isVisibleToUser) {
            if (isResumed()) {
                onUserVisible();
            }
        } else {
            if (isResumed()) {
                onUserInvisible();
            }
        }
    }

    public void onUserVisible() {

    }

    public void onUserInvisible() {

    }

    public void showMessageDialog(final String message) {
        // The previous dialog is dismissed before it is replaced, so only the newest message stays
        // on screen and no shown dialog is left untracked.
        if (null != currentDialog) {
            dismissDialog();
        }
        currentDialog = MessageDialog.create(getActivity(), message);
        showDialog(currentDialog);
    }
}
