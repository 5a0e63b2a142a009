package com.richox.sdk.core;

import java.util.Map;

/** Stand-in for RichOX's event callback (the SDK is not served). */
public interface EventCallback {
    void onEvent(String event);

    void onEvent(String event, String json);

    void onEvent(String event, Map<String, Object> params);

    void onEventJson(String event, String json);
}
