/*
 * Robolectric tests of the conversation list and chat screens, each opened from the header's
 * conversations control on a logged-in dashboard. The tests compare the texts that Host collects
 * from the views with the backend's stored conversations and messages. Expected row times come
 * from time(), which formats the stored last message the way a row does, so they hold on whatever
 * day the tests run. waitForTexts polls until the whole text list matches.
 */
package ie.calbenor.fennec.bodytransformationsstudio;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import ie.calbenor.fennec.bodytransformationsstudio.conversations.ChatActivity;
import ie.calbenor.fennec.bodytransformationsstudio.views.dashboard.DashBoardView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConversationsTest {

    @Before
    public void setUp() {
        Host.start();
    }

    @Test
    public void conversationsListOpenChatSendAndComeBack() {
        final DashBoardView dashboard = Host.openDashboard("bodytransformations", "City Centre", "mia@example.com");
        dashboard.findViewById(R.id.conversations).performClick();
        // The list starts with the screen title, followed by five texts per row: name, role or
        // kind, last message, time and a number. The number drops to 0 for the opened
        // conversation, as the final check shows.
        final List<String> first = Arrays.asList("Conversations",
                "Costa A", "TRAINER", "Great, bring water.", time("conv-mia-anna"), "3",
                "Costa A", "TRAINER", "Sure, see you then.", time("conv-mia-slot"), "2",
                "HIIT Blast", "Event", "Thanks Marc", time("conv-mia-hiit"), "2");
        waitForTexts(dashboard, first);

        ((android.widget.ListView) dashboard.findViewById(R.id.list)).performItemClick(null, 0, 0);
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        // The shadow only records the started intent, so the chat activity is built from it here.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        Host.settle(200);
        assertTrue(Host.texts(chat).containsAll(Arrays.asList(
                "Hi Mia, ready for Thursday?", "Yes! See you at 11.", "Great, bring water.")));

        ((EditText) chat.findViewById(R.id.messageEdit)).setText("Can we start at 10?");
        chat.findViewById(R.id.chatSendButton).performClick();
        Host.settle(200);
        assertTrue(Host.texts(chat).contains("Can we start at 10?"));
        // The array is fetched once and polled by reference, so the wait passes only if the store
        // appends the sent message to this same JsonArray object.
        final JsonArray messages = Store.arr(BackendServer.store().find("conversations", "conv-mia-anna"), "messages");
        Host.waitUntil(new Callable<Boolean>() {
            @Override public Boolean call() { return messages.size() == 4; }
        });
        // Index 3 is the fourth message, the one sent after the three shown when the chat opened.
        JsonObject sent = messages.get(3).getAsJsonObject();
        assertEquals("Can we start at 10?", Store.str(sent, "message"));
        assertEquals("u-mia", Store.str(sent, "user_id"));

        // Back to the dashboard and in again: the unchanged conversation is still listed.
        chat.finish();
        // The menu control followed by the conversations control rebuilds the list, so the new
        // last message and time are read again.
        dashboard.findViewById(R.id.menu).performClick();
        dashboard.findViewById(R.id.conversations).performClick();
        waitForTexts(dashboard, Arrays.asList("Conversations",
                "Costa A", "TRAINER", "Can we start at 10?", time("conv-mia-anna"), "0",
                "Costa A", "TRAINER", "Sure, see you then.", time("conv-mia-slot"), "2",
                "HIIT Blast", "Event", "Thanks Marc", time("conv-mia-hiit"), "2"));
    }

    @Test
    public void conversationRowsShowTheirOwnContextTheNewestFirstAndAStaffSurname() {
        final DashBoardView dashboard = Host.openDashboard("bodytransformations", "Docklands", "eve@example.com");
        dashboard.findViewById(R.id.conversations).performClick();
        // The two newest conversations are about a past class and a slot the branch no longer has;
        // each row shows its own once fetched.
        final android.widget.ListView[] list = new android.widget.ListView[1];
        Host.waitUntil(new Callable<Boolean>() {
            @Override public Boolean call() {
                list[0] = (android.widget.ListView) dashboard.findViewById(R.id.list);
                // The wait needs all 4 rows, with the first showing its class and "Event" and the
                // second showing "Not found" for the missing slot.
                return list[0] != null && list[0].getChildCount() == 4
                        && Host.texts(list[0].getChildAt(0)).containsAll(Arrays.asList("Reformer Pilates", "Event"))
                        && Host.texts(list[0].getChildAt(1)).contains("Not found");
            }
        });
        // The rows then stay as drawn: the missing slot is not fetched and redrawn over and over.
        android.view.View slotRow = list[0].getChildAt(1);
        Host.settle(300);
        // assertSame checks identity, so a row rebuilt with identical texts would still fail.
        assertSame(slotRow, list[0].getChildAt(1));
        // Eve's 12:30 message is newer than the desk's 10:15 one.
        List<String> texts = Host.texts(dashboard);
        // An index above 0 also proves the message is present and is not the title, which sits at
        // index 0.
        assertTrue(texts.indexOf("On my way") > 0 && texts.indexOf("On my way") < texts.indexOf("Your locker key is at the desk."));

        // In again, with the participants stored: the desk's staff member has no first name.
        dashboard.findViewById(R.id.menu).performClick();
        dashboard.findViewById(R.id.conversations).performClick();
        Host.waitUntil(new Callable<Boolean>() {
            @Override public Boolean call() {
                // The match is exact, trailing space included; it is the text a row shows for a
                // participant whose first name is missing.
                return Host.texts(dashboard).contains("Quinn ");
            }
        });
    }

    /**
     * On timeout, the catch repeats the comparison as assertEquals, so the failure lists both the
     * expected and the actual texts; if the texts match by then, the test goes on.
     */
    private static void waitForTexts(final DashBoardView dashboard, final List<String> expected) {
        try {
            Host.waitUntil(new Callable<Boolean>() {
                @Override public Boolean call() { return Host.texts(dashboard).equals(expected); }
            });
        } catch (AssertionError e) {
            assertEquals(expected, Host.texts(dashboard));
        }
    }

    /** The time a conversation row shows for the stand-in conversation's last message. */
    private static String time(String id) {
        // The last element of the messages array is taken as the newest message.
        JsonArray messages = Store.arr(BackendServer.store().find("conversations", id), "messages");
        java.util.Date last = Store.parse(Store.str(messages.get(messages.size() - 1).getAsJsonObject(), "time"));
        // A message more than 24 hours old (86,400,000 ms) gets the weekday-and-date pattern. A
        // newer one gets a clock time such as "9:05 AM". Both use the default locale and time
        // zone.
        boolean old = last.before(new java.util.Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000L));
        return new SimpleDateFormat(old ? "EEE, d MMM" : "h:mm a").format(last);
    }
}
