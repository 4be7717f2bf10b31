package com.stripe.android;

import com.stripe.android.model.Token;

/**
 * Stand-in for the Stripe Android SDK's TokenCallback (billing service): how a token request
 * ends.
 */
public abstract class TokenCallback {

    public abstract void onSuccess(Token token);

    public abstract void onError(Exception error);
}
