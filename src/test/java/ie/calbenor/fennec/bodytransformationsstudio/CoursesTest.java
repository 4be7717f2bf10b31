/*
 * Robolectric tests of the course catalog and its booking flow, plus static helpers that
 * BuyWithoutCardTest also uses. The helpers follow the screen path. openList returns to the Menu
 * fragment and picks a feature. openPage taps a grid card and waits for the ViewPager's front
 * page. flip turns that page to its options list, confirm presses OK on the page's bookFragment
 * dialog, and toast reads the toast that follows. Results are checked in the backend through
 * courseBooking and in My bookings through sessions. Every step polls with Host.waitUntil, because
 * the screens fill in asynchronously.
 */
package ie.calbenor.fennec.bodytransformationsstudio;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.google.gson.JsonObject;

import ie.calbenor.fennec.bodytransformationsstudio.courses.views.CourseDetail;
import ie.calbenor.fennec.bodytransformationsstudio.models.Booking;
import ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.DashBoardView;
import ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.BookingList;
import ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.Menu;
import ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.Menu.MenuFeature;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoursesTest {

    @Before
    public void setUp() {
        Host.start();
    }

    @Test
    public void bookACourseSessionWithAGuest() {
        final DashBoardView dashboard = Host.openDashboard("bodytransformations", "City Centre", "mia@example.com");
        // The courses grid must show exactly 2 cards. The checks below show which two courses they
        // are and that "Private coaching" is not among them.
        RecyclerView grid = openList(dashboard, MenuFeature.COURSES, 2);
        List<String> cards = Host.texts(dashboard);
        assertTrue(cards.contains("Boxing Fundamentals") && cards.contains("Mobility Foundations"));
        assertFalse(cards.contains("Private coaching"));

        View page = openPage(dashboard, grid, 0, CourseDetail.class);
        assertEquals("Boxing Fundamentals", ((TextView) page.findViewById(R.id.title)).getText().toString());
        ListView schedules = flip(page);
        // getCount counts adapter items, so all 3 schedules are counted even if not all are laid
        // out as children.
        assertEquals(3, schedules.getCount());
        assertTrue(Host.texts(dashboard).containsAll(Arrays.asList("Evening group", "Morning group", "€60.00")));

        // The timetable button swaps the page's detailView to the schedule's days and times, and
        // buttonBackOption returns to the schedules.
        schedules.getChildAt(0).findViewById(R.id.timetableButton).performClick();
        final ListView timetable = (ListView) page.findViewById(R.id.detailView);
        Host.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return timetable.getChildCount() > 0;
            }
        });
        assertEquals("Tuesday, Thursday from 18:30 to 19:30", ((TextView) timetable.getChildAt(0)).getText().toString());
        page.findViewById(R.id.buttonBackOption).performClick();

        // The evening group, with one guest (the branch allows two places with the booker on courses).
        schedules.getChildAt(0).findViewById(R.id.buyButton).performClick();
        // book_buddy opens GuestView on the platform FragmentManager, not the support manager that
        // holds the pages, so it is looked up with getFragmentManager.
        page.findViewById(R.id.book_buddy).performClick();
        Host.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dashboard.getFragmentManager().findFragmentByTag("GuestView") != null;
            }
        });
        Dialog guests = ((android.app.DialogFragment) dashboard.getFragmentManager().findFragmentByTag("GuestView")).getDialog();
        guests.findViewById(R.id.guest_increment).performClick();
        // The total counts the booker, so a single increment shows "2".
        assertEquals("2", ((TextView) guests.findViewById(R.id.guest_total)).getText().toString());
        guests.findViewById(R.id.guest_accept_btn).performClick();
        // The session's price is for two now.
        Host.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // One place at €60.00 times 2 places gives €120.00.
                return Host.texts(dashboard).contains("€120.00");
            }
        });

        page.findViewById(R.id.buyCourse).performClick();
        confirm(dashboard, CourseDetail.class);
        assertEquals("Booked successfully", toast());
        JsonObject booking = courseBooking("u-mia", "sched-box-evening");
        // guest_bookings holds the guests alone, so 2 places store "1".
        assertEquals("1", booking.get("guest_bookings").getAsString());

        // My bookings, which the app opens, holds each of the course's sessions once, with the guest.
        Host.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The booking opens My bookings by itself; the wait ends once that screen is shown
                // and lists at least 12 dates for course-boxing.
                return shown(dashboard) instanceof BookingList && sessions(dashboard, "course-boxing").size() >= 12;
            }
        });
        List<Date> sessions = sessions(dashboard, "course-boxing");
        // A HashSet drops repeated dates, so equal sizes mean no session is listed twice.
        assertEquals(sessions.size(), new HashSet<Date>(sessions).size());
        List<String> bookings = Host.texts(dashboard);
        // In the collected texts, the guest marker "+1" sits two places after the course title.
        assertEquals("+1", bookings.get(bookings.indexOf("Boxing Fundamentals") + 2));

        // Back at the course, the booked schedule shows as booked.
        grid = openList(dashboard, MenuFeature.COURSES, 2);
        schedules = flip(openPage(dashboard, grid, 0, CourseDetail.class));
        assertEquals("Booked", ((TextView) schedules.getChildAt(0).findViewById(R.id.buyButton)).getText().toString());
        assertFalse(schedules.getChildAt(0).findViewById(R.id.buyButton).isEnabled());
    }

    @Test
    public void startedAndFullSessions() {
        DashBoardView dashboard = Host.openDashboard("bodytransformations", "City Centre", "mia@example.com");
        View page = openPage(dashboard, openList(dashboard, MenuFeature.COURSES, 2), 0, CourseDetail.class);
        final ListView schedules = flip(page);

        // The running group has started: it offers to call the branch instead.
        schedules.setSelection(2);
        Host.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return schedules.getLastVisiblePosition() == 2;
            }
        });
        View running = schedules.getChildAt(2 - schedules.getFirstVisiblePosition());
        assertEquals("Running group", ((TextView) running.findViewById(R.id.label)).getText().toString());
        assertEquals("Call to book", ((TextView) running.findViewById(R.id.buyButton)).getText().toString());

        // The morning group is full: the stand-in's refusal shows and nothing is booked.
        schedules.setSelection(0);
        Host.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return schedules.getFirstVisiblePosition() == 0;
            }
        });
        schedules.getChildAt(1).findViewById(R.id.buyButton).performClick();
        page.findViewById(R.id.buyCourse).performClick();
        confirm(dashboard, CourseDetail.class);
        assertEquals("This course session is full", toast());
        // null means the user has no booking record with that session_id.
        assertEquals(null, courseBooking("u-mia", "sched-box-morning"));
    }

    @Test
    public void aCourseBookingShowsInMyBookingsBeforeTheCoursesAreOpened() {
        final DashBoardView dashboard = Host.openDashboard("bodytransformations", "City Centre", "zoe@example.com");
        // My bookings is opened from the header control before the courses grid has ever been
        // opened.
        dashboard.findViewById(R.id.bookings).performClick();
        Host.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shown(dashboard) instanceof BookingList && !sessions(dashboard, "course-boxing").isEmpty();
            }
        });
        assertTrue(Host.texts(dashboard).contains("Boxing Fundamentals"));
    }

    @Test
    public void turningTheCatalogBeforeItsCoursesCome() {
        final DashBoardView dashboard = Host.openDashboard("bodytransformations", "City Centre", "mia@example.com");
        // Turned as the catalog opens, before its courses have come: the catalog is made again.
        openList(dashboard, MenuFeature.COURSES, 2).getChildAt(1).performClick();
        dashboard.recreate();
        Host.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // recreate destroys the old instance, so the test waits for that before looking
                // for the new one.
                return dashboard.isDestroyed();
            }
        });
        Host.settle(300);
        DashBoardView turned = null;
        // The new DashBoardView is found among the resumed activities through the lifecycle
        // monitor; if none is resumed, turned stays null and openPage fails.
        for (android.app.Activity shown : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED)) {
            if (shown instanceof DashBoardView) turned = (DashBoardView) shown;
        }
        // The turned dashboard's courses open as before.
        View page = openPage(turned, openList(turned, MenuFeature.COURSES, 2), 1, CourseDetail.class);
        assertEquals("Mobility Foundations", ((TextView) page.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void swipingPastACoursePageWhileItLoads() {
        final DashBoardView dashboard = Host.openDashboard("bodytransformations", "Docklands", "eve@example.com");
        // The branch's grid holds 4 cards, and the first is tapped.
        openList(dashboard, MenuFeature.COURSES, 4).getChildAt(0).performClick();
        // Swiped on to the last course as soon as the first pages are laid out: the first page goes
        // while its course loads.
        final ViewTreeObserver observer = dashboard.getWindow().getDecorView().getViewTreeObserver();
        // The listener runs on every global layout and removes itself once the pager has a child,
        // so the jump to item 3, the fourth and last course, happens once and without a smooth
        // scroll.
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewPager pager = (ViewPager) dashboard.findViewById(R.id.catalog_horizontal);
                if (pager != null && pager.getChildCount() > 0) {
                    observer.removeOnGlobalLayoutListener(this);
                    pager.setCurrentItem(3, false);
                }
            }
        });
        Host.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment page = page(dashboard, CourseDetail.class);
                return page != null && ((TextView) page.getView().findViewById(R.id.title)).getText().toString().equals("Swim Technique");
            }
        });
    }

    /** Selects a menu feature and waits for its grid to hold the cards. */
    static RecyclerView openList(final DashBoardView dashboard, MenuFeature feature, final int cards) {
        // The header's menu control goes back a step at a time, to the menu.
        for (int i = 0; i < 3 && !(shown(dashboard) instanceof Menu); i++) {
            final Fragment before = shown(dashboard);
            dashboard.findViewById(R.id.menu).performClick();
            Host.waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return shown(dashboard) != before;
                }
            });
        }
        ListView menu = (ListView) dashboard.findViewById(R.id.list);
        for (int i = 0; i < menu.getCount(); i++) {
            // Enum constants are compared by identity, and every matching row is clicked.
            if (menu.getItemAtPosition(i) == feature) {
                shadowOf(menu).performItemClick(i);
            }
        }
        Host.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView grid = (RecyclerView) dashboard.findViewById(R.id.catalog_vertical);
                // The wait needs an adapter and exactly the given number of laid-out children, so
                // cards must match what the grid actually lays out.
                return grid != null && grid.getAdapter() != null && grid.getChildCount() == cards;
            }
        });
        return (RecyclerView) dashboard.findViewById(R.id.catalog_vertical);
    }

    /** The dates of the course's sessions that My bookings lists. */
    static List<Date> sessions(DashBoardView dashboard, String courseId) {
        // The cast holds only while My bookings is shown. A missing adapter gives an empty list,
        // and every item is cast to Booking.
        ListAdapter rows = ((StickyListHeadersListView) dashboard.findViewById(R.id.list)).getAdapter();
        List<Date> dates = new ArrayList<Date>();
        for (int i = 0; rows != null && i < rows.getCount(); i++) {
            Booking booking = (Booking) rows.getItem(i);
            if (courseId.equals(booking.courseId)) dates.add(booking.date);
        }
        return dates;
    }

    /** The screen the dashboard's container shows. */
    static Fragment shown(DashBoardView dashboard) {
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Taps a card and waits for the catalog's page in front to show its options; returns that page. */
    static View openPage(final DashBoardView dashboard, RecyclerView grid, int card, final Class<? extends Fragment> type) {
        grid.getChildAt(card).performClick();
        Host.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment page = page(dashboard, type);
                // An adapter on the front page's listView means the course data has arrived.
                return page != null && ((ListView) page.getView().findViewById(R.id.listView)).getAdapter() != null;
            }
        });
        return page(dashboard, type).getView();
    }

    /** The catalog's page in front. */
    static Fragment page(DashBoardView dashboard, Class<? extends Fragment> type) {
        ViewPager pager = (ViewPager) dashboard.findViewById(R.id.catalog_horizontal);
        // null until the pager and its adapter exist, so the waits keep polling.
        if (pager == null || pager.getAdapter() == null) return null;
        for (Fragment f : dashboard.getSupportFragmentManager().getFragments()) {
            // The user-visible hint picks the front page out of the neighbours the pager keeps
            // laid out, and the parent check skips pages that have left the pager.
            if (type.isInstance(f) && f.getView() != null && f.getView().getParent() == pager && f.getUserVisibleHint()) return f;
        }
        return null;
    }

    /** Flips the page to its options and waits for them to be laid out. */
    static ListView flip(View page) {
        page.findViewById(R.id.buttonFront).performClick();
        // The flipper must switch to child 1, the options, at once on the click; only the options'
        // layout is awaited.
        assertEquals(1, ((ViewAnimator) page.findViewById(R.id.flipper)).getDisplayedChild());
        final ListView options = (ListView) page.findViewById(R.id.listView);
        Host.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return options.getChildCount() > 0;
            }
        });
        return options;
    }

    /** Answers OK to the page's confirmation, once it shows. */
    static void confirm(final DashBoardView dashboard, final Class<? extends Fragment> type) {
        Host.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return confirmation(dashboard, type) != null;
            }
        });
        // The toasts are cleared before OK is pressed, so toast() waits for the one the booking
        // raises rather than an earlier one.
        ShadowToast.reset();
        ((AlertDialog) confirmation(dashboard, type).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    static DialogFragment confirmation(DashBoardView dashboard, Class<? extends Fragment> type) {
        // This throws if no page of the given type is in front, so callers use it only where such
        // a page is shown.
        return (DialogFragment) page(dashboard, type).getChildFragmentManager().findFragmentByTag("bookFragment");
    }

    /** The text of the next toast, once it shows. */
    static String toast() {
        // The wait ends at the first toast since the last ShadowToast.reset.
        Host.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        return ShadowToast.getTextOfLatestToast();
    }

    /** The member's booking of a course session at the stand-in. */
    static JsonObject courseBooking(String userId, String sessionId) {
        for (JsonObject b : backend.BackendServer.store().where("bookings", "user_id", userId)) {
            // A booking without a session_id gives null, which never equals sessionId.
            if (sessionId.equals(b.get("session_id") != null ? b.get("session_id").getAsString() : null)) return b;
        }
        return null;
    }
}
