package de.rentalio.hrjob;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.google.gson.Gson;

import de.rentalio.hrjob.model.Job;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Fragment showing a job in a WebView
 */
public class JobWebFragment extends AbstractFragment {
    private static final String DEFAULT_TOKEN = "default_token";
    private Job mJob;
    private BookmarkManager mBookmarkManager;
    private ObservableWebView mWebView;
	private Gson mGson;
    private String TAG = getClass().getName();


    /**
     * setJob must be called before onActivityCreated, because refreshWebView reads the job id
     * from mJob.
     */
    public Job getJob() {
        return mJob;
    }

    public void setJob(Job job) {
        this.mJob = job;
    }

    public WebView getWebView() {
        return mWebView;
    }


    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBookmarkManager = new BookmarkManager(new DatabaseHelper(getContext()));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_web, container, false);
        final RelativeLayout waitScreen = v.findViewById(R.id.waitScreen);
        // The wait screen covers the WebView until the first page finishes loading.
        waitScreen.setVisibility(View.VISIBLE);
		mWebView = v.findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // Returning false means no file chooser is shown for upload fields.
                return false;
            }

            @SuppressWarnings("unused")
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {

            }
        });
		mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Whether to proceed or cancel on a certificate error is left to handleSslError.
                handleSslError(view,handler,error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // URLs with a host stay in the WebView. Hostless ones such as mailto: or tel:,
                    // and unparsable ones, go to ACTION_VIEW; when no app on the device can handle
                    // the URL, nothing opens.
                    if (new URI(url).getHost() != null) {
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shown again on every navigation, not only the first load.
                waitScreen.setVisibility(View.VISIBLE);
            }

            @Override
			public final void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
                // INVISIBLE keeps the wait screen's layout space, unlike GONE.
                waitScreen.setVisibility(View.INVISIBLE);
                onPageLoaded();
			}
		});
        mWebView.setOnScrollChangedCallback(new ObservableWebView.OnScrollChangedCallback() {


            @Override
            public void onScroll(int l, int t) {
            }
        });
        return v;
	}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The first load waits until the activity exists, since getHash() and getStandardHeader()
		// are needed to build the request. A fragment that the system restores has lost its page
		// and is replaced by its activity, so it loads nothing.
		if (savedInstanceState == null) {
			refreshWebView();
		}
	}

    public void refreshWebView() {
        String url = "https://service.jobportal.example/app/interface/index.php?action=job&token=" + getHash() + "&job=" + mJob.getId() + "&format=html";
       	// The headers apply only to this request. Pages reached by following links inside the
       	// WebView do not carry them.
       	mWebView.loadUrl(url,getStandardHeader());
    }

    /**
     * Called each time a page has finished loading.
     */
    protected void onPageLoaded() {
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
