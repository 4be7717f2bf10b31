package com.facebook.appevents;

import android.content.Context;

/**
 * Stand-in for the Facebook Android SDK's AppEventsLogger (sign-in service): app events are not
 * reported anywhere.
 */
public class AppEventsLogger {

    private AppEventsLogger() {
    }

    /**
     * Does nothing here, unlike the SDK, which logs an app activation.
     */
    public static void activateApp(Context context) {
    }
}
