package com.melrilin.punch.app.manager;

/**
 * Result of a backend request. A failure is reported as onError; callers that override
 * onFailure get it there.
 */
public abstract class ApiCallback<T> {
    public abstract void onSuccess(T data);

    /**
     * Forwards to onFailure, so a subclass may override either one to hear of errors.
     */
    public void onError(int code, String msg) {
        onFailure(code, msg);
    }

    public void onFailure(int code, String msg) {
    }
}
