/*
 * Robolectric tests cover the profile screen opened from the dashboard: adding and removing a
 * card, card entry after the app is paused, rotation, the transaction list and its detail, the
 * membership summary for several data shapes, and logging out. profileController taps the
 * dashboard's profile control, checks the intent it started and builds ProfileView from that
 * intent. show then taps a profile row and waits for a view of the screen it opens. Some tests
 * change the backend store before logging in through loggedInLater, so the member's data arrives
 * already changed. Toast checks reset ShadowToast before each action and then wait with
 * waitForToast.
 */
package ie.calbenor.fennec.bodytransformationsstudio;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.stripe.android.Stripe;

import ie.calbenor.fennec.bodytransformationsstudio.credits.Credit;
import ie.calbenor.fennec.bodytransformationsstudio.models.Branch;
import ie.calbenor.fennec.bodytransformationsstudio.models.Membership;
import ie.calbenor.fennec.bodytransformationsstudio.models.Transaction;
import ie.calbenor.fennec.bodytransformationsstudio.models.User;
import ie.calbenor.fennec.bodytransformationsstudio.models.UserPlan;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void setUp() {
        Host.start();
    }

    @After
    public void tearDown() {
        // The test-token flag is static, so turning it off after each test keeps the setting made
        // in addAndRemoveCard from carrying into later tests.
        Stripe.setTestTokensEnabled(false);
    }

    @Test
    public void addAndRemoveCard() {
        final ProfileView profile = openProfile(Host.openDashboard("bodytransformations", "City Centre", "liam@example.com"));
        show(profile, R.id.add_card, R.id.add_card_button);

        // Toasts are reset before each action so that waitForToast waits for the toast of that
        // action, not an earlier one.
        ShadowToast.reset();
        profile.findViewById(R.id.add_card_button).performClick();
        Host.enterCard(profile, "4242424242424242");
        waitForToast();
        // With test tokens off, the card gives an error toast, nothing is stored for the member on
        // the backend, and the card container stays hidden.
        assertTrue(ShadowToast.showedToast("A unexpected error happened: Payments are unavailable"));
        assertFalse(backend.BackendServer.store().find("users", "u-liam").has("stripe_cc_token"));
        assertEquals(View.GONE, profile.findViewById(R.id.card_container).getVisibility());

        Stripe.setTestTokensEnabled(true);
        ShadowToast.reset();
        profile.findViewById(R.id.add_card_button).performClick();
        Host.enterCard(profile, "4242424242424242");
        waitForToast();
        assertEquals("Card successfully added.", ShadowToast.getTextOfLatestToast());
        // Only the last four digits, 4242, are shown.
        assertTrue(Host.texts(profile).contains("4242"));
        // The backend keeps the logged-in user's payment method id as the card token.
        assertEquals(Core.instance.user.paymentMethod.id,
                backend.BackendServer.store().find("users", "u-liam").get("stripe_cc_token").getAsString());

        ShadowToast.reset();
        profile.findViewById(R.id.remove_card).performClick();
        waitForToast();
        assertEquals("Card deleted.", ShadowToast.getTextOfLatestToast());
        // Removing the card clears the token on the backend and hides the container again, the
        // same state as before the first add.
        assertFalse(backend.BackendServer.store().find("users", "u-liam").has("stripe_cc_token"));
        assertEquals(View.GONE, profile.findViewById(R.id.card_container).getVisibility());
    }

    /** The member switches apps and comes back to the card screen, then opens the card entry and leaves it. */
    @Test
    public void cardScreenAfterLeavingTheApp() {
        ProfileView profile = openProfile(Host.openDashboard("bodytransformations", "City Centre", "liam@example.com"));
        show(profile, R.id.add_card, R.id.add_card_button);
        // Pausing then resuming is what leaving the app and coming back does to the activity;
        // settle lets the work of the resume run.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(profile);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(profile);
        Host.settle(200);

        ShadowToast.reset();
        profile.findViewById(R.id.add_card_button).performClick();
        // Passing null enters no card, so the entry ends without one and the profile reports it.
        Host.enterCard(profile, null);
        waitForToast();
        assertEquals("No card was added.", ShadowToast.getTextOfLatestToast());
    }

    /** Turning the device shows the profile once, as before. */
    @Test
    public void profileAfterRotation() {
        ActivityController<ProfileView> controller = profileController(Host.openDashboard("bodytransformations", "City Centre", "mia@example.com"));
        // recreate destroys and rebuilds the activity as a rotation does.
        controller.recreate();
        Host.settle(200);
        // Exactly one Log out shows that the profile content is not added again on top of the
        // restored one.
        assertEquals(1, Collections.frequency(Host.texts(controller.get()), "Log out"));
        // The membership row must still open its screen after recreation.
        show(controller.get(), R.id.my_membership, R.id.rowEnd);
    }

    /** Turning the device keeps the open transaction on screen. */
    @Test
    public void transactionDetailAfterRotation() {
        final ActivityController<ProfileView> controller = profileController(Host.openDashboard("bodytransformations", "City Centre", "mia@example.com"));
        show(controller.get(), R.id.transactions, R.id.header_trans);
        final ListView list = (ListView) controller.get().findViewById(R.id.list);
        Host.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getCount() == 2;
            }
        });
        // Index 1 is the older of the two rows, the membership charge, since the class booking is
        // listed first.
        shadowOf(list).performItemClick(1);
        Host.settle(200);
        controller.recreate();
        Host.settle(200);
        // The detail is read from the recreated activity, so it must have been restored there.
        String detail = ((TextView) controller.get().findViewById(R.id.notification_message)).getText().toString();
        assertTrue(detail, detail.contains("tx-mia-1") && detail.contains("Membership: Unlimited - Monthly"));
    }

    @Test
    public void transactionsNewestFirstWithDetail() {
        final ProfileView profile = openProfile(Host.openDashboard("bodytransformations", "City Centre", "mia@example.com"));
        show(profile, R.id.transactions, R.id.header_trans);
        final ListView list = (ListView) profile.findViewById(R.id.list);
        Host.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getCount() == 2;
            }
        });
        Host.settle(200);
        String texts = Host.texts(profile).toString();
        // The indexOf >= 0 check is needed because a missing class text gives -1, which is less
        // than any index and would pass the order check on its own.
        assertTrue(texts, texts.indexOf("Class: HIIT Blast") >= 0
                && texts.indexOf("Class: HIIT Blast") < texts.indexOf("Membership: Unlimited - Monthly"));

        shadowOf(list).performItemClick(1);
        Host.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return profile.findViewById(R.id.notification_message) != null;
            }
        });
        String detail = ((TextView) profile.findViewById(R.id.notification_message)).getText().toString();
        // 49.0 is the charge amount as the detail prints it.
        assertTrue(detail, detail.contains("tx-mia-1") && detail.contains("Membership: Unlimited - Monthly") && detail.contains("49.0"));
        // The day and the time of day of the charge as the backend holds it.
        Date charged = backend.Store.parse(backend.BackendServer.store().find("transactions", "tx-mia-1").get("created").getAsString());
        // The date text carries a trailing newline, as on the notifications screen.
        assertEquals(new SimpleDateFormat("EEEE dd MMM 'at' hh:mm a").format(charged) + "\n",
                ((TextView) profile.findViewById(R.id.notification_date)).getText().toString());
    }

    @Test
    public void myMembershipShowsPlanAndDates() {
        // loggedInLater makes sure the branch's memberships are stored before login, so the plan's
        // name and description can be shown.
        ProfileView profile = openProfile(loggedInLater("mia@example.com"));
        show(profile, R.id.my_membership, R.id.rowEnd);
        UserPlan plan = Core.instance.user.userMembership;
        // Start and end dates are expected in this format, taken from the plan stored for the
        // logged-in user.
        SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy");
        List<String> texts = Host.texts(profile);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Unlimited", "Every class, every day.",
                "Start date", format.format(plan.startDate), "End date", format.format(plan.expiryDate), "Expiry", "12 month")));
        // An unlimited plan shows no Credits row.
        assertFalse(texts.contains("Credits"));
        assertEquals("Unlimited", ((TextView) profile.findViewById(R.id.membership)).getText().toString());
        assertEquals("Every class, every day.", ((TextView) profile.findViewById(R.id.description)).getText().toString());
    }

    /** Each row follows its own value: a plan without an end date hides only the end date row. */
    @Test
    public void myMembershipWithoutEndDate() {
        // The end date is removed on the backend before login, so the member's plan arrives
        // without it.
        backend.BackendServer.store().find("users", "u-mia").getAsJsonObject("membership").remove("expiry_date");
        ProfileView profile = openProfile(loggedInLater("mia@example.com"));
        show(profile, R.id.my_membership, R.id.rowEnd);
        List<String> texts = Host.texts(profile);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Unlimited", "Start date", "Expiry", "12 month")));
        assertFalse(texts.toString(), texts.contains("End date"));
    }

    /** A credit received without a session count counts no sessions; the summary still shows. */
    @Test
    public void myMembershipWithACreditWithoutSessionCount() {
        // The credit loses its session count on the backend before login.
        backend.BackendServer.store().find("credits", "cr-sam-10").remove("num_sessions");
        ProfileView profile = openProfile(loggedInLater("sam@example.com"));
        // The wait makes sure the credit is stored before the summary is opened.
        Host.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Core.instance.getDao(Credit.class).countOf() == 1;
            }
        });
        show(profile, R.id.my_membership, R.id.rowEnd);
        List<String> texts = Host.texts(profile);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("10 Class Pass", "Start date", "End date")));
        // With no session count no Credits row is shown, while the pass name and its dates still
        // are.
        assertFalse(texts.toString(), texts.contains("Credits"));
    }

    @Test
    public void logOutClearsTheDataAndStartsAgain() {
        final ProfileView profile = openProfile(Host.openDashboard("bodytransformations", "City Centre", "mia@example.com"));
        Host.settle(300);
        // After settling, the loop drains every activity start queued so far, so the one read
        // after logout is the one logout made.
        while (shadowOf(profile).getNextStartedActivity() != null) {
            // what the start and the dashboard opened
        }
        profile.findViewById(R.id.logout).performClick();
        // Logging out ends with the profile finishing, so the checks below run after the logout's
        // work.
        Host.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return profile.isFinishing();
            }
        });
        // The user, the stored tables and the saved branch preference must all be emptied.
        assertNull(Core.instance.user);
        assertEquals(0, Core.instance.getDao(User.class).countOf());
        assertEquals(0, Core.instance.getDao(Branch.class).countOf());
        assertEquals(0, Core.instance.getDao(Transaction.class).countOf());
        assertNull(Core.instance.preferences.getString("branch", null));

        Intent next = shadowOf(profile).getNextStartedActivity();
        assertEquals(Splash.class.getName(), next.getComponent().getClassName());
        // With no branch saved, the splash screen built from the logout intent goes to the
        // namespace screen.
        Splash splash = Robolectric.buildActivity(Splash.class, next).setup().get();
        assertEquals(NamespaceView.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The dashboard, and the member logging in once the start has stored the branch's memberships
     * (a member takes longer to type than the start takes to fetch them).
     */
    private static DashBoardView loggedInLater(String email) {
        // Passing null opens the dashboard without logging a member in.
        DashBoardView dashboard = Host.openDashboard("bodytransformations", "City Centre", null);
        Host.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A membership row with an id but no name is not enough; the wait needs the full
                // record.
                Membership membership = Core.instance.getDao(Membership.class).queryForId("m-city-unlimited");
                return membership != null && membership.name != null;
            }
        });
        // The authentication screen is built directly with the requestCode extra it reads, and the
        // member then logs in with the shared test password.
        Host.logIn(Robolectric.buildActivity(AuthenticationView.class,
                new Intent(Core.instance, AuthenticationView.class).putExtra("requestCode", 3)).setup().get(), email, Host.PASSWORD);
        return dashboard;
    }

    /** Taps the dashboard's profile control; the dashboard goes to the background as on a device. */
    static ProfileView openProfile(DashBoardView dashboard) {
        return profileController(dashboard).get();
    }

    private static ActivityController<ProfileView> profileController(DashBoardView dashboard) {
        // The tap only records the intent on the dashboard's shadow. It is checked to target
        // ProfileView, the dashboard is paused, and the profile is built from the same intent,
        // with setup running create through resume.
        dashboard.findViewById(R.id.profile).performClick();
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(ProfileView.class.getName(), intent.getComponent().getClassName());
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(dashboard);
        return Robolectric.buildActivity(ProfileView.class, intent).setup();
    }

    /** Taps a profile row and waits for the screen it opens. */
    private static void show(final ProfileView profile, int row, final int shown) {
        profile.findViewById(row).performClick();
        Host.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // findViewById returns null until the opened screen is in the layout, so the wait
                // ends once the shown view appears.
                return profile.findViewById(shown) != null;
            }
        });
    }


    private static void waitForToast() {
        Host.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getLatestToast stays null after ShadowToast.reset until a toast is shown, which
                // is why each caller resets first.
                return ShadowToast.getLatestToast() != null;
            }
        });
    }
}
