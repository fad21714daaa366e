/*
 * Drives the bookmark form and list under Robolectric. Each test builds BookmarkDetailActivity,
 * fills its four fields and taps save. It then checks field errors, toasts and what
 * BookmarkManager reads back from the database. The last test seeds three bookmarks in two groups,
 * opens the list and follows a row tap into the edit form.
 */
package de.rentalio.hrjob;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import de.rentalio.hrjob.model.Bookmark;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BookmarkTest {

    /**
     * setup takes the activity through create, start and resume to a visible state, so its views
     * exist when fill looks them up.
     */
    private static BookmarkDetailActivity form(Intent intent) {
        return Robolectric.buildActivity(BookmarkDetailActivity.class, intent).setup().get();
    }

    private static void fill(BookmarkDetailActivity form, String title, String url, String group, String order) {
        ((CustEditText) form.findViewById(R.id.todo_title)).setValue(title);
        ((CustEditText) form.findViewById(R.id.todo_description)).setValue(url);
        ((CustAutocmpleteEditText) form.findViewById(R.id.bookmark_group)).setValue(group);
        ((CustEditText) form.findViewById(R.id.bookmark_order)).setValue(order);
        // Clicking the button view runs the form's validation and save, so every fill call is one
        // save attempt.
        form.findViewById(R.id.view_cust_ButtonView).performClick();
    }

    private static CharSequence error(BookmarkDetailActivity form, int field) {
        // Each custom field nests a TextInputLayout under the same id, so the lookup starts from
        // the field's own view to reach the right one.
        return ((TextInputLayout) form.findViewById(field).findViewById(R.id.edit_text_layout)).getError();
    }

    private static List<Bookmark> stored(BookmarkDetailActivity form) throws Exception {
        return new BookmarkManager(new DatabaseHelper(form)).readBookmarks();
    }

    @Test
    public void emptyFieldsAreRequired() throws Exception {
        BookmarkDetailActivity form = form(new Intent());
        fill(form, "", "", "", "");

        assertEquals("Bitte ausfüllen", error(form, R.id.todo_title));
        assertEquals("Bitte ausfüllen", error(form, R.id.todo_description));
        assertEquals("Bitte ausfüllen", error(form, R.id.bookmark_order));
        // The group is optional; only title, link and order report an error when empty.
        assertNull(error(form, R.id.bookmark_group));
        assertEquals(0, stored(form).size());
        // With no bookmark in the Intent, the form is in create mode, which its title shows.
        assertEquals("LESEZEICHEN ANLEGEN", form.getTitle().toString());
    }

    @Test
    public void badUrlOrOrderIsRefused() throws Exception {
        BookmarkDetailActivity form = form(new Intent());
        fill(form, "Presse", "http://", "", "5");
        // A scheme with no host after it counts as an invalid link.
        assertEquals("Ungültige Adresse", error(form, R.id.todo_description));

        fill(form, "Presse", "presse.example", "", "101");
        // Order must be a whole number from 0 to 100. Both 101 and non-numeric text get the same
        // range error.
        assertEquals("Reihenfolge von 0 bis 100", error(form, R.id.bookmark_order));

        fill(form, "Presse", "presse.example", "", "fünf");
        assertEquals("Reihenfolge von 0 bis 100", error(form, R.id.bookmark_order));
        assertEquals(0, stored(form).size());
    }

    @Test
    public void goodEntryIsNormalisedAndSavedWithItsHost() throws Exception {
        BookmarkDetailActivity form = form(new Intent());
        // Title and group are trimmed. The link loses its spaces, its host is lower-cased with the
        // umlaut spelled out, and http is added, while the path keeps its case.
        fill(form, "  Bäcker ", "WWW.Müller Brot.example/Filialen", " Essen ", "7");

        assertEquals("Link gespeichert", ShadowToast.getTextOfLatestToast());
        Bookmark saved = stored(form).get(0);
        assertEquals("Bäcker", saved.getTitle());
        assertEquals("Essen", saved.getGroup());
        assertEquals(7, saved.getOrder());
        assertEquals("http://www.muellerbrot.example", saved.getHost().getHost());
        assertEquals("/Filialen", saved.getPath());
        // The host goes into its own table as one row.
        assertEquals(1, new BookmarkManager(new DatabaseHelper(form)).readHosts().size());
    }

    @Test
    public void listShowsBookmarksUnderTheirSortedGroupsAndOpensTheForm() throws Exception {
        BookmarkDetailActivity form = form(new Intent());
        fill(form, "Zeitung", "zeitung.example", "Presse", "2");
        BookmarkManager manager = new BookmarkManager(new DatabaseHelper(form));
        // These two are stored directly through the manager, host first, without the form.
        for (Bookmark bookmark : new Bookmark[]{new Bookmark("Radio", 1, "radio.example", "Presse"), new Bookmark("Brot", 0, "brot.example", "Essen")}) {
            manager.createOrUpdatHost(bookmark.getHost());
            manager.createOrUpdateBookmark(bookmark);
        }

        BookmarkListActivity list = Robolectric.buildActivity(BookmarkListActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.list);
        // Groups are sorted by name, and each header is followed by its bookmarks in order value:
        // Radio with 1 comes before Zeitung with 2.
        assertArrayEquals(new String[]{"Essen", "Brot", "Presse", "Radio", "Zeitung"}, Portal.rows(rows, R.id.content));
        rows.getChildAt(4).performClick();

        // Turned while open, the form keeps the bookmark that it edits.
        BookmarkDetailActivity edit = Robolectric.buildActivity(BookmarkDetailActivity.class, shadowOf(list).getNextStartedActivity())
                .setup().recreate().get();
        assertEquals("Zeitung", ((CustEditText) edit.findViewById(R.id.todo_title)).getValue());
        // The form shows the stored link with its added http scheme, and the order as text.
        assertEquals("http://zeitung.example", ((CustEditText) edit.findViewById(R.id.todo_description)).getValue());
        assertEquals("Presse", ((CustAutocmpleteEditText) edit.findViewById(R.id.bookmark_group)).getValue());
        assertEquals("2", ((CustEditText) edit.findViewById(R.id.bookmark_order)).getValue());
        // The edit title, not the create title, marks edit mode.
        assertEquals("LESEZEICHEN ÄNDERN", edit.getTitle().toString());
    }
}
