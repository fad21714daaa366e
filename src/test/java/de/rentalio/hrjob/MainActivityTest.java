/*
 * Runs MainActivity end to end under Robolectric. Most tests set a token with Portal.start, start
 * the activity from an Intent, then check the job list, the Intents it starts, and what its
 * WebViews load with which headers. A token also arrives through a login link or a scanned code.
 * Pushes arrive as OPEN_JOB and OPEN_CHAT intents carrying a job id.
 */
package de.rentalio.hrjob;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.zxing.client.android.Intents;
import com.google.zxing.integration.android.IntentIntegrator;
import com.journeyapps.barcodescanner.CaptureActivity;

import de.rentalio.hrjob.model.Job;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsTheStoredTokensJobs() throws Exception {
        Portal.start(Portal.ANNA);
        RecyclerView list = Portal.launch(new Intent(Intent.ACTION_MAIN), 3).findViewById(R.id.list);

        assertArrayEquals(new String[]{"Fachkraft Lagerlogistik", "Verkäufer/in Bäckerei", "Elektroniker/in Betriebstechnik"},
                Portal.rows(list, R.id.content));
        View first = list.getChildAt(0);
        // The counter shows only for a job with unread messages, here 2 for the first.
        assertEquals(View.VISIBLE, first.findViewById(R.id.counter).getVisibility());
        assertEquals("2", Portal.rows(list, R.id.counter)[0]);
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.counter).getVisibility());
        // The first job shows a like icon, the second a dislike icon, and the third none.
        assertEquals(R.drawable.ic_action_like, shadowOf(((ImageView) first.findViewById(R.id.feedback)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_action_dislike, shadowOf(((ImageView) list.getChildAt(1).findViewById(R.id.feedback)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.feedback).getVisibility());
    }

    @Test
    public void loginLinkStoresTheTokenThatTheRequestsSend() throws Exception {
        // With no usable stored token, the link's secret parameter becomes the token, and the list
        // then holds that user's one job.
        Portal.start("NOT SET");
        MainActivity activity = Portal.launch(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://service.hrportal.example/app/login?secret=jonas-2m9q")), 1);

        assertArrayEquals(new String[]{"Kaufmann/-frau Büromanagement"}, Portal.rows(activity.findViewById(R.id.list), R.id.content));
    }

    @Test
    public void scannedCodeStoresTheTokenForTheNextLoad() throws Exception {
        Portal.start(Portal.ANNA);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        RecyclerView list = controller.get().findViewById(R.id.list);
        Portal.await(() -> list.getAdapter().getItemCount() == 3);

        // The scan result is fed straight into onActivityResult under the scanner's request code.
        controller.get().onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra(Intents.Scan.RESULT, "hrjob://login?secret=jonas-2m9q"));
        long dispatchers = Portal.dispatchers();
        // The new token takes effect on the next resume, which reloads the list with one job.
        controller.pause().resume();
        Portal.await(() -> list.getAdapter().getItemCount() == 1);

        // getHash returns the token now stored.
        assertEquals("jonas-2m9q", controller.get().getHash());
        assertEquals(dispatchers, Portal.dispatchers());
        // A code without a secret leaves the token as it is.
        controller.get().onActivityResult(IntentIntegrator.REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra(Intents.Scan.RESULT, "https://jobportal.example"));
        assertEquals("jonas-2m9q", controller.get().getHash());
    }

    @Test
    public void unknownTokenOpensTheScanner() throws Exception {
        Portal.start("nobody");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // A token the portal rejects leads the activity to start the scanner for a result.
        Portal.await(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);

        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The scanner is limited to QR codes.
        assertEquals(IntentIntegrator.QR_CODE, scan.getStringExtra(Intents.Scan.FORMATS));
    }

    @Test
    public void tappedJobOpensItsPageWithTheHeaders() throws Exception {
        Portal.start(Portal.ANNA);
        // An FCM token registered first shows up later as the X-Firebaseid header.
        Robolectric.buildService(CustomFirebaseMessagingService.class).get().onNewToken("fcm-4711");
        MainActivity activity = Portal.launch(new Intent(Intent.ACTION_MAIN), 3);
        RecyclerView list = activity.findViewById(R.id.list);
        Portal.rows(list, R.id.content);
        // A tap on the row itself, not on the counter, opens the job page.
        list.getChildAt(0).performClick();

        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals("5001", ((Job) page.getSerializableExtra("job_key")).getId());
        // Turned while open, the page loads again.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().recreate().get();
        WebView view = web.findViewById(R.id.webview);
        // The screen title is the job title, upper-cased.
        assertEquals("FACHKRAFT LAGERLOGISTIK", web.getTitle());
        // The URL carries the action, token, job id and html format as query parameters.
        assertEquals("https://service.jobportal.example/app/interface/index.php?action=job&token=anna-7f3k&job=5001&format=html",
                shadowOf(view).getLastLoadedUrl());
        Map<String, String> headers = shadowOf(view).getLastAdditionalHttpHeaders();
        // X-Authorization is Basic followed by the Base64 of the token, without line breaks.
        assertEquals("Basic " + Base64.encodeToString("anna-7f3k".getBytes("UTF-8"), Base64.NO_WRAP), headers.get("X-Authorization"));
        assertEquals("fcm-4711", headers.get("X-Firebaseid"));
        // A link that no app on the device takes leaves the page as it is.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With strict activity checks, no app takes the mailto Intent. shouldOverrideUrlLoading
        // still returns true, so the WebView does not load the link.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "mailto:jobs@nordlicht.example"));
    }

    @Test
    public void counterOfAReadJobNoLongerOpensTheChat() throws Exception {
        Portal.start(Portal.ANNA);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        RecyclerView list = controller.get().findViewById(R.id.list);
        Portal.await(() -> list.getAdapter().getItemCount() == 3);
        long dispatchers = Portal.dispatchers();
        Portal.rows(list, R.id.content);
        list.getChildAt(0).findViewById(R.id.right_side).performClick();
        Portal.await(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);

        // Pause and resume reload the list. Once the job's unread count is 0, its counter has no
        // click listener.
        controller.pause().resume();
        Portal.await(() -> ((JobListViewAdapter) list.getAdapter()).getValues().get(0).getUnread() == 0);
        Portal.rows(list, R.id.content);
        assertFalse(list.getChildAt(0).findViewById(R.id.right_side).hasOnClickListeners());
        assertEquals(dispatchers, Portal.dispatchers());
    }

    @Test
    public void certificateErrorCancelsTheLoadAndSaysWhy() throws Exception {
        Portal.start(Portal.ANNA);
        // A Job parsed from JSON with only an id and a title is enough to build the page activity.
        Intent intent = new Intent().putExtra("job_key", new com.google.gson.Gson().fromJson("{\"id\":\"5001\",\"anz_titel\":\"X\"}", Job.class));
        WebView view = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get().findViewById(R.id.webview);
        boolean[] cancelled = {false};
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }
        };
        // The WebViewClient is called directly with an expired-certificate error.
        shadowOf(view).getWebViewClient().onReceivedSslError(view, handler,
                new SslError(SslError.SSL_EXPIRED, new SslCertificate("a", "b", "2020-01-01", "2021-01-01"), "https://service.jobportal.example/"));

        // The load is cancelled through the handler, and a dialog names the expired certificate.
        assertTrue(cancelled[0]);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("The certificate has expired. The page could not be loaded.", message.getText().toString());
    }

    @Test
    public void portalTabsLoadTheirActionPages() throws Exception {
        Portal.start(Portal.ANNA);
        MainActivity activity = Portal.launch(new Intent(Intent.ACTION_MAIN), 3);
        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        // Each tab loads a page named by its action parameter; the last one takes a content id
        // instead of the html format.
        String base = "https://portal.example/app/interface/index.php?action=";
        int[] tabs = {R.id.events, R.id.documents, R.id.other};
        String[] urls = {base + "meeting&token=anna-7f3k&format=html", base + "documents&token=anna-7f3k&format=html",
                base + "content&token=anna-7f3k&cid=116"};
        for (int i = 0; i < tabs.length; i++) {
            navigation.setSelectedItemId(tabs[i]);
            // Idling the main looper lets the tab switch's fragment transaction finish before the
            // WebView is looked up.
            shadowOf(Looper.getMainLooper()).idle();
            WebView view = activity.findViewById(R.id.webview);
            assertEquals(urls[i], shadowOf(view).getLastLoadedUrl());
            assertEquals("Basic YW5uYS03ZjNr", shadowOf(view).getLastAdditionalHttpHeaders().get("X-Authorization"));
        }
    }

    @Test
    public void pushOpensTheJobPageOrTheChatOnceTheListHasLoaded() throws Exception {
        Portal.start(Portal.ANNA);
        // OPEN_JOB with a job id opens that job's page once the list has loaded.
        MainActivity job = Portal.launch(new Intent("OPEN_JOB").putExtra("job", "5002"), 3);
        Intent page = shadowOf(job).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("5002", ((Job) page.getSerializableExtra("job_key")).getId());

        // The chat may open only after the list has loaded, so the test waits for the started
        // Intent.
        MainActivity chat = Portal.launch(new Intent("OPEN_CHAT").putExtra("job", "5003"), 3);
        Portal.await(() -> shadowOf(chat).peekNextStartedActivity() != null);
        Intent opened = shadowOf(chat).getNextStartedActivity();
        assertEquals(ChatViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("5003", ((Job) opened.getSerializableExtra(ChatViewActivity.JOB_KEY)).getId());
    }

    @Test
    public void pushedJobWaitsWhileTheJobListIsLeft() throws Exception {
        Portal.start(Portal.ANNA);
        // Built only up to postCreate, so the tab switch posted below runs after resume has
        // started the job request.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent("OPEN_JOB").putExtra("job", "5002")).create().start().postCreate(null);
        MainActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.list);
        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        // The user opens another tab right after the list has asked for the jobs.
        new Handler(Looper.getMainLooper()).post(() -> {
            navigation.setSelectedItemId(R.id.events);
            activity.getSupportFragmentManager().executePendingTransactions();
        });
        controller.resume();
        Portal.await(() -> list.getAdapter().getItemCount() == 3);
        // While another tab is shown, the pushed job is held and no activity starts.
        assertNull(shadowOf(activity).getNextStartedActivity());

        navigation.setSelectedItemId(R.id.jobs);
        // Returning to the jobs tab opens the held job's page.
        Portal.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals("5002", ((Job) shadowOf(activity).getNextStartedActivity().getSerializableExtra("job_key")).getId());
    }
}
