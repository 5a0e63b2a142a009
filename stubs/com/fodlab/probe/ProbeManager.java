package com.fodlab.probe;

import android.content.Context;

/** Stand-in for the fodlab probe SDK (not served): only remembers that it was started. */
public class ProbeManager {
    private static final ProbeManager INSTANCE = new ProbeManager();
    public boolean initialized;

    public static ProbeManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        initialized = true;
    }
}
