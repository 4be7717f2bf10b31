/*
 * Drives the app's booking screens from start to finish under Robolectric. Each test opens the
 * dashboard as a given member and walks menus, lists and dialogs as a user would, then checks both
 * the screen and the records in backend.BackendServer.store(). Results that arrive later are
 * awaited with Host.waitUntil conditions or Host.settle pauses, never read straight after a click.
 * Most flows follow one order: act, settle, reset toasts inside confirm, wait for a toast, then
 * read the store. Screens are found through the dashboard's container fragment, and row content is
 * read through each list's adapter.
 */
package ie.calbenor.fennec.bodytransformationsstudio;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.squareup.otto.Subscribe;
import ie.calbenor.fennec.bodytransformationsstudio.events.crud.BookingEvent;

import ie.calbenor.fennec.bodytransformationsstudio.credits.Credit;
import ie.calbenor.fennec.bodytransformationsstudio.models.Slot;
import ie.calbenor.fennec.bodytransformationsstudio.models.User;
import ie.calbenor.fennec.bodytransformationsstudio.views.authentication.AuthenticationView;
import ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.DashBoardView;
import ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.BookingList;
import ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.EventDates;
import ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.EventDetail;
import ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.EventList;
import ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.Menu;
import ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.Menu.MenuFeature;
import ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.TimeBookableView;
import ie.calbenor.fennec.bodytransformationsstudio.views.overlay.ConfirmationFragment;

import io.card.payment.CardIOActivity;

import it.sephiroth.android.library.widget.HListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric runs the Android framework on the JVM, so dialogs, toasts and started activities can
 * be inspected through shadowOf.
 */
@RunWith(RobolectricTestRunner.class)
public class BookingsTest {

    /**
     * Runs before each test, so every test starts after Host.start() with the clock set to today;
     * every day offset in the helpers is counted from that date.
     */
    @Before
    public void setUp() {
        Host.start();
        // The device's clock shows today's date, as the app's own Calendar reads it.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
    }

    @Test
    public void classesShowAPagePerDateWithThatDaysClassesByStart() {
        DashBoardView dashboard = Host.openDashboard("bodytransformations", "City Centre", "mia@example.com");
        EventDates dates = (EventDates) select(dashboard, MenuFeature.CLASSES);
        ViewPager pager = (ViewPager) dates.getView().findViewById(R.id.pager);
        assertEquals(dashboard.getString(R.string.today), pager.getAdapter().getPageTitle(0).toString());
        // Fourteen pages, the first titled with the today string, so page n holds the classes n
        // days from now.
        assertEquals(14, pager.getAdapter().getCount());

        // The day's page must be current before page() can find its fragment among the pager's
        // children.
        pager.setCurrentItem(2);
        ListView day2 = list(page(dates, 2));
        waitForRows(day2, 2);
        assertEquals(Arrays.asList("Members' Bootcamp", "HIIT Blast"), names(day2)); // 07:00, 12:30

        // pull to refresh (the list's refresh listener) fetches the day again
        JsonObject added = backend.Store.copy(backend.BackendServer.store().find("events", "e-yoga-3"));
        // The copy keeps e-yoga-3's other fields, including its name, but gets a new id and day
        // 2's date.
        added.addProperty("_id", "e-yoga-2-late");
        added.addProperty("date", backend.Store.fmt(backend.Store.day(2)));
        // Starting at 20:00 it sorts after 07:00 and 12:30, so it becomes the third row, index 2.
        added.addProperty("time_start", "20:00");
        backend.BackendServer.store().add("events", added);
        ((EventList) page(dates, 2)).onRefresh();
        waitForRows(day2, 3);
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
        // In the payment choice, item 0 pays in the app and item 1 pays at the desk.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        confirm(detail);
        // confirm has already reset toasts, so any toast seen now comes from this booking.
        Host.waitUntil(toastShown());
        assertEquals("Booked successfully", ShadowToast.getTextOfLatestToast());
        // bookingOf throws if Mia has no booking of e-yoga-1, so this also proves the record
        // exists.
        JsonObject booking = backend.BackendServer.store().find("bookings", bookingOf("u-mia", "e-yoga-1"));
        assertEquals("BOOKED", booking.get("status").getAsString());

        // My bookings opens; the class shows booked there
        tapRow(list(current(dashboard)), "Vinyasa Yoga");
        detail = (EventDetail) current(dashboard);
        assertEquals("Cancel booking", ((TextView) detail.getView().findViewById(R.id.book_button)).getText().toString());

        // Cancel
        detail.getView().findViewById(R.id.book_button).performClick();
        confirm(detail);
        Host.waitUntil(toastShown());
        assertEquals("Your booking has been cancelled.", ShadowToast.getTextOfLatestToast());
        // Reads the object fetched after booking, not a fresh lookup.
        assertEquals("CANCELED", booking.get("status").getAsString());
    }

    @Test
    public void fullClassesOfferTheWaitingListAndGuestsRaiseTheGuestCount() {
        DashBoardView dashboard = Host.openDashboard("bodytransformations", "City Centre", "mia@example.com");
        EventDetail detail = openClass(dashboard, 1, "Spin");
        assertEquals("Join waiting list", buttonText(detail));
        detail.getView().findViewById(R.id.book_button).performClick();
        confirm(detail);
        Host.waitUntil(toastShown());
        // Only the prefix is fixed; the toast carries further text after the position.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("You are #2 in the waiting list"));
        assertEquals("WAITING", backend.BackendServer.store().find("bookings", bookingOf("u-mia", "e-spin-1")).get("status").getAsString());

        // one guest through Book a buddy
        detail = openClass(dashboard, 1, "Vinyasa Yoga");
        detail.getView().findViewById(R.id.book_buddy).performClick();
        Host.settle(100);
        // The guest dialog is an android.app.DialogFragment, so it is found through the framework
        // fragment manager, not the support one used for screens.
        View guests = ((android.app.DialogFragment) dashboard.getFragmentManager().findFragmentByTag("GuestView")).getView();
        guests.findViewById(R.id.guest_increment).performClick();
        // The total counts the member plus guests: starting at 1, one increment shows 2.
        assertEquals("2", ((TextView) guests.findViewById(R.id.guest_total)).getText().toString());
        guests.findViewById(R.id.guest_accept_btn).performClick();
        detail.getView().findViewById(R.id.book_button).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        confirm(detail);
        Host.waitUntil(toastShown());
        // That total of 2 is stored as one guest booking.
        assertEquals("1", backend.BackendServer.store().find("bookings", bookingOf("u-mia", "e-yoga-1")).get("guest_bookings").getAsString());
    }

    @Test
    public void aBranchWithoutACurrencyShowsPricesInEuro() {
        JsonObject city = backend.BackendServer.store().find("branches", "b-city");
        // Both currency fields are removed before the dashboard opens, so no branch currency is
        // available when prices are shown.
        city.getAsJsonObject("address").remove("currency");
        city.getAsJsonObject("features").getAsJsonObject("stripe_payment").remove("currency");
        DashBoardView dashboard = Host.openDashboard("bodytransformations", "City Centre", "mia@example.com");
        openClass(dashboard, 1, "Vinyasa Yoga");
        assertTrue(Host.texts(dashboard).contains("€12.00"));
    }

    @Test
    public void aCreditForCardioClassesIsNotCountedForAYogaClassesGuests() {
        DashBoardView dashboard = Host.openDashboard("bodytransformations", "City Centre", "eoin@example.com");
        // Waits until Eoin's cardio credit is in the local Credit table, so the guest screen is
        // built with the credit present.
        Host.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Core.instance.getDao(Credit.class).queryForId("cr-eoin-cardio") != null;
            }
        });
        EventDetail detail = openClass(dashboard, 1, "Vinyasa Yoga");
        detail.getView().findViewById(R.id.book_buddy).performClick();
        Host.settle(100);
        View guests = ((android.app.DialogFragment) dashboard.getFragmentManager().findFragmentByTag("GuestView")).getView();
        // INVISIBLE rather than GONE: the credit area keeps its space but shows nothing for a
        // credit of another class type.
        assertEquals(View.INVISIBLE, guests.findViewById(R.id.guest_credit_layout).getVisibility());
    }

    @Test
    public void aFullClassWithoutWaitingListCannotBeBooked() {
        DashBoardView dashboard = Host.openDashboard("bodytransformations", "Docklands", "ben@example.com");
        EventDetail detail = openClass(dashboard, 1, "Reformer Pilates");
        assertEquals("Class full", buttonText(detail));
        // The button text alone is not enough; booking must also be impossible through the
        // disabled button.
        assertFalse(detail.getView().findViewById(R.id.book_button).isEnabled());
    }

    @Test
    public void bookingWhenNotLoggedInAsksForTheLoginThenBooks() {
        // A null email opens the dashboard with no member logged in.
        DashBoardView dashboard = Host.openDashboard("bodytransformations", "City Centre", null);
        EventDetail detail = openClass(dashboard, 1, "Vinyasa Yoga");
        detail.getView().findViewById(R.id.book_button).performClick();
        // Booking while logged out starts the authentication screen for a result; reading it here
        // also takes it off the started list.
        Intent login = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        assertEquals(AuthenticationView.class.getName(), login.getComponent().getClassName());
        // Logs in through an activity built from that same intent, as the result flow would.
        Host.logIn(Robolectric.buildActivity(AuthenticationView.class, login).setup().get(), "liam@example.com", Host.PASSWORD);

        // Liam has no card: paying in the app starts the card flow
        detail.getView().findViewById(R.id.book_button).performClick();
        // Item 0 pays in the app; Liam has no stored card, so the card capture activity is started
        // instead of a confirmation.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Host.settle(100);
        assertEquals(CardIOActivity.class.getName(),
                shadowOf(dashboard).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // paying at the desk books it
        detail = openClass(dashboard, 1, "Vinyasa Yoga");
        detail.getView().findViewById(R.id.book_button).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        confirm(detail);
        Host.waitUntil(toastShown());
        JsonObject booking = backend.BackendServer.store().find("bookings", bookingOf("u-liam", "e-yoga-1"));
        assertEquals("BOOKED", booking.get("status").getAsString());
        // Paying at the desk is recorded as pay_gym on the booking.
        assertTrue(booking.get("pay_gym").getAsBoolean());
    }

    @Test
    public void aTrainersSlotIsBookedAndCancelled() {
        DashBoardView dashboard = Host.openDashboard("bodytransformations", "City Centre", "mia@example.com");
        TimeBookableView trainers = (TimeBookableView) select(dashboard, MenuFeature.TRAINERS);
        assertEquals("Anna Costa", ((TextView) trainers.getView().findViewById(R.id.name)).getText().toString());
        // Tomorrow's starts for Anna, shown in the short form with a trailing a or p.
        assertEquals(Arrays.asList("10:00a", "11:00a"), slots(trainers, 1));
        // The slot is stored with its model; the trainer is stored without Mia's password.
        assertEquals(User.class, ((Slot) Core.instance.getDao(Slot.class).queryForId("ts-anna-1-10")).getModel());
        assertNull(((User) Core.instance.getDao(User.class).queryForId("t-anna")).password);

        // book 10:00, paying in the app with Mia's card
        tap((HListView) trainers.getView().findViewById(R.id.slots), 0);
        trainers.getView().findViewById(R.id.book_button).performClick();
        // Item 0 pays in the app; Mia has a card, so this goes straight on to the confirmation.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        confirm(trainers);
        // Polls the server record because success here is shown by a change of screen, not checked
        // by a toast.
        Host.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return backend.BackendServer.store().find("time_slots", "ts-anna-1-10").get("booked").getAsBoolean();
            }
        });
        Host.settle(300);
        // After a booked slot the dashboard moves on to My bookings.
        assertTrue(current(dashboard) instanceof BookingList);

        // My bookings opens it again; cancel
        tapRow(list(current(dashboard)), "10:00 - 11:00");
        TimeBookableView anna = (TimeBookableView) current(dashboard);
        // Picks tomorrow again so the slot list is loaded before its first slot is tapped.
        slots(anna, 1);
        tap((HListView) anna.getView().findViewById(R.id.slots), 0);
        // Once the booked slot is chosen, the bar offers cancelling instead of booking.
        assertEquals("Cancel booking", buttonText(anna));
        anna.getView().findViewById(R.id.book_button).performClick();
        confirm(anna);
        Host.waitUntil(toastShown());
        assertEquals("Your booking has been cancelled.", ShadowToast.getTextOfLatestToast());
        assertEquals("CANCELED", backend.BackendServer.store().find("bookings", bookingOf("u-mia", "ts-anna-1-10")).get("status").getAsString());
    }

    @Test
    public void slotsShowFromAClassTrainerAndFacilitiesAndARefusedSlotIsReported() {
        DashBoardView dashboard = Host.openDashboard("bodytransformations", "City Centre", "mia@example.com");
        EventDetail detail = openClass(dashboard, 1, "Vinyasa Yoga");
        ((ViewGroup) detail.getView().findViewById(R.id.trainers)).getChildAt(1).performClick();
        Host.settle(300);
        TimeBookableView anna = (TimeBookableView) current(dashboard);
        assertEquals("Anna Costa", ((TextView) anna.getView().findViewById(R.id.name)).getText().toString());
        assertEquals(Arrays.asList("10:00a", "11:00a"), slots(anna, 1));

        TimeBookableView facilities = (TimeBookableView) select(dashboard, MenuFeature.FACILITIES);
        ((ViewPager) facilities.getView().findViewById(R.id.pager)).setCurrentItem(1);
        assertEquals("Squash Court", ((TextView) facilities.getView().findViewById(R.id.name)).getText().toString());
        assertEquals(Arrays.asList("2:00p", "3:00p"), slots(facilities, 1));

        // someone else books 2:00 meanwhile: the refusal shows and the screen stays
        backend.BackendServer.store().find("time_slots", "ts-court-1-14").addProperty("booked", true);
        tap((HListView) facilities.getView().findViewById(R.id.slots), 0);
        facilities.getView().findViewById(R.id.book_button).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        confirm(facilities);
        Host.waitUntil(toastShown());
        assertEquals("This time slot is already booked", ShadowToast.getTextOfLatestToast());
        // Compared by identity: the very same fragment is still the current screen after the
        // refusal.
        assertTrue(current(dashboard) == facilities);
    }

    @Test
    public void myBookingsListsTheMembersBookingsByDateAndCancelsOnLongPress() {
        DashBoardView dashboard = Host.openDashboard("bodytransformations", "City Centre", "mia@example.com");
        ListView bookings = openMyBookings(dashboard);
        // Anna's slot tomorrow, the class the day after, each under its date
        assertEquals(Arrays.asList("11:00 - 12:00", "12:30pm - 1:15pm"), schedules(bookings));
        assertEquals("HIIT Blast", names(bookings).get(1));
        // One header per row, each the row's date in the E dd/MM form of day().
        assertEquals(Arrays.asList(day(1), day(2)), headers(bookings));

        // tapping the class opens it
        shadowOf(bookings).performItemClick(1);
        Host.settle(300);
        assertEquals("Cancel booking", buttonText((EventDetail) current(dashboard)));
        // After going back, the list is looked up again through current() instead of reusing the
        // earlier view.
        dashboard.onBackPressed();
        Host.settle(300);

        // a long press cancels it at the stand-in
        longPressAndConfirm(list(current(dashboard)), 1);
        Host.waitUntil(toastShown());
        assertEquals("Your booking was successfully cancelled", ShadowToast.getTextOfLatestToast());
        assertEquals("CANCELED", backend.BackendServer.store().find("bookings", "bk-mia-hiit2").get("status").getAsString());
    }

    @Test
    public void myBookingsDropsACancelledSlotAndReportsARefusedCancel() {
        DashBoardView dashboard = Host.openDashboard("bodytransformations", "City Centre", "mia@example.com");
        ListView bookings = openMyBookings(dashboard);

        // cancelling Anna's slot takes it off the list
        longPressAndConfirm(bookings, 0);
        Host.waitUntil(toastShown());
        assertEquals("CANCELED", backend.BackendServer.store().find("bookings", "bk-mia-slot").get("status").getAsString());
        // The list shrinks from two rows to one once the cancelled slot is dropped.
        waitForRows(bookings, 1);
        Host.settle(500);
        assertEquals(Arrays.asList("12:30pm - 1:15pm"), schedules(bookings));

        // the desk cancelled the class meanwhile: the stand-in's refusal shows
        backend.BackendServer.store().find("bookings", "bk-mia-hiit2").addProperty("status", "CANCELED");
        longPressAndConfirm(bookings, 0);
        Host.waitUntil(toastShown());
        assertEquals("This booking is already cancelled", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myBookingsWithOnlyACancelledBookingAsksTheBackendOnce() {
        DashBoardView dashboard = Host.openDashboard("bodytransformations", "City Centre", "liam@example.com");
        // An array so the anonymous subscriber can increment a value the test reads afterwards.
        final int[] stored = {0};
        Object counter = new Object() {
            // Otto delivers each BookingEvent posted on the bus to this annotated method while the
            // object is registered.
            @Subscribe
            public void onBookingEvent(BookingEvent event) {
                stored[0]++;
            }
        };
        // Registered before opening My bookings and unregistered right after the 2000 ms settle,
        // so only events from this opening are counted.
        Core.instance.bus.register(counter);
        dashboard.findViewById(R.id.bookings).performClick();
        Host.settle(2000);
        Core.instance.bus.unregister(counter);
        // the cancelled booking is fetched and stored once, not again on each of its own events
        assertEquals(0, list(current(dashboard)).getAdapter().getCount());
        // At most two events: a count that kept rising with each of the booking's own events would
        // fail this bound.
        assertTrue(stored[0] <= 2);
    }

    @Test
    public void paymentChoiceDismissedLeavesBookToTapAgain() {
        DashBoardView dashboard = Host.openDashboard("bodytransformations", "City Centre", "mia@example.com");
        EventDetail detail = openClass(dashboard, 1, "Vinyasa Yoga");
        View book = detail.getView().findViewById(R.id.book_button);
        book.performClick();
        // First the payment choice is dismissed with its negative button, then below with back;
        // each time Book must stay enabled.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.settle(100);
        assertTrue(book.isEnabled());
        book.performClick();
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
        Host.settle(100);
        assertTrue(book.isEnabled());
    }

    @Test
    public void slotsOfTodayAreOffered() {
        DashBoardView dashboard = Host.openDashboard("bodytransformations", "City Centre", "mia@example.com");
        TimeBookableView trainers = (TimeBookableView) select(dashboard, MenuFeature.TRAINERS);
        // Today's page offers only the 9:00p slot; setUp's clock fixes which day counts as today.
        assertEquals(Arrays.asList("9:00p"), slots(trainers, 0));
    }

    @Test
    public void anotherDateDropsTheChosenSlotAndItsBookBar() {
        DashBoardView dashboard = Host.openDashboard("bodytransformations", "City Centre", "mia@example.com");
        TimeBookableView trainers = (TimeBookableView) select(dashboard, MenuFeature.TRAINERS);
        // Tomorrow is chosen first so a slot can be picked and the book bar shown.
        slots(trainers, 1);
        tap((HListView) trainers.getView().findViewById(R.id.slots), 0);
        View bar = trainers.getView().findViewById(R.id.book_frame);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Moving to the day after returns its single slot and hides the bar entirely, as GONE.
        assertEquals(Arrays.asList("10:00a"), slots(trainers, 2));
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void pagingFromAnAmenityToABookableFacilityShowsItsDates() {
        DashBoardView dashboard = Host.openDashboard("bodytransformations", "City Centre", "mia@example.com");
        // The first visit is made only so the second one below finds the facilities' categories
        // already known.
        select(dashboard, MenuFeature.FACILITIES);
        Host.settle(300);
        // opened again, the screen knows the facilities' categories and offers them
        TimeBookableView facilities = (TimeBookableView) select(dashboard, MenuFeature.FACILITIES);
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.filter).getVisibility());
        assertEquals("Studio 1", ((TextView) facilities.getView().findViewById(R.id.name)).getText().toString());
        ((ViewPager) facilities.getView().findViewById(R.id.pager)).setCurrentItem(1);
        assertEquals("Squash Court", ((TextView) facilities.getView().findViewById(R.id.name)).getText().toString());
        // The date strip shows once the pager reaches the bookable court.
        assertEquals(View.VISIBLE, facilities.getView().findViewById(R.id.dates).getVisibility());
    }

    @Test
    public void aLongPressOnABookingOnlyAsksToCancelIt() {
        DashBoardView dashboard = Host.openDashboard("bodytransformations", "City Centre", "mia@example.com");
        ListView bookings = openMyBookings(dashboard);
        Host.settle(100);
        View row = bookings.getChildAt(1);
        // Touches the centre of the second visible row.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        bookings.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holds the press past the tap timeout plus the long-press timeout, with 200 ms to spare,
        // before lifting.
        Host.settle(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 200);
        // Lifting with the same down time and position completes one gesture; the screen must not
        // also treat it as a tap.
        bookings.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        Host.settle(300);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Still on My bookings: the long press asked to cancel and did not open the booking.
        assertTrue(current(dashboard) instanceof BookingList);
    }

    // ---------------------------------------------------------------- helpers

    /** Opens My bookings from the header, as a member does; returns its list once Mia's two bookings show. */
    private static ListView openMyBookings(DashBoardView dashboard) {
        // Settles before reading, since the bookings screen replaces the container's fragment.
        dashboard.findViewById(R.id.bookings).performClick();
        Host.settle(300);
        ListView bookings = list(current(dashboard));
        // Mia's two bookings must both show before a test uses row indexes.
        waitForRows(bookings, 2);
        return bookings;
    }

    private static void waitForRows(final ListView list, final int count) {
        Host.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for an exact count, so a list that grows past it keeps waiting.
                return list.getAdapter().getCount() == count;
            }
        });
    }

    private static void longPressAndConfirm(ListView list, int position) {
        // Calls the long-click listener directly, with a null view and the position used as the id
        // as well.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        // Toasts are reset between the long press and OK, so the next toast awaited is the cancel
        // result.
        ShadowToast.reset();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The date headers of My bookings, one per row. */
    private static List<String> headers(ListView list) {
        // The ListView's parent is the sticky-headers wrapper, whose adapter supplies the headers.
        StickyListHeadersAdapter adapter = ((StickyListHeadersListView) list.getParent()).getAdapter();
        List<String> headers = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing null as the recycled view builds each header fresh, one for each row
            // position.
            headers.add(((TextView) adapter.getHeaderView(i, null, list).findViewById(R.id.text)).getText().toString());
        }
        return headers;
    }

    private static String day(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        // The pattern gives the short weekday and a zero-padded day and month in the default
        // locale.
        return new SimpleDateFormat("E dd/MM").format(c.getTime());
    }

    private static String buttonText(Fragment screen) {
        return ((TextView) screen.getView().findViewById(R.id.book_button)).getText().toString();
    }

    /** Taps the date that many days from today on a trainer's or facility's screen; returns the slots shown. */
    private static List<String> slots(TimeBookableView screen, int days) {
        HListView dates = (HListView) screen.getView().findViewById(R.id.dates);
        // The target day is counted from today on the device clock that setUp aligns.
        Calendar want = Calendar.getInstance();
        want.add(Calendar.DATE, days);
        final View loading = screen.getView().findViewById(R.id.loading);
        Callable<Boolean> loaded = new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return loading.getVisibility() != View.VISIBLE;
            }
        };
        // as a user, waits for the page's first date to load before picking another
        Host.waitUntil(loaded);
        // The date strip's first child is taken as the row whose children are the date cells.
        ViewGroup shown = (ViewGroup) dates.getChildAt(0);
        for (int i = 0; i < shown.getChildCount(); i++) {
            String day = ((TextView) shown.getChildAt(i).findViewById(R.id.month_day)).getText().toString();
            // Matches on day of month only, for example days=1 taps the cell showing tomorrow's
            // number; every matching cell is tapped.
            if (Integer.parseInt(day) == want.get(Calendar.DAY_OF_MONTH)) tap(dates, i);
        }
        final HListView slots = (HListView) screen.getView().findViewById(R.id.slots);
        // Waits again so the slots read below belong to the newly chosen date.
        Host.waitUntil(loaded);
        List<String> starts = new ArrayList<String>();
        // As with the dates, the slots' first child holds one view per slot, read in order.
        ViewGroup row = (ViewGroup) slots.getChildAt(0);
        for (int i = 0; i < row.getChildCount(); i++) {
            starts.add(((TextView) row.getChildAt(i).findViewById(R.id.start)).getText().toString());
        }
        return starts;
    }

    private static void tap(HListView list, int position) {
        ((ViewGroup) list.getChildAt(0)).getChildAt(position).performClick();
        Host.settle(100);
    }

    /** Opens the class of that day with that name from the classes screen. */
    private static EventDetail openClass(DashBoardView dashboard, int day, String name) {
        EventDates dates = (EventDates) select(dashboard, MenuFeature.CLASSES);
        ((ViewPager) dates.getView().findViewById(R.id.pager)).setCurrentItem(day);
        tapRow(list(page(dates, day)), name);
        return (EventDetail) current(dashboard);
    }

    /** Waits until a row of the list shows the text (its name or its times), then taps it. */
    private static void tapRow(final ListView list, final String text) {
        Host.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Rows may load later, so this polls until the text appears as either a name or a
                // schedule.
                return names(list).contains(text) || schedules(list).contains(text);
            }
        });
        List<String> names = names(list);
        // A name match wins; otherwise the index in the schedules is used, and the matching row is
        // clicked.
        shadowOf(list).performItemClick(names.contains(text) ? names.indexOf(text) : schedules(list).indexOf(text));
        Host.settle(300);
    }

    private static Fragment current(DashBoardView dashboard) {
        // Every dashboard screen sits in R.id.container of the support fragment manager.
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Answers OK in the confirmation the screen shows; toasts shown before are forgotten. */
    private static void confirm(Fragment screen) {
        // Settles first so the screen has added its ConfirmationFragment before it is searched
        // for.
        Host.settle(100);
        ShadowToast.reset();
        // Every ConfirmationFragment child of the screen is answered with its positive button,
        // which reaches the listener's onConfirmed.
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
                // Any toast counts; callers reset toasts beforehand so the one found is the reply
                // to their action.
                return ShadowToast.getLatestToast() != null;
            }
        };
    }

    /** The id of the member's booking of the class or slot at the stand-in. */
    private static String bookingOf(String user, String model) {
        // Searches Mia's or another member's bookings for the first whose model_id matches.
        for (JsonObject b : backend.BackendServer.store().where("bookings", "user_id", user)) {
            if (model.equals(b.get("model_id").getAsString())) return b.get("_id").getAsString();
        }
        throw new AssertionError("no booking of " + user + " for " + model);
    }

    /** Taps the menu row of the feature, as a member does; returns the screen then shown. */
    private static Fragment select(DashBoardView dashboard, MenuFeature feature) {
        // Presses the menu button until the menu is the current screen, settling after each press.
        while (!(current(dashboard) instanceof Menu)) {
            dashboard.findViewById(R.id.menu).performClick();
            Host.settle(100);
        }
        ListView menu = (ListView) dashboard.findViewById(R.id.list);
        for (int i = 0; i < menu.getCount(); i++) {
            // Rows are compared with the feature by identity; every matching row is clicked.
            if (menu.getAdapter().getItem(i) == feature) {
                shadowOf(menu).performItemClick(i);
            }
        }
        Host.settle(300);
        // Reads the container again after settling, so the screen opened by the click is returned.
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The EventList page of the day that many days from today. */
    static Fragment page(EventDates dates, int days) {
        Calendar want = Calendar.getInstance();
        want.add(Calendar.DATE, days);
        // Pages are searched among the pager's child fragments created so far, so callers first
        // move the pager to that day.
        for (Fragment f : dates.getChildFragmentManager().getFragments()) {
            if (f instanceof EventList) {
                Calendar c = Calendar.getInstance();
                c.setTime((Date) f.getArguments().getSerializable("date"));
                // Compares day of year only, from the Date stored in the page's date argument.
                if (c.get(Calendar.DAY_OF_YEAR) == want.get(Calendar.DAY_OF_YEAR)) return f;
            }
        }
        throw new AssertionError("no page for day " + days);
    }

    static ListView list(Fragment fragment) {
        View list = fragment.getView().findViewById(R.id.list);
        // Sticky-header screens wrap their ListView, so the inner list is returned to keep adapter
        // indexes plain.
        return list instanceof StickyListHeadersListView ? ((StickyListHeadersListView) list).getWrappedList() : (ListView) list;
    }

    /** The names the rows of the list show. */
    private static List<String> names(ListView list) {
        return rowTexts(list, R.id.name);
    }

    /** The times the rows of the list show. */
    private static List<String> schedules(ListView list) {
        return rowTexts(list, R.id.schedule);
    }

    private static List<String> rowTexts(ListView list, int id) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A fresh view per position reads every row, including ones not currently on screen.
            View row = list.getAdapter().getView(i, null, list);
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }
}
