package de.rentalio.hrjob;

import de.rentalio.hrjob.model.Bookmark;

/**
 * Fragment showing a portal page in a WebView. It loads the bookmark's URL with the standard
 * headers and tells its listener, if it has one, when a page has finished loading, since cookies
 * may have changed then.
 */
public class WebFragment extends JobWebFragment {

    private Bookmark mBookmark;
    private CokieChangeListener mCokieChangeListener;

    public WebFragment() {
    }

    public WebFragment(CokieChangeListener cokieChangeListener) {
        mCokieChangeListener = cokieChangeListener;
    }

    public void setBookmark(Bookmark bookmark) {
        mBookmark = bookmark;
    }

    @Override
    public void refreshWebView() {
        getWebView().loadUrl(mBookmark.getUrl(), getStandardHeader());
    }

    @Override
    protected void onPageLoaded() {
        if (mCokieChangeListener != null) {
            mCokieChangeListener.onChange();
        }
    }

    public interface CokieChangeListener {
        void onChange();
    }
}
