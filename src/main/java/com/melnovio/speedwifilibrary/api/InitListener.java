package com.melnovio.speedwifilibrary.api;

/** What the app tells the library at start. */
public interface InitListener {
    String getChannel();

    /**
     * App answers with ChannelConfig.currentChannel, not with getChannel's value.
     */
    String getDimension1();
}
