/*
 * Stand-in for the AdvancedWebView library, which no registry here serves: a WebView with the
 * few extra calls the browsers make.
 */
package im.delight.android.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class AdvancedWebView extends WebView {
    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads url; with preventCaching the page is fetched anew instead of taken from the cache.
     */
    public void loadUrl(String url, boolean preventCaching) {
        getSettings().setCacheMode(preventCaching ? WebSettings.LOAD_NO_CACHE : WebSettings.LOAD_DEFAULT);
        loadUrl(url);
    }

    public void onDestroy() {
        destroy();
    }

    /**
     * Goes back a page and answers false while there is one; answers true when the activity may
     * handle the back press itself.
     */
    public boolean onBackPressed() {
        if (canGoBack()) {
            goBack();
            return false;
        }
        return true;
    }
}
