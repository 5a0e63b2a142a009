package com.melnovio.speedwifilibrary.util;

/** A ping's result: 1 and the first round trip in ms, 2 no network, 3 every host failed or timed out. */
public interface PingCallback {
    /**
     * timeMs carries a round trip only when code is 1.
     */
    void onPingResult(int code, float timeMs);
}
