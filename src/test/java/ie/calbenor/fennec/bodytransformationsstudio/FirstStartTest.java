/*
 * Robolectric tests that drive the app's first start and later restarts: picking a client, then a
 * branch, the dialogs for a client without branches and for a lost connection, and the re-login
 * after an update. Each test begins from Host.start, which reseeds the backend data and binds the
 * models' DAOs to this run's database. The tests move from screen to screen by taking the intent
 * the last activity started from the application's shadow and building the next activity from it.
 * They wait for asynchronous answers by running the main looper through Host.waitUntil, and check
 * the results in the application's preferences.
 */
package ie.calbenor.fennec.bodytransformationsstudio;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.ListView;

import ie.calbenor.fennec.bodytransformationsstudio.models.Client;
import ie.calbenor.fennec.bodytransformationsstudio.models.Color;
import ie.calbenor.fennec.bodytransformationsstudio.models.Config;
import ie.calbenor.fennec.bodytransformationsstudio.models.Membership;
import ie.calbenor.fennec.bodytransformationsstudio.models.TermsAndConditions;
import ie.calbenor.fennec.bodytransformationsstudio.utis.AssetLoader;
import ie.calbenor.fennec.bodytransformationsstudio.views.authentication.AuthenticationView;
import ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.DashBoardView;
import ie.calbenor.fennec.bodytransformationsstudio.views.namespace.NamespaceView;
import ie.calbenor.fennec.bodytransformationsstudio.views.splash.Splash;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

    /**
     * The application instance, read after Host.start. Its preferences hold the "namespace",
     * "branch", "user" and "saved_version" keys that the start flow writes.
     */
    private Core core;

    @Before
    public void setUp() {
        // Must come first: the models' static DAOs would otherwise still point at the previous
        // test's database.
        Host.start();
        core = Core.instance;
    }

    /**
     * Each call takes one entry off the application's queue of started activities, so a second
     * call returns the next one. It returns null when the queue is empty.
     */
    private String nextActivity() {
        Intent next = shadowOf(core).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void firstStartOffersTheClientsAndGoesOnWithThePickedOne() {
        // With no namespace stored, the splash goes straight to the client list.
        Robolectric.buildActivity(Splash.class).setup();
        Intent intent = shadowOf(core).getNextStartedActivity();
        assertEquals(NamespaceView.class.getName(), intent.getComponent().getClassName());

        // The list is built from the splash's own intent, so any extras it carries reach the
        // client list.
        NamespaceView namespaceView = Robolectric.buildActivity(NamespaceView.class, intent).setup().get();
        final ListView clients = (ListView) namespaceView.findViewById(R.id.list);
        // The clients arrive through an asynchronous request; the seed data has two of them.
        Host.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return clients.getCount() == 2;
            }
        });
        ((EditText) namespaceView.findViewById(R.id.search)).setText("fennec");
        assertEquals(1, clients.getCount());
        assertEquals("Fennec Fitness Club", ((Client) clients.getItemAtPosition(0)).name);

        // Picking the client stores its namespace and finishes the list, which starts the splash
        // again.
        shadowOf(clients).performItemClick(0);
        assertEquals("fennecfitness", core.preferences.getString("namespace", null));
        assertTrue(namespaceView.isFinishing());

        // The start runs again with the namespace: its only branch is chosen by itself.
        Intent splash = shadowOf(core).getNextStartedActivity();
        assertEquals(Splash.class.getName(), splash.getComponent().getClassName());
        final Splash again = Robolectric.buildActivity(Splash.class, splash).setup().get();
        // With a single branch no picker is shown, so the splash finishing is the sign that the
        // branch was chosen and the next screen started.
        Host.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return again.isFinishing();
            }
        });
        assertEquals("b-galway", core.preferences.getString("branch", null));
        assertEquals(DashBoardView.class.getName(), nextActivity());
    }

    @Test
    public void thePickedBranchIsStoredWithItsSettings() {
        // A null email skips the login, so the dashboard opens for a guest.
        DashBoardView dashboard = Host.openDashboard("bodytransformations", "City Centre", null);

        assertEquals("b-city", core.preferences.getString("branch", null));
        assertEquals("City Centre", core.branch.name);
        // The branch's configuration and terms are stored before the dashboard opens, so they can
        // be checked at once.
        assertEquals("email", Config.getValue(core, "general", "login_method"));
        assertNotNull(TermsAndConditions.getTermByType(TermsAndConditions.Type.WAIVER, core));
        // Memberships and colours are written by AsyncTasks that Host runs on the main looper, so
        // they land only as the looper is run.
        Host.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !core.getDao(Membership.class).queryForAll().isEmpty() && !core.getDao(Color.class).queryForAll().isEmpty();
            }
        });
        // The asset path is built from the namespace and the branch id.
        assertTrue(AssetLoader.basePath.endsWith("/dev/bodytransformations/branches/b-city/assets/"));
        assertTrue(Host.texts(dashboard).contains("City Centre"));
    }

    @Test
    public void branchRulesPrivateAccessAndNoBranch() {
        // A private branch asks for the login before anything else.
        Host.openDashboard("bodytransformations", "Docklands", null);
        // The branch is stored even though it is private.
        assertEquals("b-docks", core.preferences.getString("branch", null));
        // openDashboard took the activity the splash started: here it is the login, not the dashboard.
        assertNull(nextActivity());
        // Nobody has logged in yet: the login screen is only open, not filled in.
        assertNull(core.preferences.getString("user", null));

        // A client without branches is told so.
        core.preferences.edit().putString("namespace", "nobranches").remove("branch").apply();
        final Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        waitForDialog("The gym owner has not configured the app yet!");
        // The splash stays open behind the dialog instead of moving on.
        assertTrue(!splash.isFinishing());
    }

    /** Turning the device while the branches are offered keeps the choice working. */
    @Test
    public void theBranchChoiceAfterRotation() {
        core.preferences.edit().putString("namespace", "bodytransformations").apply();
        // The controller is kept so that recreate() can later replace the activity the way a
        // rotation does.
        final ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class).setup();
        Host.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return controller.get().getSupportFragmentManager().findFragmentByTag("selectBranch") != null;
            }
        });
        // recreate() builds a new Splash. The dialog fragment is restored by its fragment manager,
        // so it is looked up again through controller.get() and not through the old activity.
        controller.recreate();
        // Gives the restored dialog time to lay out its list before it is searched.
        Host.settle(300);
        ListView branches = Host.find(((DialogFragment) controller.get().getSupportFragmentManager()
                .findFragmentByTag("selectBranch")).getDialog().getWindow().getDecorView(), ListView.class);
        // Items are matched by their toString(), which for a branch is its name.
        for (int i = 0; i < branches.getCount(); i++) {
            if (branches.getItemAtPosition(i).toString().equals("City Centre")) shadowOf(branches).performItemClick(i);
        }
        Host.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return controller.get().isFinishing();
            }
        });
        // "b-city" is the id of "City Centre", the same as when the branch is picked without a
        // rotation.
        assertEquals("b-city", core.preferences.getString("branch", null));
    }

    /** Without a connection the start says so; once it is back, the retry offers the branches. */
    @Test
    public void noConnectionAtTheStartIsToldWithARetry() {
        core.preferences.edit().putString("namespace", "bodytransformations").apply();
        // Stopping the server makes the splash's first request fail.
        backend.BackendServer.stop();
        final Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        waitForDialog("No connection, please try again");
        // The server is started again before Retry is pressed, so the repeated request succeeds
        // and the branch picker appears.
        backend.BackendServer.start();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return splash.getSupportFragmentManager().findFragmentByTag("selectBranch") != null;
            }
        });
    }

    @Test
    public void aRestartAfterAnUpdateLogsTheMemberInAgain() {
        // Logging in stores the member as "u-mia".
        Host.openDashboard("bodytransformations", "City Centre", "mia@example.com");
        assertEquals("u-mia", core.preferences.getString("user", null));

        // A saved version of 0 is older than core.versionCode, so the next splash logs the stored
        // member in again. It writes the current version only when that login succeeds.
        core.preferences.edit().putInt("saved_version", 0).apply();
        Robolectric.buildActivity(Splash.class).setup();
        Host.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return core.preferences.getInt("saved_version", 0) == core.versionCode;
            }
        });
        // After the re-login the splash goes on to the dashboard.
        assertEquals(DashBoardView.class.getName(), nextActivity());

        // When the login is refused, the version stays old so the next start tries again.
        backend.BackendServer.store().find("users", "u-mia").addProperty("password", "changed");
        core.preferences.edit().putInt("saved_version", 0).apply();
        Robolectric.buildActivity(Splash.class).setup();
        // A refused login leaves no state to wait for, so the looper simply runs for a fixed time.
        Host.settle(1500);
        // The default of -1 tells a stored 0 apart from a missing key.
        assertEquals(0, core.preferences.getInt("saved_version", -1));
    }

    /** Waits until the latest dialog is an alert showing that text. */
    private static void waitForDialog(final String text) {
        // The latest dialog is checked on every poll, because an earlier dialog may still be the
        // latest one when polling starts.
        Host.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof AlertDialog && Host.texts(ShadowDialog.getLatestDialog()
                        .getWindow().getDecorView()).contains(text);
            }
        });
    }
}
