package com.melrilin.punch.app.model.event;

/**
 * Posted by a full-screen ad: "MIX_CLICK_EVENT" when its button is clicked, any other action when it closes.
 */
public class MixAdClickEvent {
    /**
     * Compared as text; LoginStateHelper posts "MIX_CLICK_EVENT" on a click and "MIX_CLOSE_EVENT"
     * on a close.
     */
    private final String action;

    public MixAdClickEvent(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
