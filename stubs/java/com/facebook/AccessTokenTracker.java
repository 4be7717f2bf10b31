package com.facebook;

/**
 * Stand-in for the Facebook Android SDK's AccessTokenTracker (sign-in service): the app only
 * declares a field of this type, so nothing is tracked.
 */
public abstract class AccessTokenTracker {
}
