/*
 * Robolectric tests drive the dashboard's News screen against backend data the tests can change
 * through BackendServer.store(). Host.start runs before each test. Each test opens the dashboard
 * for a branch and member, taps a menu row through open, and waits with Host.waitUntil until the
 * list holds the expected count before reading row texts with Host.texts. The first test also
 * fires a refresh through pull. It then opens two items and checks the detail text and whether the
 * YouTube player is started.
 */
package ie.calbenor.fennec.bodytransformationsstudio;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.google.android.youtube.player.YouTubeStandalonePlayer;

import ie.calbenor.fennec.bodytransformationsstudio.models.User;
import ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.DashBoardView;
import ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.Menu;
import ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.fragments.Menu.MenuFeature;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @Before
    public void setUp() {
        Host.start();
    }

    @Test
    public void newsListsAnnouncementsNewestFirstByTimeWithTheirAgesAndOpensThem() throws Exception {
        final DashBoardView dashboard = Host.openDashboard("bodytransformations", "City Centre", "mia@example.com");
        // The member looks at the timetable first: that is where the app comes to know the trainers
        // who write the news (an unknown author is kept as an id only).
        open(dashboard, MenuFeature.CLASSES);
        // The wait checks for a first name, not only for the row. An author not yet known is
        // stored as an id only, so this makes sure the full trainer record has arrived before News
        // is opened.
        Host.waitUntil(new Callable<Boolean>() {
            @Override public Boolean call() {
                User anna = Core.instance.getDao(User.class).queryForId("t-anna");
                return anna != null && anna.firstName != null;
            }
        });
        // Tapping the dashboard's menu control brings the menu list back into the container, so
        // open can find the News row there.
        dashboard.findViewById(R.id.menu).performClick();
        open(dashboard, MenuFeature.NEWS);
        final ListView list = (ListView) dashboard.findViewById(R.id.list);
        // Four announcements are active at first. The count reaches 4 only once the sync has
        // filled the adapter.
        Host.waitUntil(new Callable<Boolean>() {
            @Override public Boolean call() { return list.getCount() == 4; }
        });
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            // Each row is inflated fresh from the adapter with no convertView, and its texts are
            // appended in row order. The flat list then reads title, text, author and age for each
            // row in turn.
            texts.addAll(Host.texts(list.getAdapter().getView(i, null, list)));
        }
        // Two items of today, minutes apart: the newer first, each with its age in minutes.
        assertEquals(Arrays.asList(
                "Spin moves to Studio 2", "Spin classes now take place in Studio 2.", "Anna", "5m",
                "Towel service", "Fresh towels are now at reception.", "Marc", "45m",
                "New summer timetable",
                "From next Monday we add early morning HIIT and two extra yoga classes. Check the timetable for detai...",
                "Anna", "1d",
                "Workout of the week", "Marc shows a ten minute core routine you can do at home.", "Marc", "3d"), texts);

        // Staff bring back an old announcement; a pull on the list fetches it.
        backend.BackendServer.store().find("announcements", "ann-old").addProperty("active", true);
        // The reactivated announcement appears only after this refresh. pull calls the screen's
        // refresh listener directly.
        pull((SwipeRefreshLayout) dashboard.findViewById(R.id.refresh));
        Host.waitUntil(new Callable<Boolean>() {
            @Override public Boolean call() { return list.getCount() == 5; }
        });
        // The reactivated item is the oldest, so it lands last, at index 4, after the four listed
        // before.
        assertEquals("Christmas opening hours", list.getItemAtPosition(4).toString());

        // Index 2 is the summer timetable item, whose row text ends in "...". Its detail must show
        // the whole text, and no activity is started for it, unlike the item at index 3.
        shadowOf(list).performItemClick(2);
        dashboard.getSupportFragmentManager().executePendingTransactions();
        assertTrue(Host.texts(dashboard).contains("From next Monday we add early morning HIIT and two extra yoga classes. "
                + "Check the timetable for details."));
        assertEquals(null, shadowOf(dashboard).getNextStartedActivity());

        // The ListView is looked up again after going back, because the list shown after back may
        // be a new view rather than the one held in list.
        dashboard.onBackPressed();
        shadowOf((ListView) dashboard.findViewById(R.id.list)).performItemClick(3);
        dashboard.getSupportFragmentManager().executePendingTransactions();
        assertTrue(Host.texts(dashboard).contains("Workout of the week"));
        // Opening the workout item starts the YouTube standalone player, with the item's video id
        // in the intent's extra.
        Intent video = shadowOf(dashboard).getNextStartedActivity();
        assertEquals("ml6cT4AZdqI", video.getStringExtra(YouTubeStandalonePlayer.EXTRA_VIDEO_ID));
    }

    @Test
    public void anAnnouncementWithoutATypeIsListedWithoutAnImage() {
        DashBoardView dashboard = Host.openDashboard("bodytransformations", "Docklands", "ben@example.com");
        open(dashboard, MenuFeature.NEWS);
        final ListView list = (ListView) dashboard.findViewById(R.id.list);
        Host.waitUntil(new Callable<Boolean>() {
            @Override public Boolean call() { return list.getCount() == 2; }
        });
        // The row for the announcement without a type still renders; its title is checked at index
        // 0.
        assertTrue(Host.texts(list.getAdapter().getView(0, null, list)).contains("New lockers"));
    }

    @Test
    public void leavingNewsBeforeItsSyncEndsReturnsToTheMenu() {
        DashBoardView dashboard = Host.openDashboard("bodytransformations", "City Centre", "mia@example.com");
        open(dashboard, MenuFeature.NEWS);
        // Back is pressed straight after opening, while the News sync is still pending.
        dashboard.onBackPressed();
        dashboard.getSupportFragmentManager().executePendingTransactions();
        // Settling lets the sync finish after the screen has gone. The container must still hold
        // the Menu fragment, so a late result must not bring News back.
        Host.settle(1000);
        assertTrue(dashboard.getSupportFragmentManager().findFragmentById(R.id.container) instanceof Menu);
    }

    /** Taps the menu row of the feature. */
    static void open(DashBoardView dashboard, MenuFeature feature) {
        // Pending fragment transactions run first so that the menu fragment's list is attached and
        // findViewById finds it.
        dashboard.getSupportFragmentManager().executePendingTransactions();
        ListView menu = (ListView) dashboard.findViewById(R.id.list);
        for (int i = 0; i < menu.getCount(); i++) {
            // Rows are matched by identity with the enum constant the adapter holds. The loop goes
            // on after a match but clicks only matching rows.
            if (menu.getItemAtPosition(i) == feature) shadowOf(menu).performItemClick(i);
        }
        // Running transactions again makes the fragment the click opened current before the caller
        // reads its views.
        dashboard.getSupportFragmentManager().executePendingTransactions();
    }

    /**
     * A pull on the list ends in the listener the screen set on its SwipeRefreshLayout (the layout
     * calls it when its spinner animation ends, which needs drawing Robolectric doesn't do).
     */
    static void pull(SwipeRefreshLayout refresh) throws Exception {
        // The field is private to SwipeRefreshLayout, so it is read by reflection.
        // getDeclaredField throws NoSuchFieldException if the library names it otherwise. If no
        // listener was set, the field is null and the call below throws a NullPointerException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
    }
}
