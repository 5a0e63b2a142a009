/*
 * Shows queued DialogRequests one at a time through one shared instance. enqueue adds an entry and
 * starts showing only when nothing is current. showEntry puts a dismiss listener on the request,
 * and when the current request goes away that listener calls showNext, so each dismissal pulls the
 * next eligible entry.
 */
package com.melrilin.punch.wifimaster.dialog;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class DialogManager {
    public static DialogManager instance = new DialogManager();

    public List<QueuedDialog> entries = new ArrayList<>();
    public QueuedDialog current;
    public DialogHandle handle;
    public boolean enabled = true;

    public static DialogManager getInstance() {
        return instance;
    }

    public void enqueue(Context context, DialogHandle dialog, DialogRequest request) {
        entries.add(new QueuedDialog(context, dialog, request));
        if (current == null) {
            showNext();
        }
    }

    public final void showNext() {
        // While disabled, nothing is shown and current is left as it was.
        if (!enabled) {
            return;
        }

        current = null;
        for (QueuedDialog next : entries) {
            // Only an entry whose handle is the same object as handle, or that has no handle, is
            // eligible; other entries stay queued. The break right after remove is required,
            // because going on with a for-each over an ArrayList after removing from it throws
            // ConcurrentModificationException.
            if (next.dialog == handle || next.dialog == null) {
                entries.remove(next);
                showEntry(next);
                break;
            }
        }
    }

    public final void showEntry(final QueuedDialog entry) {
        current = entry;
        // The dismiss listener is set before show, so a dialog that fails to show still moves the
        // queue on.
        current.request.setDismissListener(new DialogRequest.DismissListener() {
            @Override
            public void onDismiss(DialogRequest request) {
                QueuedDialog dismissed = null;
                for (QueuedDialog qd : entries) {
                    if (qd.request.equals(request)) {
                        dismissed = qd;
                    }
                }
                entries.remove(dismissed);
                // Only the current request's dismissal moves the queue on: that request is
                // dismissed first if it is still visible, then the next entry is shown from inside
                // this callback.
                if (current != null && request.equals(current.request)) {
                    if (current.request.isShowing()) {
                        current.request.dismiss();
                    }
                    showNext();
                }
            }
        });
        current.request.show(current.context);
    }

    public interface DialogHandle {
    }

    public static class QueuedDialog {
        public Context context;
        public DialogHandle dialog;
        public DialogRequest request;

        public QueuedDialog(Context context,
                            DialogHandle dialog,
                            DialogRequest request) {
            this.context = context;
            this.dialog = dialog;
            this.request = request;
        }
    }
}
