package com.facebook;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook Android SDK's GraphResponse (sign-in service): the answer of one
 * Graph request.
 */
public class GraphResponse {

    private final JSONObject object;
    private final String error;

    /**
     * This stub has no getters, unlike the SDK's getJSONObject and getError.
     */
    GraphResponse(JSONObject object, String error) {
        this.object = object;
        this.error = error;
    }

    @Override
    public String toString() {
        return "{Response: " + (error != null ? "error: " + error : object) + "}";
    }
}
