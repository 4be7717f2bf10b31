/*
 * Answers from the profile held in the token, with no network call to the Graph API.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook Android SDK's GraphRequest (sign-in service): a "me" request answers
 * on the main looper with the profile of the token's user, limited to the asked "fields".
 */
public class GraphRequest {

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Returns nothing here, while the SDK's executeAsync returns the GraphRequestAsyncTask it
     * starts.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (accessToken == null || accessToken.me == null) {
                    callback.onCompleted(null, new GraphResponse(null, "An active access token must be used"));
                    return;
                }
                JSONObject me = fields(accessToken.me, parameters.getString("fields"));
                callback.onCompleted(me, new GraphResponse(me, null));
            }
        });
    }

    private static JSONObject fields(JSONObject all, String fields) {
        if (fields == null) {
            return all;
        }
        JSONObject asked = new JSONObject();
        try {
            for (String field : fields.split(",")) {
                field = field.trim();
                if (all.has(field)) {
                    asked.put(field, all.get(field));
                }
            }
        } catch (JSONException e) {
            throw new FacebookException("Could not build the answer", e);
        }
        return asked;
    }

    public interface GraphJSONObjectCallback {

        void onCompleted(JSONObject object, GraphResponse response);
    }
}
