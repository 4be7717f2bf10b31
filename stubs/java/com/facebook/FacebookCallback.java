package com.facebook;

/**
 * Stand-in for the Facebook Android SDK's FacebookCallback (sign-in service): how a sign-in
 * ends.
 */
public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
