package ie.calbenor.fennec.bodytransformationsstudio;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.DashBoardView;
import ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.EventDates;
import ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.EventDetail;
import ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.EventList;
import ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.Menu.MenuFeature;
import ie.calbenor.fennec.bodytransformationsstudio.views.overlay.ConfirmationFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookingsTest {

    @Before
    public void setUp() {
        Host.start();
        // The device's clock shows today's date, as the app's own Calendar reads it.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    @Test
    public void classesShowAPagePerDateWithThatDaysClassesByStart() {
        DashBoardView dashboard = Host.openDashboard("bodytransformations", "City Centre", "mia@example.com");
        final EventDates dates = (EventDates) select(dashboard, MenuFeature.CLASSES);
        ViewPager pager = (ViewPager) dates.getView().findViewById(R.id.pager);
        assertEquals(dashboard.getString(R.string.today), pager.getAdapter().getPageTitle(0).toString());
        assertEquals(14, pager.getAdapter().getCount());

        pager.setCurrentItem(2);
        final ListView day2 = list(page(dates, 2));
        Host.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return day2.getAdapter().getCount() == 2;
            }
        });
        List<String> names = names(day2);
        assertEquals(Arrays.asList("Members' Bootcamp", "HIIT Blast"), names); // 07:00, 12:30

        // pull to refresh fetches the day again
        JsonObject added = backend.Store.copy(backend.BackendServer.store().find("events", "e-yoga-3"));
        added.addProperty("_id", "e-yoga-2-late");
        added.addProperty("date", backend.Store.fmt(backend.Store.day(2)));
        added.addProperty("time_start", "20:00");
        backend.BackendServer.store().add("events", added);
        ((EventList) page(dates, 2)).onRefresh();
        Host.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return day2.getAdapter().getCount() == 3;
            }
        });
        assertEquals("Vinyasa Yoga", names(day2).get(2));
    }


    @Test
    public void aClassShowsItsDetailAndIsBookedAndCancelled() {
        DashBoardView dashboard = Host.openDashboard("bodytransformations", "City Centre", "mia@example.com");
        EventDetail detail = openClass(dashboard, 1, "Vinyasa Yoga");
        List<String> shown = Host.texts(dashboard);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Vinyasa Yoga", "9:00am - 10:00am",
                "Flowing yoga linking breath and movement.", "Anna Costa", "Studio 1", "€12.00", "Book")));

        // Book, pay at the desk, confirm
        detail.getView().findViewById(R.id.book_button).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        confirm(detail);
        Host.waitUntil(toastShown());
        assertEquals("Booked successfully", ShadowToast.getTextOfLatestToast());
        JsonObject booking = backend.BackendServer.store().find("bookings", bookingOf("u-mia", "e-yoga-1"));
        assertEquals("BOOKED", booking.get("status").getAsString());

        // My bookings opens; the class shows booked there
        final ListView bookings = list(current(dashboard));
        Host.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return names(bookings).contains("Vinyasa Yoga");
            }
        });
        shadowOf(bookings).performItemClick(names(bookings).indexOf("Vinyasa Yoga"));
        Host.settle(300);
        detail = (EventDetail) current(dashboard);
        assertEquals("Cancel booking", ((TextView) detail.getView().findViewById(R.id.book_button)).getText().toString());

        // Cancel
        ShadowToast.reset();
        detail.getView().findViewById(R.id.book_button).performClick();
        confirm(detail);
        Host.waitUntil(toastShown());
        assertEquals("Your booking has been cancelled.", ShadowToast.getTextOfLatestToast());
        assertEquals("CANCELED", booking.get("status").getAsString());
    }

    // ---------------------------------------------------------------- helpers

    /** Opens the class of that day with that name from the classes screen. */
    private static EventDetail openClass(DashBoardView dashboard, int day, String name) {
        EventDates dates = (EventDates) select(dashboard, MenuFeature.CLASSES);
        ((ViewPager) dates.getView().findViewById(R.id.pager)).setCurrentItem(day);
        final ListView list = list(page(dates, day));
        Host.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() > 0;
            }
        });
        shadowOf(list).performItemClick(names(list).indexOf(name));
        Host.settle(300);
        return (EventDetail) current(dashboard);
    }

    private static Fragment current(DashBoardView dashboard) {
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Answers OK in the confirmation the screen shows. */
    private static void confirm(Fragment screen) {
        Host.settle(100);
        for (Fragment f : screen.getChildFragmentManager().getFragments()) {
            if (f instanceof ConfirmationFragment) {
                ((AlertDialog) ((ConfirmationFragment) f).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
        }
    }

    private static Callable<Boolean> toastShown() {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        };
    }

    /** The id of the member's booking of the class or slot at the stand-in. */
    private static String bookingOf(String user, String model) {
        for (JsonObject b : backend.BackendServer.store().where("bookings", "user_id", user)) {
            if (model.equals(b.get("model_id").getAsString())) return b.get("_id").getAsString();
        }
        throw new AssertionError("no booking of " + user + " for " + model);
    }

    /** Taps the menu row of the feature, as a member does; returns the screen then shown. */
    private static Fragment select(DashBoardView dashboard, MenuFeature feature) {
        ListView menu = (ListView) dashboard.findViewById(R.id.list);
        for (int i = 0; i < menu.getCount(); i++) {
            if (menu.getAdapter().getItem(i) == feature) {
                shadowOf(menu).performItemClick(i);
            }
        }
        Host.settle(300);
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The EventList page of the day that many days from today. */
    private static Fragment page(EventDates dates, int days) {
        Calendar want = Calendar.getInstance();
        want.add(Calendar.DATE, days);
        for (Fragment f : dates.getChildFragmentManager().getFragments()) {
            if (f instanceof EventList) {
                Calendar c = Calendar.getInstance();
                c.setTime((Date) f.getArguments().getSerializable("date"));
                if (c.get(Calendar.DAY_OF_YEAR) == want.get(Calendar.DAY_OF_YEAR)) return f;
            }
        }
        throw new AssertionError("no page for day " + days);
    }

    private static ListView list(Fragment fragment) {
        View list = fragment.getView().findViewById(R.id.list);
        return list instanceof StickyListHeadersListView ? ((StickyListHeadersListView) list).getWrappedList() : (ListView) list;
    }

    /** The class names the rows of the list show. */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.name)).getText().toString());
        }
        return names;
    }
}
