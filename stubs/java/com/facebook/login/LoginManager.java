package com.facebook.login;

import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Facebook Android SDK's LoginManager (sign-in service): a sign-in is cancelled
 * unless a test has set a signed-in profile with setTestProfile; then it succeeds with a token
 * for that profile. The profile stays set across logOut, which only forgets the current token.
 */
public class LoginManager {

    private static LoginManager instance;
    private static JSONObject testProfile;

    private AccessToken currentAccessToken;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * Test hook: the Facebook account that sign-ins succeed with from now on; a null id clears
     * it, so sign-ins are cancelled again.
     */
    public static synchronized void setTestProfile(String id, String firstName, String lastName, String email) {
        if (id == null) {
            testProfile = null;
            return;
        }
        try {
            testProfile = new JSONObject()
                    .put("id", id)
                    .put("first_name", firstName)
                    .put("last_name", lastName)
                    .put("email", email);
        } catch (JSONException e) {
            throw new FacebookException("Could not keep the profile", e);
        }
    }

    /**
     * Signs in as LoginButton's click does; the callback is answered on the main looper.
     */
    public void logIn(final FacebookCallback<LoginResult> callback) {
        final JSONObject profile;
        synchronized (LoginManager.class) {
            profile = testProfile;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (profile == null) {
                    callback.onCancel();
                    return;
                }
                String id = profile.optString("id");
                currentAccessToken = new AccessToken("token-" + id, id, profile);
                callback.onSuccess(new LoginResult(currentAccessToken));
            }
        });
    }

    public void logOut() {
        currentAccessToken = null;
    }
}
