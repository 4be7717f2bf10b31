/*
 * Robolectric tests of buying membership plans from the dashboard: the memberships pager, the card
 * entry, the purchase terms that are asked before the first purchase, the confirmation, and what
 * the backend store holds afterwards. Each test starts with Host.start and opens the City Centre
 * dashboard for the seed member liam. The private helpers find the memberships pager through the
 * menu, a plan's Buy button by membership and plan name, a plan's page by its id, and the dialog
 * fragments currently shown. Stripe test tokens are turned on in some tests and turned off again
 * after every test. The purchases counter counts purchase events only after a test registers
 * itself on the app's bus.
 */
package ie.calbenor.fennec.bodytransformationsstudio;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.squareup.otto.Subscribe;
import com.stripe.android.Stripe;

import ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.DashBoardView;
import ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.Menu.MenuFeature;
import ie.calbenor.fennec.bodytransformationsstudio.views.profile.ProfileView;
import ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments.MembershipPurchase;
import ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments.PlanViewFragment;

import io.card.payment.CardIOActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MembershipPurchaseTest {

    @Before
    public void setUp() {
        // Reseeds the backend and rebinds the DAOs, so each test starts with liam's original
        // membership and no card.
        Host.start();
    }

    @After
    public void tearDown() {
        // The switch is static, so it is turned off after each test to keep a test that turned it
        // on from carrying it into the next one.
        Stripe.setTestTokensEnabled(false);
    }

    @Test
    public void buyAMembershipWithANewCard() {
        final DashBoardView dashboard = Host.openDashboard("bodytransformations", "City Centre", "liam@example.com");
        // Lets the card entered below become a Stripe token without a real payment service.
        Stripe.setTestTokensEnabled(true);
        ViewPager pager = openMemberships(dashboard);
        // The public memberships, the first with its plans by group.
        assertEquals(3, pager.getAdapter().getCount());
        // Only the pages the pager has created are in the view tree, yet all three membership
        // names are expected among the dashboard's texts.
        List<String> texts = Host.texts(dashboard);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Unlimited", "Standard", "Students")));

        // Page 1 holds the 10 Class Pass. The settle lets the pager lay out that page before its
        // rows are searched.
        pager.setCurrentItem(1);
        Host.settle(300);
        assertTrue(Host.texts(dashboard).contains("10 Class Pass"));
        // showedToast looks at every toast since the last reset, so toasts from opening the
        // dashboard must not count toward the purchase check.
        ShadowToast.reset();
        // Clicks the Buy button of the row whose name starts with "10 classes", inside the "10
        // Class Pass" page.
        buyButton(pager, "10 Class Pass", "10 classes").performClick();

        // No card yet: the card entry opens, then the purchase terms, then the purchase.
        Host.enterCard(dashboard, "4242424242424242");
        // Once the card is accepted, the purchase terms open as a dialog fragment tagged
        // "termsDialog".
        Host.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dashboard.getSupportFragmentManager().findFragmentByTag("termsDialog") != null;
            }
        });
        // The terms are the only dialog shown, so index 0 is them.
        assertEquals(1, dialogs(dashboard).size());
        dialogs(dashboard).get(0).getDialog().findViewById(R.id.accept).performClick();
        // The purchase is complete only when the thanks toast has shown and no dialog remains.
        waitForPurchase(dashboard);
        JsonObject liam = backend.BackendServer.store().find("users", "u-liam");
        // The backend stores the bought membership under the user, together with the card's token
        // and the flag that the purchase terms were accepted.
        assertEquals("m-city-10class", liam.getAsJsonObject("membership").get("_id").getAsString());
        assertEquals(Core.instance.user.paymentMethod.id, liam.get("stripe_cc_token").getAsString());
        assertTrue(liam.get("MEMBERPURCHASE").getAsBoolean());

        // My membership shows the new plan and its credits.
        dashboard.findViewById(R.id.profile).performClick();
        // Taken from the dashboard's own queue, because the profile is started by the dashboard.
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        // Pauses the dashboard the way the system does when another activity comes to the front.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(dashboard);
        final ProfileView profile = Robolectric.buildActivity(ProfileView.class, intent).setup().get();
        profile.findViewById(R.id.my_membership).performClick();
        // The membership details load asynchronously, so the wait is for the plan's name to
        // appear.
        Host.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Host.texts(profile).contains("10 Class Pass");
            }
        });
        // "10/10" means every credit of the 10-class plan is still unused.
        assertTrue(Host.texts(profile).toString(), Host.texts(profile).containsAll(Arrays.asList("Credits", "10/10")));
    }

    @Test
    public void cancellingTheCardEntryBuysNothing() {
        final DashBoardView dashboard = Host.openDashboard("bodytransformations", "City Centre", "liam@example.com");
        // The JSON text of the current membership, kept to prove below that nothing changed.
        String membership = backend.BackendServer.store().find("users", "u-liam").get("membership").toString();
        ViewPager pager = openMemberships(dashboard);
        pager.setCurrentItem(1);
        Host.settle(300);
        buyButton(pager, "10 Class Pass", "10 classes").performClick();
        // A null number makes the card entry cancel instead of filling in a card.
        Host.enterCard(dashboard, null);
        Host.settle(500);
        // The cancelled entry is reported with a toast.
        assertEquals("No card was added.", ShadowToast.getTextOfLatestToast());
        // The card entry is not opened again (the start's own dashboard intent aside).
        ShadowActivity.IntentForResult started;
        // Empties the activity's queue of activities started for a result and checks each entry.
        while ((started = shadowOf(dashboard).getNextStartedActivityForResult()) != null) {
            assertNotEquals(CardIOActivity.class.getName(), started.intent.getComponent().getClassName());
        }
        // The membership in the store is exactly what it was before the Buy.
        assertEquals(membership, backend.BackendServer.store().find("users", "u-liam").get("membership").toString());
    }

    /**
     * The number of purchase events heard since this test registered itself on the bus; JUnit
     * creates a new instance for each test, so it starts at 0.
     */
    private int purchases;

    @Subscribe
    public void onPurchase(PlanViewFragment.SimplePlanFragment.MembershipPurchasedEvent event) {
        purchases++;
    }

    /**
     * A free plan needs no card; the purchase terms are asked only before the first purchase. A
     * later card entry from another page buys only that page's plan.
     */
    @Test
    public void freePlanNeedsNoCardAndTermsAreAskedOnce() {
        final DashBoardView dashboard = Host.openDashboard("bodytransformations", "City Centre", "liam@example.com");
        ViewPager pager = openMemberships(dashboard);
        // Page 2 holds the Trial Week.
        pager.setCurrentItem(2);
        Host.settle(300);
        // Empties the queue of activities started during the start, so the null check below sees
        // only what Buy started.
        while (shadowOf(dashboard).getNextStartedActivity() != null) {
            // what the start opened
        }
        buyButton(pager, "Trial Week", "One week").performClick();
        // The only dialog expected is the terms; a free plan opens no card entry.
        Host.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dialogs(dashboard).size() == 1;
            }
        });
        // Proves that no card entry was started for the free plan.
        assertNull(shadowOf(dashboard).getNextStartedActivity());
        dialogs(dashboard).get(0).getDialog().findViewById(R.id.accept).performClick();
        waitForPurchase(dashboard);
        assertEquals("m-city-trial", backend.BackendServer.store().find("users", "u-liam")
                .getAsJsonObject("membership").get("_id").getAsString());

        ShadowToast.reset();
        // A second free purchase after the terms were accepted.
        buyButton(pager, "Trial Week", "One week").performClick();
        // Runs any pending fragment transaction now, so a terms dialog would already be added if
        // the app asked again.
        dashboard.getSupportFragmentManager().executePendingTransactions();
        assertNull(dashboard.getSupportFragmentManager().findFragmentByTag("termsDialog"));
        waitForPurchase(dashboard);

        // Counting starts here, so only the paid purchase below is heard.
        Core.instance.bus.register(this);
        Stripe.setTestTokensEnabled(true);
        pager.setCurrentItem(1);
        Host.settle(300);
        ShadowToast.reset();
        buyButton(pager, "10 Class Pass", "10 classes").performClick();
        Host.enterCard(dashboard, "4242424242424242");
        waitForPurchase(dashboard);
        // Extra looper time so that a second, unwanted purchase would have time to arrive before
        // the count is checked.
        Host.settle(500);
        // One event: the card entry bought only the 10 Class Pass, not also the Trial Week from
        // the page shown earlier.
        assertEquals(1, purchases);
        assertEquals("m-city-10class", backend.BackendServer.store().find("users", "u-liam")
                .getAsJsonObject("membership").get("_id").getAsString());
    }

    @Test
    public void aPlanRowOpensThePlansPagerWhereThePlanIsBought() {
        final DashBoardView dashboard = Host.openDashboard("bodytransformations", "City Centre", "liam@example.com");
        Stripe.setTestTokensEnabled(true);
        ViewPager memberships = openMemberships(dashboard);
        memberships.setCurrentItem(1);
        Host.settle(300);
        // The row of the second plan of the 10 Class Pass, beside its Buy button.
        ((View) buyButton(memberships, "10 Class Pass", "5 classes").getParent()).performClick();
        // Clicking the row replaces the memberships list with the plans pager, and this makes that
        // replacement happen now.
        dashboard.getSupportFragmentManager().executePendingTransactions();
        // R.id.pager now finds the plans pager, which has taken the memberships pager's place.
        ViewPager plans = (ViewPager) dashboard.findViewById(R.id.pager);
        // The 10 Class Pass has two plans, and the pager opens on the one whose row was clicked:
        // "5 classes" is the second, so index 1.
        assertEquals(2, plans.getAdapter().getCount());
        assertEquals(1, plans.getCurrentItem());
        Host.settle(300);
        final PlanViewFragment.SimplePlanFragment page = planPage(dashboard, "p-5class");
        // The page shows the plan's price.
        assertTrue(Host.texts(page.getView()).contains("Payment of €50.00"));

        // No card yet: Buy opens the card entry; then the terms; then the confirmation.
        page.getView().findViewById(R.id.buy).performClick();
        // Without a card, the first Buy opens only the card entry; it does not go on to the
        // purchase.
        Host.enterCard(dashboard, "4242424242424242");
        Host.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast("Card successfully added.");
            }
        });
        // Now with a card, Buy opens the purchase terms.
        page.getView().findViewById(R.id.buy).performClick();
        dashboard.getSupportFragmentManager().executePendingTransactions();
        dialogs(dashboard).get(0).getDialog().findViewById(R.id.accept).performClick();
        // Accepting the terms sets the user's memberPurchaseTerm flag and closes the dialog, but
        // buys nothing yet.
        Host.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Core.instance.user.memberPurchaseTerm && dialogs(dashboard).isEmpty();
            }
        });
        Core.instance.bus.register(this);
        // A third Buy, with both a card and accepted terms, asks only for confirmation in an
        // AlertDialog.
        page.getView().findViewById(R.id.buy).performClick();
        dashboard.getSupportFragmentManager().executePendingTransactions();
        ((AlertDialog) dialogs(dashboard).get(0).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the purchase event from the confirmation.
        Host.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return purchases == 1;
            }
        });
        // The stored membership records the code of the exact plan bought.
        assertEquals("p-5class", backend.BackendServer.store().find("users", "u-liam")
                .getAsJsonObject("membership").get("plan_code").getAsString());

        // Back pops the plans pager and returns to the memberships list.
        dashboard.onBackPressed();
        dashboard.getSupportFragmentManager().executePendingTransactions();
        assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MembershipPurchase);
    }

    /** The member switches apps and comes back to a plan's page; its Buy still opens the card entry and hears its answer. */
    @Test
    public void aPlanPageAfterLeavingTheApp() {
        DashBoardView dashboard = Host.openDashboard("bodytransformations", "City Centre", "liam@example.com");
        PlanViewFragment.SimplePlanFragment page = openPlanPage(dashboard, "5 classes", "p-5class");
        // Pause and resume play the member leaving the app and coming back.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(dashboard);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(dashboard);
        Host.settle(200);
        ShadowToast.reset();
        page.getView().findViewById(R.id.buy).performClick();
        Host.enterCard(dashboard, null);
        // The toast proves that the card entry's result reached the page after the resume.
        waitForToast("No card was added.");
    }

    /** A plan without a price is not free: a member without a card is asked for one. */
    @Test
    public void aPlanWithoutPriceAsksForACard() {
        ((JsonObject) backend.BackendServer.store().find("memberships", "m-city-10class")
                .getAsJsonArray("membership_plans").get(1)).remove("price");
        // The price is removed from the "5 classes" plan (index 1) before the dashboard opens, so
        // the app loads the plan without it.
        DashBoardView dashboard = Host.openDashboard("bodytransformations", "City Centre", "liam@example.com");
        PlanViewFragment.SimplePlanFragment page = openPlanPage(dashboard, "5 classes", "p-5class");
        page.getView().findViewById(R.id.buy).performClick();
        // A cancelled card entry is enough to show that a card was asked for.
        Host.enterCard(dashboard, null);
        waitForToast("No card was added.");
    }

    /** The plans pager opened from the row of a 10 Class Pass plan; returns that plan's page. */
    private static PlanViewFragment.SimplePlanFragment openPlanPage(DashBoardView dashboard, String plan, String code) {
        // Opens the memberships pager, shows the 10 Class Pass on page 1, then clicks the row
        // itself, not its Buy button, to open that plan's page.
        ViewPager memberships = openMemberships(dashboard);
        memberships.setCurrentItem(1);
        Host.settle(300);
        ((View) buyButton(memberships, "10 Class Pass", plan).getParent()).performClick();
        // Runs the pending fragment transaction now, so the plans pager exists before its pages
        // are searched.
        dashboard.getSupportFragmentManager().executePendingTransactions();
        Host.settle(300);
        return planPage(dashboard, code);
    }

    /**
     * Polls until a toast with that text has shown since the last ShadowToast.reset.
     */
    private static void waitForToast(final String text) {
        Host.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    /** The pager's page of the plan with that code. */
    private static PlanViewFragment.SimplePlanFragment planPage(DashBoardView dashboard, String plan) {
        // The plans pager is the fragment in the dashboard's container, and its pages are its
        // child fragments, each carrying its plan's id in the "planId" argument. No match throws
        // an AssertionError, so the result is never null.
        PlanViewFragment pager = (PlanViewFragment) dashboard.getSupportFragmentManager().findFragmentById(R.id.container);
        for (Fragment f : pager.getChildFragmentManager().getFragments()) {
            if (f instanceof PlanViewFragment.SimplePlanFragment && plan.equals(f.getArguments().getString("planId"))) {
                return (PlanViewFragment.SimplePlanFragment) f;
            }
        }
        throw new AssertionError("no page for " + plan);
    }

    private static ViewPager openMemberships(final DashBoardView dashboard) {
        // Clicks the menu entry for memberships, found by comparing each item with
        // MenuFeature.MEMBERSHIPS.
        ListView menu = (ListView) dashboard.findViewById(R.id.list);
        for (int i = 0; i < menu.getCount(); i++) {
            if (menu.getItemAtPosition(i) == MenuFeature.MEMBERSHIPS) shadowOf(menu).performItemClick(i);
        }
        // The pager shows up once the memberships fragment is attached; the settle then lets it
        // build its pages.
        Host.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dashboard.findViewById(R.id.pager) != null;
            }
        });
        Host.settle(300);
        return (ViewPager) dashboard.findViewById(R.id.pager);
    }

    private static void waitForPurchase(final DashBoardView dashboard) {
        // Both conditions are needed: the thanks toast may come before the last dialog is gone.
        // Callers reset the toasts first, or an older thanks toast would satisfy the check.
        Host.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast("Thank you for your purchase") && dialogs(dashboard).isEmpty();
            }
        });
    }

    /** The dialogs the activity shows. */
    private static List<DialogFragment> dialogs(DashBoardView dashboard) {
        // Only fragments whose dialog is currently showing count, so a dismissed dialog fragment
        // that is still attached is left out.
        List<DialogFragment> dialogs = new ArrayList<DialogFragment>();
        for (Fragment fragment : dashboard.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null
                    && ((DialogFragment) fragment).getDialog().isShowing()) {
                dialogs.add((DialogFragment) fragment);
            }
        }
        return dialogs;
    }

    /** The buy button of the plan row whose text starts with the plan's name, on the membership's page. */
    private static View buyButton(ViewPager pager, String membership, String plan) {
        // Only the pager's created pages are its children, so a membership whose page has not been
        // created yet gives null.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (((TextView) page.findViewById(R.id.name)).getText().toString().equals(membership)) return findRow(page, plan);
        }
        return null;
    }

    /**
     * Searches depth-first for the innermost view that holds both a Buy button and a name but no
     * plans list. The plans-list check rules out the membership page itself, whose first name is
     * the membership's title. The name only has to start with the plan's name, so "10 classes"
     * matches a longer row text.
     */
    private static View findRow(View view, String plan) {
        View buy = view.findViewById(R.id.buttonBuy);
        TextView name = (TextView) view.findViewById(R.id.name);
        if (buy != null && name != null && view.findViewById(R.id.plans) == null && name.getText().toString().startsWith(plan)) {
            return buy;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findRow(((ViewGroup) view).getChildAt(i), plan);
                if (found != null) return found;
            }
        }
        return null;
    }
}
