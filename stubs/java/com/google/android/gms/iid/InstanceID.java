package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

/**
 * Stand-in for Google Play services' InstanceID (push-messaging service): the registration token
 * is derived from the sender id and this app's package, so it is the same on every call.
 */
public class InstanceID {

    private final String packageName;

    private InstanceID(Context context) {
        this.packageName = context.getPackageName();
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        if (authorizedEntity == null || authorizedEntity.isEmpty()) {
            throw new IOException("INVALID_SENDER");
        }
        // No network call here, unlike Play services, which fetch the token remotely.
        return "token-" + authorizedEntity + "-" + scope + "-" + packageName;
    }
}
