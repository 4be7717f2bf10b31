/*
 * Robolectric tests check that broadcasts synced as the dashboard opens become both system
 * notifications and stored Notification rows. They also check that the notifications screen lists
 * and opens them, and that Core.clearOldData removes only rows that are both old and seen. The
 * tests wait on the NotificationManager shadow, the ORMLite DAO or the screen texts, then compare
 * against the backend's stored data. date rebuilds the date text a row shows, and age moves a
 * stored row's date back. Taken together, the two tests show that displaying the list is what
 * marks the notifications seen.
 */
package ie.calbenor.fennec.bodytransformationsstudio;

import android.app.NotificationManager;
import android.content.Context;
import android.widget.ListView;

import com.j256.ormlite.dao.RuntimeExceptionDao;

import ie.calbenor.fennec.bodytransformationsstudio.models.Notification;
import ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.DashBoardView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    /**
     * Message texts of the three broadcasts the backend holds for this branch; both the posted
     * notifications and the list rows are matched against them.
     */
    private static final String HOLIDAY = "The studio is closed on Monday for the bank holiday.";
    private static final String HIIT = "New HIIT classes added on Wednesdays!";
    private static final String BOOKING = "Your HIIT Blast booking is confirmed.";

    @Before
    public void setUp() {
        Host.start();
    }

    @Test
    public void syncedBroadcastsShowNewestFirstOpenAndAreClearedOnceOldAndSeen() {
        final DashBoardView dashboard = Host.openDashboard("bodytransformations", "City Centre", "mia@example.com");
        // The dashboard syncs as it opens (Core.requestSync); each broadcast of the last 24 h posts a system notification.
        final NotificationManager manager = (NotificationManager) dashboard.getSystemService(Context.NOTIFICATION_SERVICE);
        final RuntimeExceptionDao<Notification, String> dao = Core.instance.getDao(Notification.class);
        Host.waitUntil(new Callable<Boolean>() {
            // Waiting on both counts makes sure the sync has posted and stored every broadcast
            // before either is read.
            @Override public Boolean call() { return shadowOf(manager).size() == 3 && dao.countOf() == 3; }
        });
        List<String> posted = new ArrayList<String>();
        for (android.app.Notification n : shadowOf(manager).getAllNotifications()) {
            // Every notification's title is the branch name followed by Broadcast. The texts are
            // compared with containsAll because the posting order is not checked.
            assertEquals("City Centre Broadcast", n.extras.getString(android.app.Notification.EXTRA_TITLE));
            posted.add(n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString());
        }
        assertTrue(posted.containsAll(Arrays.asList(HOLIDAY, HIIT, BOOKING)));

        dashboard.findViewById(R.id.notifications).performClick();
        Host.waitUntil(new Callable<Boolean>() {
            // Seven texts means the header plus a message and a date for each of the three rows.
            @Override public Boolean call() { return Host.texts(dashboard).size() == 7; }
        });
        // Rows are newest first: the booking, then the holiday, then the HIIT news.
        assertEquals(Arrays.asList("Notifications", BOOKING, date("n-mia-booking"), HOLIDAY, date("n-holiday"), HIIT, date("n-hiit")),
                Host.texts(dashboard));

        // Index 1 is the holiday row. Its detail shows the header, the date and then the message,
        // three texts in all.
        shadowOf((ListView) dashboard.findViewById(R.id.list)).performItemClick(1);
        Host.waitUntil(new Callable<Boolean>() {
            @Override public Boolean call() { return Host.texts(dashboard).size() == 3; }
        });
        assertEquals(Arrays.asList("Notifications", date("n-holiday"), HOLIDAY), Host.texts(dashboard));

        // Weeks later (the branch keeps them 2 weeks) the seen notifications are cleared.
        for (Notification n : dao.queryForAll()) {
            // Each row is moved back 15 days, past the 2 weeks the branch keeps them. All three
            // are removed though only one was opened, because showing the list already counted
            // them as seen.
            age(dao, n.id, 15);
        }
        Core.instance.clearOldData();
        assertEquals(0, dao.countOf());
    }

    @Test
    public void clearOldDataKeepsUnseenAndRecentNotifications() {
        final DashBoardView dashboard = Host.openDashboard("bodytransformations", "City Centre", "mia@example.com");
        final RuntimeExceptionDao<Notification, String> dao = Core.instance.getDao(Notification.class);
        Host.waitUntil(new Callable<Boolean>() {
            @Override public Boolean call() { return dao.countOf() == 3; }
        });
        age(dao, "n-holiday", 15);
        age(dao, "n-hiit", 15);
        // The two aged rows have not yet been listed, so they survive this call; age alone does
        // not remove a row.
        Core.instance.clearOldData();
        assertEquals(3, dao.countOf());

        dashboard.findViewById(R.id.notifications).performClick();
        Host.waitUntil(new Callable<Boolean>() {
            @Override public Boolean call() { return Host.texts(dashboard).size() == 7; }
        });
        // Once the list has been shown, the two aged rows go, while the booking stays because it
        // is still recent.
        Core.instance.clearOldData();
        assertNull(dao.queryForId("n-holiday"));
        assertNull(dao.queryForId("n-hiit"));
        assertNotNull(dao.queryForId("n-mia-booking"));
    }

    /** The date a notification row shows for the stand-in's notification. */
    private static String date(String id) {
        Date created = Store.parse(Store.str(BackendServer.store().find("notifications", id), "created"));
        // The expected text includes the trailing newline the row's text ends with.
        // SimpleDateFormat uses the JVM's default locale and time zone.
        return new SimpleDateFormat("EEEE dd MMM 'at' hh:mm a").format(created) + "\n";
    }

    /** Moves the stored notification's date back by the days. */
    private static void age(RuntimeExceptionDao<Notification, String> dao, String id, int days) {
        // queryForId returns null for an unknown id, and the next line would then throw.
        Notification n = dao.queryForId(id);
        // The 24L makes the product a long. 15 days is 1,296,000,000 ms, which still fits an int,
        // but 25 days, 2,160,000,000 ms, would overflow one.
        n.created = new Date(n.created.getTime() - days * 24L * 60 * 60 * 1000);
        dao.update(n);
    }
}
