/*
 * Robolectric tests that run the app against the in-process backend and check how it syncs and
 * uses what it fetches. The checks cover the push token and login, push and GCM intents, crud-task
 * notifications replayed in order, data older than a day cleared when Splash starts, and
 * dictionary words on the dashboard menu. Each test starts the app through Host and then reads
 * everything through the single Core instance: its preferences, DAOs and syncHelper. Results are
 * polled with Host.waitUntil rather than assumed ready after a call.
 */
package ie.calbenor.fennec.bodytransformationsstudio;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import ie.calbenor.fennec.bodytransformationsstudio.gcm.PushListenerService;
import ie.calbenor.fennec.bodytransformationsstudio.models.Announcement;
import ie.calbenor.fennec.bodytransformationsstudio.models.Booking;
import ie.calbenor.fennec.bodytransformationsstudio.models.Event;
import ie.calbenor.fennec.bodytransformationsstudio.models.Membership;
import ie.calbenor.fennec.bodytransformationsstudio.models.Notification;
import ie.calbenor.fennec.bodytransformationsstudio.models.Slot;
import ie.calbenor.fennec.bodytransformationsstudio.models.Word;
import ie.calbenor.fennec.bodytransformationsstudio.services.GcmIntentService;
import ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.DashBoardView;
import ie.calbenor.fennec.bodytransformationsstudio.views.splash.Splash;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    /**
     * Taken from the static Core.instance only after Host.start, so every DAO and preference read
     * in a test goes through the app it started.
     */
    private Core core;

    @Before
    public void setUp() {
        Host.start();
        core = Core.instance;
    }

    /**
     * Polls until the DAO for the model class returns a non-null row for the id, for rows that
     * arrive only through a sync.
     */
    private void waitForRow(final Class<?> model, final String id) {
        Host.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return core.getDao(model).queryForId(id) != null;
            }
        });
    }

    @Test
    public void theDeviceTokenIsStoredAndSentWithTheLogin() {
        // The token is checked only once registration has stored it under gcm_reg_id.
        Host.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return core.preferences.getString("gcm_reg_id", null) != null;
            }
        });
        String token = core.preferences.getString("gcm_reg_id", null);
        assertTrue(token.contains(core.getString(R.string.gcm_defaultSenderId)));

        // Logging in as mia must copy that token into device_id of user u-mia in the backend
        // store.
        Host.openDashboard("bodytransformations", "City Centre", "mia@example.com");
        assertEquals(token, backend.BackendServer.store().find("users", "u-mia").get("device_id").getAsString());
    }

    @Test
    public void aPushMessageIsShownAndAGcmMessageSyncs() {
        Host.openDashboard("bodytransformations", "City Centre", null);

        // The title is expected to be the branch name "City Centre", not the sender in "from".
        Intent push = new Intent().putExtra("from", "102030405060").putExtra("message", "Doors open at 6");
        Robolectric.buildService(PushListenerService.class, push).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) core.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 0 is the notification the listener posted.
        android.app.Notification shown = shadowOf(manager).getNotification(0);
        assertEquals("City Centre", shadowOf(shown).getContentTitle().toString());
        assertEquals("Doors open at 6", shadowOf(shown).getContentText().toString());
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(DashBoardView.class.getName(), opens.getComponent().getClassName());

        // The dashboard synced as it started; a GCM message syncs again from the start.
        waitForRow(Notification.class, "n-holiday");
        // Removing last_sync matters: the notifications endpoint returns only rows created after
        // the given stamp, so with the old stamp n-holiday would not come back.
        core.getDao(Notification.class).deleteById("n-holiday");
        core.preferences.edit().remove("last_sync").apply();
        Intent gcm = new Intent().putExtra("message_type", "gcm").putExtra("message", "sync");
        Robolectric.buildService(GcmIntentService.class, gcm).create().startCommand(0, 1);
        waitForRow(Notification.class, "n-holiday");
    }

    @Test
    public void aSyncRunsTheCrudTasksInOrder() {
        Host.openDashboard("bodytransformations", "City Centre", "sam@example.com");
        Host.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A stored last_sync shows the first sync, run as the dashboard opened, has
                // finished.
                return core.preferences.getString("last_sync", null) != null;
            }
        });
        // Cached before the tasks run again: the events and announcements the tasks name.
        core.syncHelper.fetchEvent("e-yoga-3", null);
        core.syncHelper.fetchEvent("e-boot-2", null);
        core.syncHelper.fetchAnnouncements(null);
        waitForRow(Event.class, "e-boot-2");
        waitForRow(Announcement.class, "ann-timetable");
        // The booking and every notification are removed so the replayed crud tasks must recreate
        // them.
        core.getDao(Booking.class).deleteById("bk-sam-yoga1");
        core.getDao(Notification.class).delete(core.getDao(Notification.class).queryForAll());

        syncAgainFromTheStart();
        // Both events were deactivated by tasks, the deleted booking was reinserted, the
        // announcement was deleted and the membership fetched.
        assertFalse(((Event) core.getDao(Event.class).queryForId("e-yoga-3")).active);
        assertFalse(((Event) core.getDao(Event.class).queryForId("e-boot-2")).active);
        assertNotNull(core.getDao(Booking.class).queryForId("bk-sam-yoga1"));
        assertNull(core.getDao(Announcement.class).queryForId("ann-timetable"));
        assertNotNull(core.getDao(Membership.class).queryForId("m-city-10class"));
        // Each task's message is kept; the unknown operation and model are skipped without stopping the rest.
        assertEquals("users update", ((Notification) core.getDao(Notification.class).queryForId("n-crud-usr-upd")).message);
        assertNull(core.getDao(Notification.class).queryForId("n-crud-unknown-op"));
        assertNull(core.getDao(Notification.class).queryForId("n-crud-unknown"));

        // A task already stored is not run twice.
        syncAgainFromTheStart();
        assertTrue(((Event) core.getDao(Event.class).queryForId("e-yoga-3")).active);
    }

    /** With the cached e-yoga-3 active again, syncs from the default start until last_sync reaches the newest notification. */
    private void syncAgainFromTheStart() {
        // e-yoga-3 must already be cached, or this dereference fails; it is reset to active so a
        // task that deactivates it shows.
        Event yoga = (Event) core.getDao(Event.class).queryForId("e-yoga-3");
        yoga.active = true;
        yoga.save();
        core.preferences.edit().remove("last_sync").apply();
        core.requestSync();
        // The backend stamp of n-holiday, reformatted with the app's dateFormat, is compared as a
        // string against last_sync.
        final String newest = core.dateFormat.format(backend.Store.parse(
                backend.BackendServer.store().find("notifications", "n-holiday").get("created").getAsString()));
        Host.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return newest.equals(core.preferences.getString("last_sync", null));
            }
        });
        Host.settle(1000);
    }

    @Test
    public void dataMoreThanADayOldIsClearedAtTheStart() {
        Host.openDashboard("bodytransformations", "City Centre", "mia@example.com");
        // Two days back lies past the one-day limit; one day ahead must survive.
        Date old = new Date(System.currentTimeMillis() - 2 * DAY);
        Date soon = new Date(System.currentTimeMillis() + DAY);
        Event oldEvent = new Event();
        oldEvent.id = "old-event";
        oldEvent.date = old;
        core.getDao(Event.class).createOrUpdate(oldEvent);
        Event nextEvent = new Event();
        nextEvent.id = "next-event";
        nextEvent.date = soon;
        core.getDao(Event.class).createOrUpdate(nextEvent);
        Booking oldBooking = new Booking();
        oldBooking.id = "old-booking";
        oldBooking.date = old;
        core.getDao(Booking.class).createOrUpdate(oldBooking);
        Slot oldSlot = new Slot();
        oldSlot.id = "old-slot";
        oldSlot.date = old;
        core.getDao(Slot.class).createOrUpdate(oldSlot);

        // The clear is expected to be done by the time setup has taken Splash through its start.
        Robolectric.buildActivity(Splash.class).setup();

        assertNull(core.getDao(Event.class).queryForId("old-event"));
        assertNull(core.getDao(Booking.class).queryForId("old-booking"));
        assertNull(core.getDao(Slot.class).queryForId("old-slot"));
        assertNotNull(core.getDao(Event.class).queryForId("next-event"));
    }

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms; the L keeps the product in long arithmetic.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Test
    public void theDictionaryTranslatesTheMenu() {
        DashBoardView dashboard = Host.openDashboard("bodytransformations", "City Centre", null);
        Host.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for the dictionary to load before reading any word.
                return Word.hasValues();
            }
        });
        assertEquals("Timetable", Word.getValue("classes"));
        ListView menu = (ListView) dashboard.findViewById(R.id.list);
        // Renders the first menu row without a recycled view and searches its texts for the
        // translated word.
        assertTrue(Host.texts(menu.getAdapter().getView(0, null, menu)).contains("Timetable"));
    }
}
