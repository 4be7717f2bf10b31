package com.facebook;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook Android SDK's AccessToken (sign-in service): the token of one
 * signed-in user, carrying that user's profile for GraphRequest's "me" answer.
 */
public class AccessToken {

    final String token;
    final String userId;
    final JSONObject me;

    public AccessToken(String token, String userId, JSONObject me) {
        this.token = token;
        this.userId = userId;
        this.me = me;
    }

    @Override
    public String toString() {
        // Prints the raw token, whereas the SDK's toString hides it unless token logging is
        // enabled.
        return "{AccessToken token:" + token + " userId:" + userId + "}";
    }
}
