package com.facebook;

import android.content.Intent;

/**
 * Stand-in for the Facebook Android SDK's CallbackManager (sign-in service): sign-in answers
 * without a Facebook activity, so no activity result is ever Facebook's.
 */
public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {

        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // This always answers false, whereas the SDK's returns true for results
                    // carrying a request code it registered.
                    return false;
                }
            };
        }
    }
}
