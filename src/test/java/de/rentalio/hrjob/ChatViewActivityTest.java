/*
 * Exercises the chat screen: openChat starts MainActivity and taps the first job's unread counter.
 * It then builds the ChatViewActivity that the tap started and waits until its list holds three
 * messages. The tests check ordering and titles, sending, and reloading after a push. Portal.await
 * and idling the main looper let the asynchronous requests finish before each assertion.
 */
package de.rentalio.hrjob;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;

import de.rentalio.hrjob.model.Message;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChatViewActivityTest {

    /** Taps the unread counter of the first job, as the user would, and opens the chat it starts. */
    private static ChatViewActivity openChat() throws Exception {
        Portal.start(Portal.ANNA);
        MainActivity main = Portal.launch(new Intent(Intent.ACTION_MAIN), 3);
        RecyclerView jobs = main.findViewById(R.id.list);
        Portal.rows(jobs, R.id.content);
        // The counter area, not the row, is clicked, since a row tap opens the job page instead of
        // the chat.
        jobs.getChildAt(0).findViewById(R.id.right_side).performClick();
        Portal.await(() -> shadowOf(main).peekNextStartedActivity() != null);

        // Robolectric does not start activities itself, so the started Intent is replayed into a
        // newly built activity.
        ChatViewActivity chat = Robolectric.buildActivity(ChatViewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = chat.findViewById(R.id.list);
        Portal.await(() -> list.getAdapter().getItemCount() == 3);
        return chat;
    }

    private static List<Message> messages(ChatViewActivity chat) {
        return ((MessageViewAdapter) ((RecyclerView) chat.findViewById(R.id.list)).getAdapter()).getValues();
    }

    @Test
    public void counterOpensTheChatWithTheNewestMessageAtTheBottom() throws Exception {
        ChatViewActivity chat = openChat();

        assertEquals("CHAT MIT PETRA SCHULZ", chat.getTitle().toString());
        assertEquals("Fachkraft Lagerlogistik", chat.getSupportActionBar().getSubtitle());
        RecyclerView list = chat.findViewById(R.id.list);
        // Rows show the sender names upper-cased, in adapter order.
        assertArrayEquals(new String[]{"PETRA SCHULZ", "ANNA BERGER", "PETRA SCHULZ"}, Portal.rows(list, R.id.profile_general_name));
        // Values start with the newest message, as Message.compareTo puts the newest first.
        assertEquals("Prima, dann bis dahin!", messages(chat).get(0).getContent());
        // Child 0 sits lowest and every later child above it, so the newest message is drawn at
        // the bottom of the screen.
        int bottom = list.getChildAt(0).getTop();
        for (int i = 1; i < list.getChildCount(); i++) {
            assertEquals(true, list.getChildAt(i).getTop() < bottom);
        }

        // Choice 3 marked the job's messages as read.
        RecyclerView jobs = Portal.launch(new Intent(Intent.ACTION_MAIN), 3).findViewById(R.id.list);
        assertEquals(0, ((JobListViewAdapter) jobs.getAdapter()).getValues().get(0).getUnread());
    }

    @Test
    public void sentTextIsStoredAndShownAndAnEmptyOneIsNotSent() throws Exception {
        ChatViewActivity chat = openChat();
        ChatEditText field = chat.findViewById(R.id.chat_edit_text);

        long dispatchers = Portal.dispatchers();
        field.setText("");
        chat.findViewById(R.id.send_fab).performClick();
        // An empty send has no response to wait for, so the test sleeps briefly and drains the
        // main looper before going on.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        field.setText("Grüße & bis bald");
        chat.findViewById(R.id.send_fab).performClick();
        // The await and the exact size check below together show that only the second text added a
        // message.
        Portal.await(() -> messages(chat).size() == 4);

        // A successful send clears the input field.
        assertEquals("", field.getText().toString());
        // The new message is the first row, with the ampersand and umlaut kept as typed.
        assertEquals("Grüße & bis bald", Portal.rows(chat.findViewById(R.id.list), R.id.profile_general_position)[0]);
        assertEquals(4, messages(chat).size());
        assertEquals(dispatchers, Portal.dispatchers());

        // A message that the portal refuses is reported.
        chat.getSharedPreferences(AbstractActivity.SECURE_DATA, Context.MODE_PRIVATE).edit().putString(AbstractActivity.TOKEN_KEY, "nobody").commit();
        field.setText("Noch da?");
        chat.findViewById(R.id.send_fab).performClick();
        Portal.await(() -> "Nachricht wurde nicht gesendet".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pushForTheOpenJobReloadsTheChat() throws Exception {
        ChatViewActivity chat = openChat();
        CustomFirebaseMessagingService service = Robolectric.buildService(CustomFirebaseMessagingService.class).get();

        long dispatchers = Portal.dispatchers();
        // Clearing the values first makes any reload visible as the three messages coming back.
        messages(chat).clear();
        // A push for another job must leave the open chat's list empty.
        service.onMessageReceived(new RemoteMessage.Builder("portal@fcm.example").addData("job", "5002").build());
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(new ArrayList<Message>(), messages(chat));

        // A push for the shown job reloads its three messages.
        service.onMessageReceived(new RemoteMessage.Builder("portal@fcm.example").addData("job", "5001").build());
        Portal.await(() -> messages(chat).size() == 3);
        assertEquals(dispatchers, Portal.dispatchers());
    }
}
