/*
 * Checks the app's helpers under Robolectric: DateUtil arithmetic and parse fallbacks, Bookmark
 * link splitting, and the ObjectSerializer and DatabaseHelper cipher round trips. It also covers
 * the message choice of AbstractErrorlistener, DialogFactory dialogs and the custom input views.
 * Views and dialogs get a real activity from activity(). Dialog callbacks are flushed by idling
 * the main looper before asserting.
 */
package de.rentalio.hrjob;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

import de.rentalio.hrjob.model.Bookmark;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    private static Date day(String german) {
        // Every day is taken at noon, so an hour's daylight-saving shift cannot move a date across
        // midnight.
        return DateUtil.germanDateTimeStringToDate(german + " 12:00:00");
    }

    private static Activity activity() {
        // A built and resumed activity gives the views and dialogs a context and a window.
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void daysBetweenCountsCalendarDaysAcrossYears() {
        // The count is absolute, the same in either order, and runs across a year end.
        assertEquals(3, DateUtil.daysBetween(day("30.12.2015"), day("02.01.2016")));
        assertEquals(3, DateUtil.daysBetween(day("02.01.2016"), day("30.12.2015")));
        // A span over a leap day gives 367, so calendar days are counted, not 365-day years.
        assertEquals(367, DateUtil.daysBetween(day("28.02.2016"), day("01.03.2017")));
        assertEquals(10, DateUtil.daysBetween(day("20.03.2016"), day("10.03.2016")));
    }

    @Test
    public void mergeAndParseFallbacks() {
        // Takes the date from the first argument and the hour and minute from the second; seconds
        // come out as zero.
        Date merged = DateUtil.mergeDateTime(day("15.03.2016"), DateUtil.timeToDate(9, 5));
        assertEquals("15.03.2016 09:05:00", DateUtil.toGermanDateTime(merged));
        // The parse is lenient: an out-of-range day rolls over into the next month instead of
        // failing.
        assertEquals("01.02.2016", DateUtil.toGermanDate(DateUtil.germanStringToDate("32.01.2016")));
        long now = System.currentTimeMillis();
        // Text that cannot be parsed falls back to the current time, checked here within five
        // seconds.
        assertTrue(Math.abs(DateUtil.germanStringToDate("kein Datum").getTime() - now) < 5000);
        assertTrue(Math.abs(DateUtil.timeStringToDate("9 Uhr").getTime() - now) < 5000);
        // A null date maps to DEFAULT_DATE_TIME instead of throwing.
        assertEquals(DateUtil.DEFAULT_DATE_TIME, DateUtil.toSqlDate((Date) null));
    }

    @Test
    public void linkConstructorSplitsHostAndPath() {
        // An https link keeps its scheme and the host's case, while spaces are removed from the
        // path.
        Bookmark secure = new Bookmark("Presse", 1, "https://Presse.example/a b", "Medien");
        assertEquals("https://Presse.example", secure.getHost().getHost());
        assertEquals("/ab", secure.getPath());
        Bookmark plain = new Bookmark("Brot", 2, "www.bäcker.example/brot", "Essen");
        // A link without a scheme gets http, and the umlaut in the host is spelled out.
        assertEquals("http://www.baecker.example/brot", plain.getUrl());
        Bookmark broken = new Bookmark("Kaputt", 3, "http://", "");
        // A scheme with nothing after it, or a non-web link, leaves the host null. The first of
        // these also gets an empty path.
        assertNull(broken.getHost().getHost());
        assertEquals("", broken.getPath());
        assertNull(new Bookmark("Post", 4, "mailto:post", "").getHost().getHost());
    }

    @Test
    public void serializerAndCipherRoundTrip() throws Exception {
        // The round trip keeps the fields, including the link that the constructor already
        // completed.
        Bookmark bookmark = (Bookmark) ObjectSerializer.deserialize(ObjectSerializer.serialize(new Bookmark("Radio", 1, "radio.example", "Presse")));
        assertEquals("http://radio.example", bookmark.getUrl());
        assertEquals("Presse", bookmark.getGroup());
        // For an InputStream, serialize returns the stream's bytes unchanged.
        assertArrayEquals(new byte[]{1, 2, 3}, ObjectSerializer.serialize(new ByteArrayInputStream(new byte[]{1, 2, 3})));
        // Bytes that hold no serialized object deserialize to null instead of throwing.
        assertNull(ObjectSerializer.deserialize(new byte[]{1, 2, 3}));

        byte[] key = "0123456789abcdef".getBytes(StandardCharsets.UTF_8);
        byte[] plain = "Lesezeichen".getBytes(StandardCharsets.UTF_8);
        // With a 16-byte key, the sealed bytes differ from the plain ones, and decoding with the
        // same key restores them.
        byte[] sealed = DatabaseHelper.encodeFile(key, plain);
        assertFalse(Arrays.equals(plain, sealed));
        assertArrayEquals(plain, DatabaseHelper.decodeFile(key, sealed));
    }

    @Test
    public void errorListenerPrefersTheResponseBody() {
        String[] message = new String[1];
        AbstractErrorlistener listener = new AbstractErrorlistener() {
            @Override
            public void onErrorResponse(Exception exception) {
                message[0] = exception.getMessage();
            }
        };
        // The message comes from the response body first, then from the error's own message, and
        // is empty when neither exists.
        listener.onErrorResponse(new VolleyError(new NetworkResponse("Nicht erlaubt".getBytes(StandardCharsets.UTF_8))));
        assertEquals("Nicht erlaubt", message[0]);
        listener.onErrorResponse(new VolleyError("networkError"));
        assertEquals("networkError", message[0]);
        listener.onErrorResponse(new VolleyError());
        assertEquals("", message[0]);
    }

    @Test
    public void informDialogReportsCancelAsFalse() {
        Activity activity = activity();
        boolean[] agreed = new boolean[1];
        // Cancelling reports false to the callback once the looper has run its queued work.
        MaterialDialog cancelled = DialogFactory.createInformDialog("Hinweis", "Text", activity, ok -> agreed[0] = ok, "OK");
        cancelled.show();
        cancelled.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(agreed[0]);

        MaterialDialog confirmed = DialogFactory.createInformDialog("Hinweis", "Text", activity, ok -> agreed[0] = ok, "OK");
        confirmed.show();
        // Only the positive button reports true.
        confirmed.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(agreed[0]);
    }

    @Test
    public void spinnerTakesTheChoiceMadeInItsDialog() throws Exception {
        Activity activity = activity();
        // The field title is given as an attribute, the way a layout would give it.
        CustEditSpinnerSinge<String> spinner = new CustEditSpinnerSinge<>(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.fieldTitle, "Ort").build());
        activity.setContentView(spinner);
        spinner.setList(Arrays.asList("Hamburg", "Bremen"));
        // Focusing the text field opens the single-choice dialog.
        spinner.findViewById(R.id.edit_text).requestFocus();

        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Selecting index 1 and confirming puts that item into the value, the visible text and
        // what the validator adapter reads.
        dialog.setSelectedIndex(1);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("Bremen", spinner.getValue());
        assertEquals("Bremen", ((TextView) spinner.findViewById(R.id.edit_text)).getText().toString());
        assertEquals("Bremen", new AdapterValidatorCustEditSpinner().getData(spinner));
        // Back passes on and leaves the chooser closed.
        spinner.findViewById(R.id.edit_text).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isShowing());

        // With nothing preselected, OK chooses nothing.
        CustEditSpinnerSinge<String> none = new CustEditSpinnerSinge<>(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.fieldTitle, "Ort").build());
        none.setList(Arrays.asList("Hamburg", "Bremen"), -1);
        // A key press other than back, here H, also opens the chooser.
        none.findViewById(R.id.edit_text).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_H));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertNull(none.getValue());
        String[] chosen = {"Hamburg"};
        MaterialDialog factory = DialogFactory.createSingleChoiseDialog("Ort", "", Arrays.asList("Hamburg"), -1, activity,
                new DialogFactory.SinglechoiseDialogInteractionListener<String>() {
                    @Override
                    public void onDialogInteraction(String result) {
                        chosen[0] = result;
                    }

                    @Override
                    public void onCancel() {
                    }
                }, "OK", "Abbrechen");
        factory.show();
        factory.getActionButton(DialogAction.POSITIVE).performClick();
        // With no selection, OK reports null, which overwrites the earlier value.
        assertNull(chosen[0]);
    }

    @Test
    public void fieldsWithoutAnInputTypeTakeText() {
        Activity activity = activity();
        CustEditText text = new CustEditText(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.fieldTitle, "Name").build());
        CustAutocmpleteEditText auto = new CustAutocmpleteEditText(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.fieldTitle, "Gruppe").build());
        // Without an inputType attribute, both field types fall back to plain text input.
        assertEquals(InputType.TYPE_CLASS_TEXT, ((TextView) text.findViewById(R.id.edit_text)).getInputType());
        assertEquals(InputType.TYPE_CLASS_TEXT, ((TextView) auto.findViewById(R.id.edit_text)).getInputType());
    }

    @Test
    public void detailGroupShowsItsTitleAboveItsContent() {
        Activity activity = activity();
        DetailGroupView group = new DetailGroupView(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.title, "Kontakt").build());
        TextView child = new TextView(activity);
        group.addView(child);

        // The title is shown upper-cased, and added children go into the content area instead of
        // the group itself.
        assertEquals("KONTAKT", ((TextView) group.findViewById(R.id.groupTitle)).getText().toString());
        assertEquals(group.findViewById(R.id.rl_content), child.getParent());

        // Made in code, or declared without a title, it still takes a title and children.
        DetailGroupView plain = new DetailGroupView(activity);
        TextView other = new TextView(activity);
        plain.addView(other);
        // Setting the title after children were added still shows it upper-cased.
        plain.setShowTitle("Adresse");
        assertEquals(plain.findViewById(R.id.rl_content), other.getParent());
        assertEquals("ADRESSE", ((TextView) plain.findViewById(R.id.groupTitle)).getText().toString());
        DetailGroupView untitled = new DetailGroupView(activity, Robolectric.buildAttributeSet().build());
        assertEquals("", ((TextView) untitled.findViewById(R.id.groupTitle)).getText().toString());
    }

    @Test
    public void chatFieldDropsEmoji() {
        ChatEditText field = new ChatEditText(activity());
        field.setText("Hallo \uD83D\uDE00");
        // Setting text that contains an emoji clears the whole field, not just the emoji.
        assertEquals("", field.getText().toString());
        field.setText("Hallo");
        field.append(" \u2764");
        // An append that would add such a character is dropped, and the earlier text stays.
        assertEquals("Hallo", field.getText().toString());
    }
}
