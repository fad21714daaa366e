/*
 * Hosts the main screen, where a bottom navigation switches one fragment container between a job
 * list and three web fragments. Each web tab is pointed at a portal URL built from an action name
 * and the value of getHash(). Tokens arrive as text containing "secret=", either in the intent
 * data that started the activity or from a QR code scan, and are stored in private shared
 * preferences. An authorization failure reported by a fragment opens the scanner so a new token
 * can be read. Tapping a job opens WebViewActivity, while the counter action first fetches
 * applicant and subadmin data and then opens ChatViewActivity.
 */
package de.rentalio.hrjob;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import de.rentalio.hrjob.model.Bookmark;
import de.rentalio.hrjob.model.Host;
import de.rentalio.hrjob.model.Job;
import de.rentalio.hrjob.model.Person;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AbstractActivity implements JobListFragment.OnListFragmentInteractionListener, WebFragment.CokieChangeListener, AbstractFragment.AuthorizationFailedListener {

    /**
     * The three web fragments are created once in onCreate and reused, so switching tabs only
     * replaces each one's bookmark.
     */
    private WebFragment mEventsWebFragment;
    private WebFragment mDocumentsWebFragment;
    private WebFragment mOtherWebFragment;
    private JobListFragment mJobListFragment;

    private BottomNavigationView navigation;

    /**
     * QR scanner set up by initScanner; it is started both from the menu and after an
     * authorization failure.
     */
    private IntentIntegrator mIntegrator;


    /**
     * Each web tab builds a new Bookmark on every selection, so the URL uses the getHash() value
     * current at the moment the tab is tapped. Returning true marks the item as selected; an
     * unknown id returns false and leaves the selection unchanged.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            String actionName;
            Bookmark bookmark;

            switch (item.getItemId()) {
                case R.id.jobs:
                    setFragment(mJobListFragment, R.id.layout_fragment, getString(R.string.my_bookmarks));
                    return true;
                case R.id.events:
                    actionName = "meeting";
                    bookmark = new Bookmark();
                    bookmark.setHost(new Host("https://portal.example/app/interface/index.php?action=" + actionName + "&token=" + getHash() + "&format=html"));

                    mEventsWebFragment.setBookmark(bookmark);
                    setFragment(mEventsWebFragment, R.id.layout_fragment, getString(R.string.events));

                    return true;
                case R.id.documents:
                    actionName = "documents";
                    bookmark = new Bookmark();
                    bookmark.setHost(new Host("https://portal.example/app/interface/index.php?action=" + actionName + "&token=" + getHash() + "&format=html"));

                    mDocumentsWebFragment.setBookmark(bookmark);
                    setFragment(mDocumentsWebFragment, R.id.layout_fragment, getString(R.string.documents));
                    return true;
                case R.id.other:
                    actionName = "content";
                    bookmark = new Bookmark();
                    // Unlike the other two tabs, this URL has no format parameter and carries a
                    // cid value instead.
                    bookmark.setHost(new Host("https://portal.example/app/interface/index.php?action=" + actionName + "&token=" + getHash() + "&cid=116"));

                    mOtherWebFragment.setBookmark(bookmark);
                    setFragment(mOtherWebFragment, R.id.layout_fragment, getString(R.string.other));
                    return true;
            }
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Deep link data containing "secret=" is saved as a token before any fragment is built.
        String action = getIntent().getDataString();

        if (action != null && action.contains("secret=")) {
            saveNewToken(action);
        }

        // OPEN_CHAT and OPEN_JOB both read the "job" extra as a string and differ only in the
        // boolean passed to JobListFragment; any other action builds the list with an empty key.
        if(getIntent().getAction().equalsIgnoreCase("OPEN_CHAT")) {
            String jobExtraKey = String.valueOf(getIntent().getExtras().get("job"));
            Log.d("job", jobExtraKey);
            mJobListFragment = new JobListFragment(this, jobExtraKey, true);
        } else if(getIntent().getAction().equalsIgnoreCase("OPEN_JOB")) {
            String jobExtraKey = String.valueOf(getIntent().getExtras().get("job"));
            Log.d("job", jobExtraKey);
            mJobListFragment = new JobListFragment(this, jobExtraKey, false);
        } else {
            mJobListFragment = new JobListFragment(this, "");
        }
        // Only the events fragment receives this activity in its constructor.
        mEventsWebFragment = new WebFragment(this);
        mDocumentsWebFragment = new WebFragment();
        mOtherWebFragment = new WebFragment();


        setFragment(mJobListFragment, R.id.layout_fragment, getString(R.string.my_bookmarks));

        navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        navigation.setItemBackgroundResource(R.color.colorRed);

        initScanner();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The scan result comes back through onActivityResult.
        if (item.getItemId() == R.id.scan) {
            mIntegrator.initiateScan();
        }
        return super.onOptionsItemSelected(item);
    }

    private void initScanner() {
        mIntegrator = new IntentIntegrator(this);
        mIntegrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
        mIntegrator.setPrompt(getString(R.string.scan_qr_code));
        mIntegrator.setCameraId(0);
        mIntegrator.setBeepEnabled(false);
        mIntegrator.setBarcodeImageEnabled(true);
        mIntegrator.setOrientationLocked(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // parseActivityResult yields null for results that do not belong to the scanner, and those
        // are passed on to the superclass. A scan whose content lacks "secret=", or a cancelled
        // scan with null content, is dropped without any message.
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

        if (scanningResult != null) {
            //we have a result
            String scanContent = scanningResult.getContents();
            if (scanContent != null && scanContent.contains("secret=")) {
                saveNewToken(scanContent);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Shows the "message" extra as a long toast; a missing or empty message shows nothing.
     */
    protected void handlePushNotification(Context context, Intent intent) {
        String message = intent.getStringExtra("message");
        if (message != null && !message.equals("")) {
            // There is a message. Display it to the user
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void onListFragmentInteraction(Job item) {
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra(WebViewActivity.JOB_KEY, item);
        startActivity(intent);
    }

    @Override
    public void onChange() {

    }

    /**
     * Takes everything after the last "secret=" as the token, and 7 is the length of that marker.
     * For "x?secret=ab12" the marker starts at index 2, so startPoint is 9 and the token is
     * "ab12". Any text after the token stays part of it. The new token overwrites any earlier one
     * under TOKEN_KEY.
     */
    private void saveNewToken(String scanContent) {

        int startPoint = scanContent.lastIndexOf("secret=") + 7;

        String token = scanContent.substring(startPoint, scanContent.length());

        SharedPreferences pref = this.getSharedPreferences(AbstractFragment.SECURE_DATA, MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(AbstractFragment.TOKEN_KEY, token);
        editor.apply();
    }

    /**
     * On a web tab, Back first steps back through that WebView's history. The default back
     * handling runs only when the WebView cannot go back, or on the jobs tab, where webView stays
     * null.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if ((event.getAction() == KeyEvent.ACTION_DOWN)
                && (keyCode == KeyEvent.KEYCODE_BACK)) {
            WebView webView = null;

            switch (navigation.getSelectedItemId()) {
                case R.id.events:
                    webView = mEventsWebFragment.getWebView();
                    break;
                case R.id.documents:
                    webView = mDocumentsWebFragment.getWebView();
                    break;
                case R.id.other:
                    webView = mOtherWebFragment.getWebView();
                    break;
            }

            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reopens the scanner so the user can scan a fresh token.
     */
    @Override
    public void onAuthorizationFailed() {
        mIntegrator.initiateScan();
    }

    /**
     * Sends the choice for this job with the value 3. On success the response must be a JSON
     * object with "applicant" and "subadmin" objects, which Gson maps to Person and passes to
     * ChatViewActivity together with the job. If either key is missing, the JSONException is only
     * logged and no chat opens. An error caused by AuthFailureError closes this activity, and
     * other errors are ignored.
     */
    @Override
    public void onListFragmentCounterInteraction(Job job) {
        sendChoice(new AsyncCallback<String>() {
            @Override
            protected void onSuccess(String response) {
                Intent intent = new Intent(MainActivity.this, ChatViewActivity.class);
                intent.putExtra(ChatViewActivity.JOB_KEY, job);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Person applicant = getGson().fromJson(jsonObject.getJSONObject("applicant").toString(), Person.class);
                    Person subadmin = getGson().fromJson(jsonObject.getJSONObject("subadmin").toString(), Person.class);
                    intent.putExtra(ChatViewActivity.APPLICANT_KEY, applicant);
                    intent.putExtra(ChatViewActivity.SUBADMIN_KEY, subadmin);
                    startActivity(intent);
                } catch (JSONException e) {
                    Log.d("Error", e.toString());
                }
            }
        }, new AbstractErrorlistener() {
            @Override
            public void onErrorResponse(Exception error) {
                if (error.getCause() instanceof AuthFailureError) {
                    finish();
                }
            }
        }, 3, job);

    }

    public void onOpenChat() {

    }
}
