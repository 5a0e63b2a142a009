/*
 * Receives a task's outcome: a message on failure or on success, plus a separate finish notice.
 */
package com.drabevia.sdk.mduisdk.shouguan;

public interface ShouguanCallback {
    void onFailure(String msg);

    void onSuccess(String msg);

    void onFinish();
}
