package com.melnovio.speedwifilibrary.api;

/** The answer of a backend call; may come on any thread. */
public interface Callback {
    /**
     * WifiApi passes a null result whenever success is false.
     */
    void onResult(String result, boolean success);
}
