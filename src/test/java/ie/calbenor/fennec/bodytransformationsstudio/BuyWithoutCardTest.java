package ie.calbenor.fennec.bodytransformationsstudio;

import android.view.View;
import android.widget.EditText;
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

import io.card.payment.CardIOActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
        View page = CoursesTest.openPage(dashboard, CoursesTest.openList(dashboard, MenuFeature.STORE, 3), 0, ProductDetail.class);
        CoursesTest.flip(page);
        page.findViewById(R.id.buyCourse).performClick();
        ShadowActivity.IntentForResult login = shadowOf(dashboard).getNextStartedActivityForResult();
        assertEquals(AuthenticationView.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(3, login.requestCode);
        Host.logIn(Robolectric.buildActivity(AuthenticationView.class, login.intent).setup().get(), "liam@example.com", Host.PASSWORD);

        // No card: booking a course session opens the card flow ...
        page = CoursesTest.openPage(dashboard, CoursesTest.openList(dashboard, MenuFeature.COURSES, 2), 0, CourseDetail.class);
        ListView schedules = CoursesTest.flip(page);
        schedules.getChildAt(0).findViewById(R.id.buyButton).performClick();
        page.findViewById(R.id.buyCourse).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(dashboard).getNextStartedActivityForResult();
        assertEquals(CardIOActivity.class.getName(), scan.intent.getComponent().getClassName());
        CardIOActivity entry = Robolectric.buildActivity(CardIOActivity.class, scan.intent).setup().get();
        View form = entry.getWindow().getDecorView();
        ((EditText) form.findViewWithTag("cardNumber")).setText("4242424242424242");
        ((EditText) form.findViewWithTag("expiryMonth")).setText("12");
        ((EditText) form.findViewWithTag("expiryYear")).setText("2030");
        ((EditText) form.findViewWithTag("cvv")).setText("123");
        form.findViewWithTag("done").performClick();
        shadowOf(dashboard).receiveResult(scan.intent, shadowOf(entry).getResultCode(), shadowOf(entry).getResultIntent());

        // ... and once the card is stored, the booking goes on to its confirmation.
        CoursesTest.confirm(dashboard, CourseDetail.class);
        assertEquals("Booked successfully", CoursesTest.toast());
        assertNotNull(backend.BackendServer.store().find("users", "u-liam").get("stripe_cc_token"));
        assertNotNull(CoursesTest.courseBooking("u-liam", "sched-box-evening"));
    }
}
