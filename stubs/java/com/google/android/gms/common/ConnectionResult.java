package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' ConnectionResult (push-messaging service): only the
 * SUCCESS code the app compares against.
 */
public final class ConnectionResult {

    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
