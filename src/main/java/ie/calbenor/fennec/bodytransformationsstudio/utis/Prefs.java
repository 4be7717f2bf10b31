package ie.calbenor.fennec.bodytransformationsstudio.utis;

import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.tramsun.libs.prefcompat.Pref;

import ie.calbenor.fennec.bodytransformationsstudio.Core;

/**
 * Preference backed helpers.
 */
public class Prefs {

    /**
     * True when the runtime permission has to be requested: Android 6 or later, not granted, and
     * not remembered as granted (AuthenticationView stores each grant under the permission name).
     */
    public static boolean shouldAskPermission(String permission) {
        // Short-circuit order: below Android 6 neither the preference nor the permission is read,
        // and a stored grant skips the system check.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !Pref.getBoolean(permission, false)
                && ContextCompat.checkSelfPermission(Core.instance, permission) != PackageManager.PERMISSION_GRANTED;
    }
}
