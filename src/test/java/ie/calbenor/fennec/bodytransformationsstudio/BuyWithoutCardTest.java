/*
 * Robolectric tests of buying when the member has no saved card. Each test opens the dashboard
 * through Host, drives the store and course pages with the CoursesTest helpers, and then checks
 * the backend's stored user and booking records. setUp starts Host before turning on Stripe test
 * tokens, and tearDown turns them off again, so the static flag does not stay set for later test
 * classes.
 */
package ie.calbenor.fennec.bodytransformationsstudio;

import android.view.View;
import android.widget.ListView;

import com.stripe.android.Stripe;

import ie.calbenor.fennec.bodytransformationsstudio.courses.views.CourseDetail;
import ie.calbenor.fennec.bodytransformationsstudio.store.views.ProductDetail;
import ie.calbenor.fennec.bodytransformationsstudio.views.authentication.AuthenticationView;
import ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.DashBoardView;
import ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.Menu.MenuFeature;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BuyWithoutCardTest {

    @Before
    public void setUp() {
        Host.start();
        Stripe.setTestTokensEnabled(true);
    }

    @After
    public void tearDown() {
        Stripe.setTestTokensEnabled(false);
    }

    @Test
    public void buyOpensTheLoginThenTheCardFlowAndTheBookingGoesOn() {
        // Not logged in: Buy in the store opens the login screen, where Liam (no card) logs in.
        final DashBoardView dashboard = Host.openDashboard("bodytransformations", "City Centre", null);
        // The store grid must hold exactly 3 cards before openPage taps card 0 and waits for its
        // ProductDetail page.
        View page = CoursesTest.openPage(dashboard, CoursesTest.openList(dashboard, MenuFeature.STORE, 3), 0, ProductDetail.class);
        CoursesTest.flip(page);
        page.findViewById(R.id.buyCourse).performClick();
        // Robolectric only records an activity started for a result, so the test reads the intent
        // from the shadow's queue and builds the AuthenticationView from it by hand before logging
        // in.
        ShadowActivity.IntentForResult login = shadowOf(dashboard).getNextStartedActivityForResult();
        assertEquals(AuthenticationView.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(3, login.requestCode);
        Host.logIn(Robolectric.buildActivity(AuthenticationView.class, login.intent).setup().get(), "liam@example.com", Host.PASSWORD);

        // No card: booking a course session opens the card flow ...
        page = CoursesTest.openPage(dashboard, CoursesTest.openList(dashboard, MenuFeature.COURSES, 2), 0, CourseDetail.class);
        // After the login the test goes to the courses grid, which has 2 cards, rather than back
        // to the store page.
        ListView schedules = CoursesTest.flip(page);
        // The first schedule row's buyButton picks that schedule, and buyCourse on the page then
        // starts the purchase, which leads into the card entry that Host.enterCard fills in.
        schedules.getChildAt(0).findViewById(R.id.buyButton).performClick();
        page.findViewById(R.id.buyCourse).performClick();
        Host.enterCard(dashboard, "4242424242424242");

        // ... and once the card is stored, the booking goes on to its confirmation.
        CoursesTest.confirm(dashboard, CourseDetail.class);
        assertEquals("Booked successfully", CoursesTest.toast());
        // A stripe_cc_token on the user record shows the card was stored as part of the booking
        // flow.
        assertNotNull(backend.BackendServer.store().find("users", "u-liam").get("stripe_cc_token"));
        assertNotNull(CoursesTest.courseBooking("u-liam", "sched-box-evening"));
    }

    @Test
    public void aRefusedCardStopsTheCourseBooking() {
        DashBoardView dashboard = Host.openDashboard("bodytransformations", "City Centre", "liam@example.com");
        View page = CoursesTest.openPage(dashboard, CoursesTest.openList(dashboard, MenuFeature.COURSES, 2), 0, CourseDetail.class);
        CoursesTest.flip(page).getChildAt(0).findViewById(R.id.buyButton).performClick();
        page.findViewById(R.id.buyCourse).performClick();
        // A number that fails the card's check digit.
        Host.enterCard(dashboard, "4242424242424241");
        // Waiting a full second gives any asynchronous card handling time to raise the
        // confirmation, so the two null checks show that the flow really stopped.
        Host.settle(1000);
        // confirmation is null when the front CourseDetail page's child fragment manager holds no
        // bookFragment dialog.
        assertNull(CoursesTest.confirmation(dashboard, CourseDetail.class));
        assertNull(CoursesTest.courseBooking("u-liam", "sched-box-evening"));
    }
}
