package com.auto;

import android.content.Context;

/**
 * Network state helper for a screen; it keeps the context it is made with.
 */
public class ConnectionDetector {
    private Context context;

    public ConnectionDetector(Context context) {
        this.context = context;
    }
}
