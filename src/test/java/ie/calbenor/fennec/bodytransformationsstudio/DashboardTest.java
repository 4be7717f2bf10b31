/*
 * Robolectric tests of the dashboard's navigation: menu rows, header controls, rows that open
 * details, and the FEATURE intent extra. setUp registers the test on Core's bus before opening the
 * dashboard, so Otto hands any event that no subscriber took to onDeadEvent as a DeadEvent. After
 * each test, the @After check fails if any such event's class name contains ".views.". Each test
 * waits for the expected fragment in R.id.container through waitForScreen.
 */
package ie.calbenor.fennec.bodytransformationsstudio;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.squareup.otto.DeadEvent;
import com.squareup.otto.Subscribe;

import ie.calbenor.fennec.bodytransformationsstudio.conversations.views.ConversationList;
import ie.calbenor.fennec.bodytransformationsstudio.courses.views.CourseList;
import ie.calbenor.fennec.bodytransformationsstudio.events.ui.ScanCardPetitionEvent;
import ie.calbenor.fennec.bodytransformationsstudio.store.views.ProductList;
import ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.DashBoardView;
import ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.AnnouncementDetail;
import ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.AnnouncementList;
import ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.BookingList;
import ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.EventDates;
import ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.EventDetail;
import ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.Menu;
import ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.Menu.MenuFeature;
import ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.TimeBookableView;
import ie.calbenor.fennec.bodytransformationsstudio.views.profile.ProfileView;
import ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments.MembershipPurchase;
import ie.calbenor.fennec.bodytransformationsstudio.views.profile.fragments.Notifications;

import io.card.payment.CardIOActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * The events posted during a test that reached no subscriber.
     */
    private final List<Object> unheard = new ArrayList<Object>();
    private DashBoardView dashboard;

    @Subscribe
    public void onDeadEvent(DeadEvent event) {
        // The wrapped original event is kept, so the failure message names it.
        unheard.add(event.event);
    }

    @Before
    public void setUp() {
        Host.start();
        Core.instance.bus.register(this);
        // The client with one branch: the start picks it by itself.
        dashboard = Host.openDashboard("fennecfitness", null, "ava@example.com");
    }

    @After
    public void nothingPostedGoesUnheard() {
        for (Object event : unheard) {
            // Only unheard events from view packages fail the test; any other unheard event is
            // allowed.
            assertTrue("unheard " + event, !event.getClass().getName().contains(".views."));
        }
    }

    private Fragment shown() {
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private void waitForScreen(final Class<?> screen) {
        Host.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isInstance(shown());
            }
        });
    }

    @Test
    public void eachMenuRowOpensItsScreenAndBackReturnsToTheMenu() {
        // The map pairs each menu feature with the screen class expected for it, and several
        // features share TimeBookableView.
        EnumMap<MenuFeature, Class<?>> screens = new EnumMap<MenuFeature, Class<?>>(MenuFeature.class);
        screens.put(MenuFeature.CLASSES, EventDates.class);
        screens.put(MenuFeature.TRAINERS, TimeBookableView.class);
        screens.put(MenuFeature.STAFF, TimeBookableView.class);
        screens.put(MenuFeature.FACILITIES, TimeBookableView.class);
        screens.put(MenuFeature.AMENITIES, TimeBookableView.class);
        screens.put(MenuFeature.COURSES, CourseList.class);
        screens.put(MenuFeature.STORE, ProductList.class);
        screens.put(MenuFeature.MEMBERSHIPS, MembershipPurchase.class);
        screens.put(MenuFeature.NEWS, AnnouncementList.class);
        screens.put(MenuFeature.CLUB_INFO, DashBoardView.ClubInfo.class);

        waitForScreen(Menu.class);
        int rows = ((ListView) dashboard.findViewById(R.id.list)).getCount();
        // The menu must list exactly the 10 features mapped above.
        assertEquals(screens.size(), rows);
        for (int row = 0; row < rows; row++) {
            // The menu list is looked up again on each pass, because the Menu screen is shown anew
            // after each back press.
            ListView menu = (ListView) dashboard.findViewById(R.id.list);
            MenuFeature feature = (MenuFeature) menu.getItemAtPosition(row);
            shadowOf(menu).performItemClick(row);
            // A feature missing from the map would give null here, and isInstance would then
            // throw.
            waitForScreen(screens.get(feature));

            dashboard.onBackPressed();
            waitForScreen(Menu.class);
        }
        assertTrue(Host.texts(dashboard).contains("Galway"));
        // Back on the menu finishes the activity.
        dashboard.onBackPressed();
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void headerControlsOpenTheirScreens() {
        dashboard.findViewById(R.id.notifications).performClick();
        waitForScreen(Notifications.class);
        dashboard.findViewById(R.id.bookings).performClick();
        waitForScreen(BookingList.class);
        dashboard.findViewById(R.id.conversations).performClick();
        waitForScreen(ConversationList.class);

        dashboard.findViewById(R.id.profile).performClick();
        // The profile opens a separate activity, which the shadow records instead of starting.
        assertEquals(ProfileView.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());

        // Posting the event on the bus alone makes the dashboard start card scanning.
        Core.instance.bus.post(new ScanCardPetitionEvent());
        assertEquals(CardIOActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rowsOpenTheirDetails() {
        waitForScreen(Menu.class);
        // The feature is selected through MenuFeature.setSelected instead of a row click.
        MenuFeature.NEWS.setSelected(Core.instance);
        waitForScreen(AnnouncementList.class);
        final ListView news = (ListView) shown().getView().findViewById(R.id.list);
        Host.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return news.getCount() > 0;
            }
        });
        shadowOf(news).performItemClick(0);
        waitForScreen(AnnouncementDetail.class);
        dashboard.onBackPressed();
        waitForScreen(AnnouncementList.class);

        MenuFeature.CLASSES.setSelected(Core.instance);
        waitForScreen(EventDates.class);
        // Tomorrow's page: today's lists only the classes still to come, none late in the day.
        EventDates dates = (EventDates) shown();
        ((ViewPager) dates.getView().findViewById(R.id.pager)).setCurrentItem(1);
        Host.settle(1000);
        // BookingsTest's helpers read the list on the pager's page 1.
        final ListView classes = BookingsTest.list(BookingsTest.page(dates, 1));
        Host.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return classes.getCount() > 0;
            }
        });
        shadowOf(classes).performItemClick(0);
        waitForScreen(EventDetail.class);
        final EventDetail detail = (EventDetail) shown();
        final android.view.ViewGroup trainers = (android.view.ViewGroup) detail.getView().findViewById(R.id.trainers);
        Host.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return trainers.getChildCount() > 1;
            }
        });
        // The rows sit between line separators.
        trainers.getChildAt(1).performClick();
        waitForScreen(TimeBookableView.class);
    }

    @Test
    public void theFeatureExtraOpensThatFeature() {
        // As a notification opens it: an existing dashboard gets the intent, a new one starts with it.
        org.robolectric.android.controller.ActivityController<DashBoardView> controller =
                org.robolectric.Robolectric.buildActivity(DashBoardView.class).setup();
        dashboard = controller.get();
        waitForScreen(Menu.class);
        // newIntent delivers the intent to the running activity; FEATURE carries a string resource
        // id naming the screen.
        controller.newIntent(new Intent(dashboard, DashBoardView.class).putExtra("FEATURE", R.string.notifications));
        waitForScreen(Notifications.class);
        assertSame(MenuFeature.NOTIFICATIONS, selected());
    }

    private static MenuFeature selected() {
        // Returns the first feature whose isSelected is true, or null if none is selected.
        for (MenuFeature feature : MenuFeature.values()) {
            if (feature.isSelected()) return feature;
        }
        return null;
    }
}
