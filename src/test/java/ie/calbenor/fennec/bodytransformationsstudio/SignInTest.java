/*
 * Drives the app's sign-in screen under Robolectric against the backend that Host starts. Each
 * test picks a client namespace and a branch through the splash and opens AuthenticationView. It
 * then types into the login, register and recover fragments, which are looked up by tag, and
 * checks the toasts, the stored "user" preference, core.user and the backend store's records. The
 * helpers wait on fragments, toasts and finishing activities, since the screens answer after their
 * own background work. Docklands tests reach the login straight from the splash, while City Centre
 * tests build it with a requestCode extra, and tearDown clears the Facebook test profile after
 * every test.
 */
package ie.calbenor.fennec.bodytransformationsstudio;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.facebook.login.LoginManager;
import com.google.gson.JsonObject;

import ie.calbenor.fennec.bodytransformationsstudio.models.Branch;
import ie.calbenor.fennec.bodytransformationsstudio.models.User;
import ie.calbenor.fennec.bodytransformationsstudio.views.authentication.AuthenticationView;
import ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.DashBoardView;
import ie.calbenor.fennec.bodytransformationsstudio.views.namespace.NamespaceView;
import ie.calbenor.fennec.bodytransformationsstudio.views.profile.ProfileView;
import ie.calbenor.fennec.bodytransformationsstudio.views.splash.Splash;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * The application object; tests read its preferences, DAOs, current user and started-activity
     * queue through it.
     */
    Core core;

    @Before
    public void setUp() {
        Host.start();
        // Read only after Host.start has run for this test.
        core = Core.instance;
    }

    /** The start on a branch: the splash and the branch picked from the list; returns what the splash opens. */
    private Intent start(String namespace, final String branch) {
        // Stored before the splash is built, because a splash with no stored client opens the
        // client choice instead (see StartTest).
        core.preferences.edit().putString("namespace", namespace).apply();
        final Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // The branch picker is a dialog fragment tagged "selectBranch" that only appears after the
        // splash's own work, so the lookup below has to wait for it.
        Host.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return splash.getSupportFragmentManager().findFragmentByTag("selectBranch") != null;
            }
        });
        // The list is searched for in the dialog's own window, not in the activity's layout.
        ListView branches = Host.find(((DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("selectBranch"))
                .getDialog().getWindow().getDecorView(), ListView.class);
        // Every row whose text equals the branch name is clicked; a name with no match clicks
        // nothing.
        for (int i = 0; i < branches.getCount(); i++) {
            if (branches.getItemAtPosition(i).toString().equals(branch)) shadowOf(branches).performItemClick(i);
        }
        // Picking a branch makes the splash finish and start the next screen; waiting for
        // isFinishing keeps the read below from finding an empty queue.
        Host.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return splash.isFinishing();
            }
        });
        // getNextStartedActivity pops the intent off core's queue, so later reads only see what
        // starts after this one; it returns null if nothing started.
        return shadowOf(core).getNextStartedActivity();
    }

    /** Docklands has private access: with no member stored the splash opens the login screen. */
    private AuthenticationView openLogin() {
        // With no member stored, Docklands must lead straight to AuthenticationView; that same
        // intent then builds the screen so its extras reach it.
        Intent next = start("bodytransformations", "Docklands");
        assertEquals(AuthenticationView.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(AuthenticationView.class, next).setup().get();
    }

    /** City Centre is open: the login screen comes from a screen that needs a member (as EventDetail starts it). */
    private AuthenticationView openLoginFromCityCentre() {
        // The splash's next intent is not read here; the login is built from a fresh intent that
        // carries requestCode 3.
        start("bodytransformations", "City Centre");
        return Robolectric.buildActivity(AuthenticationView.class,
                new Intent(core, AuthenticationView.class).putExtra("requestCode", 3)).setup().get();
    }

    /**
     * Throws a NullPointerException if no fragment has this tag or its view is not created yet,
     * which is why callers first wait with waitForFragment.
     */
    private static View view(AuthenticationView auth, String tag, int id) {
        Fragment fragment = auth.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment.getView().findViewById(id);
    }

    /**
     * setText replaces the field's whole text, so a second fill overwrites the first rather than
     * appending to it.
     */
    private static void type(AuthenticationView auth, String tag, int id, String text) {
        ((EditText) view(auth, tag, id)).setText(text);
    }

    /**
     * The latest toast stays in place until ShadowToast.reset, so tests reset before any action
     * whose toast they wait for.
     */
    private static void waitForToast() {
        Host.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
    }

    /**
     * Returns the first backend user whose "email" equals the given one, or null when none
     * matches; tests use the null to prove nothing was created.
     */
    private static JsonObject member(String email) {
        for (JsonObject u : BackendServer.store().list("users")) {
            if (email.equals(Store.str(u, "email"))) return u;
        }
        return null;
    }

    /**
     * A sign-in counts only when three things hold: the session toast shows, the member's id is
     * stored under "user", and the login activity is finishing.
     */
    private void assertSignedIn(AuthenticationView auth, String userId) {
        assertEquals("Your session is now active.", ShadowToast.getTextOfLatestToast());
        assertEquals(userId, core.preferences.getString("user", null));
        assertTrue(auth.isFinishing());
    }

    @Test
    public void memberLogsIn() {
        // openLogin already consumed the splash's intent, so the next started activity below is
        // the one the login itself starts.
        AuthenticationView auth = openLogin();
        Host.logIn(auth, "ben@example.com", Host.PASSWORD);

        assertSignedIn(auth, "u-ben");
        assertEquals(DashBoardView.class.getName(), shadowOf(core).getNextStartedActivity().getComponent().getClassName());
        // The signed-in member is also written to the local User table read through core's DAO,
        // keeping the password as typed.
        User stored = (User) core.getDao(User.class).queryForId("u-ben");
        assertEquals(Host.PASSWORD, stored.password);
        assertEquals("u-ben", core.user.id);
    }

    @Test
    public void loginRefusalsLogNobodyIn() {
        AuthenticationView auth = openLogin();
        // A wrong password and a member of another branch are each refused with their own message.
        Host.logIn(auth, "ben@example.com", "wrong-password");
        assertEquals("The password is not correct", ShadowToast.getTextOfLatestToast());

        // Reset so that the assertion below reads the second refusal's toast, not the first.
        ShadowToast.reset();
        Host.logIn(auth, "nora@example.com", Host.PASSWORD); // a City Centre member
        assertEquals("There is no member with that email at this branch", ShadowToast.getTextOfLatestToast());

        // Neither refusal stores a user, finishes the screen or starts an activity (null means the
        // queue is empty).
        assertNull(core.preferences.getString("user", null));
        assertFalse(auth.isFinishing());
        assertNull(shadowOf(core).getNextStartedActivity());
    }

    @Test
    public void waiverIsAskedUntilAccepted() {
        // The City Centre member u-nora has not accepted the waiver, so logging in shows the
        // "termsDialog" fragment, whose text opens with the branch's waiver title.
        final AuthenticationView auth = openLoginFromCityCentre();
        Host.logIn(auth, "nora@example.com", Host.PASSWORD);
        Fragment terms = auth.getSupportFragmentManager().findFragmentByTag("termsDialog");
        assertTrue(((TextView) terms.getView().findViewById(R.id.terms)).getText().toString().startsWith("Waiver for Body Transformations Studio City Centre"));

        // Cancel closes the dialog and drops the login: core.user stays null, nothing is stored
        // and the screen stays open.
        terms.getView().findViewById(R.id.cancel).performClick();
        Host.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return auth.getSupportFragmentManager().findFragmentByTag("termsDialog") == null;
            }
        });
        assertNull(core.user);
        assertNull(core.preferences.getString("user", null));
        assertFalse(auth.isFinishing());

        // Because declining stored nothing, the dialog shows again; after accept the test waits
        // for the WAIVER flag on u-nora's backend record, then checks the sign-in.
        Host.logIn(auth, "nora@example.com", Host.PASSWORD);
        terms = auth.getSupportFragmentManager().findFragmentByTag("termsDialog");
        terms.getView().findViewById(R.id.accept).performClick();
        Host.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Store.bool(BackendServer.store().find("users", "u-nora"), "WAIVER");
            }
        });
        assertSignedIn(auth, "u-nora");
    }

    /**
     * The register fragment replaces login within the same activity, so the helper waits until it
     * has a view before callers type into it.
     */
    private AuthenticationView openRegister() {
        final AuthenticationView auth = openLogin();
        view(auth, "login", R.id.register).performClick();
        waitForFragment(auth, "register");
        return auth;
    }

    /**
     * Requires both the fragment and its created view; a fragment that is added but not yet laid
     * out would make view() throw.
     */
    private static void waitForFragment(final AuthenticationView auth, final String tag) {
        Host.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment fragment = auth.getSupportFragmentManager().findFragmentByTag(tag);
                return fragment != null && fragment.getView() != null;
            }
        });
    }

    /**
     * Empty strings are typed as they are, so the form's checks for missing fields can be
     * exercised.
     */
    private static void fill(AuthenticationView auth, String first, String last, String phone, String email, String password, String password2) {
        type(auth, "register", R.id.firstName, first);
        type(auth, "register", R.id.lastName, last);
        type(auth, "register", R.id.phone, phone);
        type(auth, "register", R.id.email, email);
        type(auth, "register", R.id.password, password);
        type(auth, "register", R.id.password2, password2);
    }

    /** New members have not accepted the waiver: accept it as they would. */
    private static void acceptWaiver(final AuthenticationView auth) {
        // Registration ends in the same waiver dialog as a first login; waiting for the toast
        // after accept lets callers assert the sign-in straight away.
        waitForFragment(auth, "termsDialog");
        auth.getSupportFragmentManager().findFragmentByTag("termsDialog").getView().findViewById(R.id.accept).performClick();
        waitForToast();
    }

    @Test
    public void newMemberRegisters() {
        AuthenticationView auth = openRegister();
        fill(auth, "Ria", "Walsh", "0871000099", "ria@example.com", "ria-pass", "ria-pass");
        view(auth, "register", R.id.register).performClick();
        acceptWaiver(auth);

        // The new record is found by email because the backend assigns its _id; it belongs to the
        // branch the login came from, b-docks for Docklands, and keeps the password as typed.
        JsonObject ria = member("ria@example.com");
        assertEquals("b-docks", ria.get("branch_id").getAsString());
        assertEquals("Ria", ria.get("first_name").getAsString());
        assertEquals("0871000099", ria.get("phone").getAsString());
        assertEquals("ria-pass", ria.get("password").getAsString());
        assertSignedIn(auth, ria.get("_id").getAsString());
        assertEquals(DashBoardView.class.getName(), shadowOf(core).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registerFormRefusesIncompleteOrMismatchedInput() {
        AuthenticationView auth = openRegister();
        // An empty last name is refused before any other check.
        fill(auth, "Ria", "", "0871000099", "ria@example.com", "ria-pass", "ria-pass");
        view(auth, "register", R.id.register).performClick();
        assertEquals("You have to fill al the fields.", ShadowToast.getTextOfLatestToast());

        // A five-character password is refused, and the form clears the password field.
        fill(auth, "Ria", "Walsh", "0871000099", "ria@example.com", "short", "short");
        view(auth, "register", R.id.register).performClick();
        assertEquals("Your password must be at least 6 characters long.", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((EditText) view(auth, "register", R.id.password)).getText().toString());

        // Mismatched passwords are refused; settle gives any background call time to run before
        // the check that no record was created.
        fill(auth, "Ria", "Walsh", "0871000099", "ria@example.com", "ria-pass", "ria-pas5");
        view(auth, "register", R.id.register).performClick();
        assertEquals("The passwords do not match.", ShadowToast.getTextOfLatestToast());
        Host.settle(300);
        assertNull(member("ria@example.com"));

        // An email already in the store is refused by the backend, whose answer arrives later,
        // hence the reset and the wait; nobody is signed in and the screen stays open.
        ShadowToast.reset();
        fill(auth, "Ben", "Again", "0871000098", "ben@example.com", "ben-pass", "ben-pass");
        view(auth, "register", R.id.register).performClick();
        waitForToast();
        assertEquals("That email is already registered", ShadowToast.getTextOfLatestToast());
        assertNull(core.preferences.getString("user", null));
        assertFalse(auth.isFinishing());
    }

    @Test
    public void recoverSendsTheResetMessage() {
        AuthenticationView auth = openLogin();
        // The recover fragment sends the typed email; for a known account the backend record gains
        // password_reset_requested.
        view(auth, "login", R.id.forgot).performClick();
        waitForFragment(auth, "recover");
        type(auth, "recover", R.id.credential, "eve@example.com");
        view(auth, "recover", R.id.recover).performClick();
        waitForToast();
        assertEquals("We have sent you an email with instructions to reset your password", ShadowToast.getTextOfLatestToast());
        assertTrue(BackendServer.store().find("users", "u-eve").has("password_reset_requested"));

        // Reset so the wait below sees the new toast; an unknown email gets a message that names
        // it.
        ShadowToast.reset();
        type(auth, "recover", R.id.credential, "nobody@example.com");
        view(auth, "recover", R.id.recover).performClick();
        waitForToast();
        assertEquals("There is no account for nobody@example.com", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void switchBranchStartsOverAtTheClientChoice() {
        final AuthenticationView auth = openLogin();
        // The switch button shows on the Docklands login; tapping it finishes the screen, restarts
        // the splash, empties the local Branch table and removes the "branch" preference.
        assertEquals(View.VISIBLE, view(auth, "login", R.id.switch_branch).getVisibility());
        view(auth, "login", R.id.switch_branch).performClick();
        Host.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return auth.isFinishing();
            }
        });
        Intent next = shadowOf(core).getNextStartedActivity();
        assertEquals(Splash.class.getName(), next.getComponent().getClassName());
        assertEquals(0, core.getDao(Branch.class).countOf());
        assertNull(core.preferences.getString("branch", null));

        // With the branch gone, the rebuilt splash goes to the client choice, NamespaceView.
        Splash splash = Robolectric.buildActivity(Splash.class, next).setup().get();
        assertEquals(NamespaceView.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newMemberRegistersWithAPhoto() throws Exception {
        AuthenticationView auth = openRegister();
        // A camera activity is registered for ACTION_IMAGE_CAPTURE so that the app finds a handler
        // to start.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(core.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // MediaScanner answers the platform's call under the media store authority when the
        // capture intent carries an output file.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);

        // The first tap asks for storage, then for the camera; the member allows both.
        view(auth, "register", R.id.profilePicture).performClick();
        // allow checks each request's exact permissions in order, so storage has to be asked
        // before the camera.
        allow(auth, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        allow(auth, Manifest.permission.CAMERA);

        // The capture is started for a result with request code 20, carrying the output file in
        // EXTRA_OUTPUT.
        ShadowActivity.IntentForResult capture = shadowOf(auth).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(20, capture.requestCode);
        File picture = new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // The bytes in png are written into that output file, and the result comes back as
        // RESULT_OK with no data intent.
        byte[] png = Base64.decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", Base64.DEFAULT);
        FileOutputStream out = new FileOutputStream(picture);
        out.write(png);
        out.close();
        shadowOf(auth).receiveResult(capture.intent, Activity.RESULT_OK, null);

        fill(auth, "Ria", "Walsh", "0871000099", "ria@example.com", "ria-pass", "ria-pass");
        view(auth, "register", R.id.register).performClick();
        acceptWaiver(auth);

        String id = member("ria@example.com").get("_id").getAsString();
        // The backend keeps the upload under "users/" plus the member's id, byte for byte.
        assertArrayEquals(png, BackendServer.store().getFile("users/" + id));
        assertSignedIn(auth, id);

        // Ria logs out from her profile; the next member registers without touching the photo.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(auth);
        // The dashboard is built from the intent the login started, and the logout from its
        // profile finishes the profile screen.
        final ProfileView profile = ProfileTest.openProfile(
                Robolectric.buildActivity(DashBoardView.class, shadowOf(core).getNextStartedActivity()).setup().get());
        profile.findViewById(R.id.logout).performClick();
        Host.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return profile.isFinishing();
            }
        });
        // Drains every intent the logout started, so that the next openRegister reads the splash's
        // intent and not a leftover one.
        while (shadowOf(core).getNextStartedActivity() != null) {
            // the start over that the logout opens
        }
        // The second member never taps the photo; settle gives any upload time to happen before
        // checking that no file exists under that id.
        auth = openRegister();
        fill(auth, "Cian", "Byrne", "0871000098", "cian@example.com", "cian-pass", "cian-pass");
        view(auth, "register", R.id.register).performClick();
        acceptWaiver(auth);
        Host.settle(1000);
        assertNull(BackendServer.store().getFile("users/" + member("cian@example.com").get("_id").getAsString()));
    }

    /** The member opens the registration, goes back to the login and opens it again. */
    @Test
    public void registrationOpensAgainAfterBack() {
        // Back returns to the login fragment; the second tap on register must still give a form
        // that registers.
        AuthenticationView auth = openRegister();
        auth.onBackPressed();
        waitForFragment(auth, "login");
        view(auth, "login", R.id.register).performClick();
        waitForFragment(auth, "register");
        fill(auth, "Ria", "Walsh", "0871000099", "ria@example.com", "ria-pass", "ria-pass");
        view(auth, "register", R.id.register).performClick();
        acceptWaiver(auth);
        assertSignedIn(auth, member("ria@example.com").get("_id").getAsString());
    }

    /** On a device without a camera app, the member taps the photo (nothing to take it with) and registers. */
    @Test
    public void registersAfterAPhotoTapWithoutACamera() {
        AuthenticationView auth = openRegister();
        // All three permissions are granted up front, so the tap asks for nothing, and no camera
        // activity is registered in this test.
        shadowOf(core).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        view(auth, "register", R.id.profilePicture).performClick();
        fill(auth, "Ria", "Walsh", "0871000099", "ria@example.com", "ria-pass", "ria-pass");
        view(auth, "register", R.id.register).performClick();
        acceptWaiver(auth);
        assertSignedIn(auth, member("ria@example.com").get("_id").getAsString());
    }

    /** The member allows what the app has just asked for. */
    private void allow(AuthenticationView auth, String... permissions) {
        // The last request must name exactly these permissions in this order; a new int array is
        // all zeros, which equals PERMISSION_GRANTED, and it is reported with the activity's own
        // request code.
        ShadowActivity.PermissionsRequest asked = shadowOf(auth).getLastRequestedPermission();
        assertArrayEquals(permissions, asked.requestedPermissions);
        shadowOf(core).grantPermissions(permissions);
        int[] granted = new int[permissions.length];
        auth.onRequestPermissionsResult(asked.requestCode, permissions, granted);
    }

    @After
    public void tearDown() {
        // Clears the Facebook test profile so that one test's profile cannot sign in during the
        // next test.
        LoginManager.setTestProfile(null, null, null, null);
    }

    @Test
    public void facebookRegistersAndLogsIn() {
        final AuthenticationView auth = openLoginFromCityCentre();
        view(auth, "login", R.id.login_button).performClick(); // Facebook answers cancelled
        // With no profile set, no toast shows and the screen stays open.
        Host.settle(300);
        assertNull(ShadowToast.getLatestToast());
        assertFalse(auth.isFinishing());

        // With a profile set, the register fragment's Facebook button creates a b-city member with
        // the profile's names, the Facebook id as the password, and a picture file.
        LoginManager.setTestProfile("fb-4711", "Ria", "Walsh", "ria@example.com");
        view(auth, "login", R.id.register).performClick();
        waitForFragment(auth, "register");
        view(auth, "register", R.id.register_button).performClick();
        acceptWaiver(auth);
        JsonObject ria = member("ria@example.com");
        assertEquals("b-city", ria.get("branch_id").getAsString());
        assertEquals("Walsh", ria.get("last_name").getAsString());
        assertEquals("fb-4711", ria.get("password").getAsString());
        assertNotNull(BackendServer.store().getFile("users/" + ria.get("_id").getAsString())); // the profile picture
        assertSignedIn(auth, ria.get("_id").getAsString());

        ShadowToast.reset();
        // A fresh login screen with the same profile then signs straight into the member created
        // above.
        final AuthenticationView again = Robolectric.buildActivity(AuthenticationView.class,
                new Intent(core, AuthenticationView.class).putExtra("requestCode", 3)).setup().get();
        view(again, "login", R.id.login_button).performClick();
        waitForToast();
        assertSignedIn(again, ria.get("_id").getAsString());
    }

    /**
     * The device's media store, as far as the platform asks it when an app (target SDK 25) hands
     * the camera a file: address (Intent.migrateExtraStreamToClipData): the scanned file's address.
     */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }

        /**
         * Only call is used; onCreate returns true so that the provider counts as loaded.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
    }
}
