package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook Android SDK's FacebookSdk (sign-in service): initialising makes the
 * profile pictures answer (GraphPictures).
 */
public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context applicationContext) {
        // The context is ignored here; the SDK's sdkInitialize needs it and initialises from it.
        GraphPictures.install();
    }
}
