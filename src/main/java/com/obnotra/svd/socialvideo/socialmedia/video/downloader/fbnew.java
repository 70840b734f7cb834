/*
 * Hosts a WebView on the mobile site at the start URL and turns its inline videos into download
 * triggers. After each page or resource load, injected script rewrites inline video elements so a
 * tap calls processVideo through the FBDownloader bridge, which starts a DownloadVideoTask on the
 * UI thread. The web client keeps link navigation inside the WebView but refuses URLs that look
 * like video files or video pages. Swipe-to-refresh reloads the current page after a five-second
 * delay when a network is available.
 */
package com.obnotra.svd.socialvideo.socialmedia.video.downloader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.Random;

public class fbnew extends AppCompatActivity {
    /**
     * Shared by the web clients and the refresh callback, which inject script into it with
     * javascript: URLs and reload it.
     */
    WebView OurBrow;
    ProgressBar progressBar;
    /**
     * Its spinner shows during both the initial five-second wait and each refresh wait, and is
     * cleared once the delayed load is issued.
     */
    private SwipeRefreshLayout swipeRefreshLayout;

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Must run before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // setStatusBarColor exists only from API 21, so older devices keep the default bar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
        
        setContentView(R.layout.activity_fbnew);

        OurBrow = findViewById(R.id.myWeb_view);
        swipeRefreshLayout = findViewById(R.id.swipe_RefreshLayout);
        progressBar = findViewById(R.id.progressBar);

        OurBrow.getSettings().setLoadWithOverviewMode(true);
        OurBrow.getSettings().setPluginState(WebSettings.PluginState.ON);
        OurBrow.getSettings().setBuiltInZoomControls(true);
        OurBrow.getSettings().setDisplayZoomControls(true);
        OurBrow.getSettings().setUseWideViewPort(true);
        OurBrow.getSettings().setBuiltInZoomControls(true);
        OurBrow.getSettings().setAppCacheEnabled(true);
        OurBrow.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        OurBrow.getSettings().setMediaPlaybackRequiresUserGesture(true);
        // Exposes this activity to page script as FBDownloader; the injected onClick handlers call
        // its annotated processVideo method.
        OurBrow.addJavascriptInterface(this, "FBDownloader");

        OurBrow.setWebViewClient(new CustomWebViewClient());

        if (isOnline()) {
            swipeRefreshLayout.setRefreshing(true);
            // The first load waits 5000 ms with the spinner showing; if loadUrl throws, the same
            // address opens in an external browser instead.
            swipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        OurBrow.loadUrl("https://m.facebook.com/");
                    } catch (Exception e) {
                        e.printStackTrace();
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.facebook.com/"));
                        startActivity(browserIntent);

                    }
                    swipeRefreshLayout.setRefreshing(false);

                }
            }, 5000);
        } else
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();

        // Registered even when offline, so the user can retry later; the online check is repeated
        // inside the delayed task.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                progressBar.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshing(true);

                // onRefresh runs on the main thread, so this Handler posts back to it and the
                // WebView is touched on the UI thread after the 5000 ms delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isOnline()) {
                            try {
                                // Reloads whatever page is shown now rather than the start URL; a
                                // failure falls back to opening the start URL externally.
                                OurBrow.loadUrl(OurBrow.getUrl());
                            } catch (Exception e) {
                                e.printStackTrace();
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.facebook.com/"));
                                startActivity(browserIntent);
                            }

                        } else {
                            Toast.makeText(fbnew.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 5000);
            }
        });

        OurBrow.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // Runs on every progress update, not only at 100, so the play-button click and the
                // hiding of the first 'Videos' element are retried as the page fills in.
                OurBrow.loadUrl("javascript:document.getElementById('VideoClipPlayButton').click();");
                OurBrow.loadUrl("javascript:(function() { document.getElementsByTagName('Videos')[0].style.display=\"none\"; })()");
                progressBar.setProgress(progress);
                // The bar hides only at 100 and reappears for any lower value, so it stays visible
                // through a whole load.
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Called by injected onClick handlers with the video's src; bridge calls arrive off the UI
     * thread, hence runOnUiThread before starting the task.
     */
    @JavascriptInterface
    public void processVideo(final String url, String videoID) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The name is guessed from the URL alone; the task also gets a random id from 0 to
                // 9999 and a title cut to at most 15 characters, e.g. a 22-character name gives
                // its first 15, a 7-character name stays whole.
                String file_name = URLUtil.guessFileName(url, null, null);
                new DownloadVideoTask(fbnew.this, new Random().nextInt(10000),
                        file_name.substring(0, Math.min(15, file_name.length()))).execute(url, file_name);
            }
        });
    }

    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Returns false when there is no active network; a network still connecting counts as
        // online.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    private class CustomWebViewClient extends WebViewClient {

        /**
         * Older overload: returning true means the WebView never navigates by itself, so other
         * links are loaded here while any URL containing 'video' or a listed extension is not
         * loaded at all.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (!url.contains("video") && !url.contains(".3g2") && !url.contains(".3gp") && !url.contains(".3gpp") && !url.contains(".asf") && !url.contains(".dat") && !url.contains(".divx") && !url.contains(".dv") && !url.contains(".f4v") && !url.contains(".m4v") && !url.contains(".mod") && !url.contains(".mov") && !url.contains(".m4p") && !url.contains(".mkv") && !url.contains(".mpe") && !url.contains(".mpeg") && !url.contains(".mp4") && !url.contains(".flv") && !url.contains(".avi") && !url.contains(".mpeg4") && !url.contains(".wmv") && !url.contains(".mpg") && !url.contains(".webm") && !url.contains(".vob")) {
                view.loadUrl(url);
            } else {
                // The toast shows the page currently displayed, not the refused URL.
                Toast.makeText(fbnew.this, "" + view.getUrl(), Toast.LENGTH_SHORT).show();
            }
            return true;
        }

        /**
         * Runs for each resource the page loads, so elements added after onPageFinished also get
         * rewritten; deleting data-sigil keeps an element from being rewritten twice.
         */
        @Override
        public void onLoadResource(WebView view, final String url) {
            // Makes inline videos hand their source to FBDownloader.processVideo when tapped
            OurBrow.loadUrl("javascript:(function prepareVideo() { var el = document.querySelectorAll('div[data-sigil]');for(var i=0;i<el.length; i++){var sigil = el[i].dataset.sigil;if(sigil.indexOf('inlineVideo') > -1){delete el[i].dataset.sigil;console.log(i);var jsonData = JSON.parse(el[i].dataset.store);el[i].setAttribute('onClick', 'FBDownloader.processVideo(\"'+jsonData['src']+'\",\"'+jsonData['videoID']+'\");');}}})()");

            OurBrow.loadUrl("javascript:( window.onload=prepareVideo;)()");

        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            Log.i("urlPageCommit", url);
            super.onPageCommitVisible(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.i("urlPageStarted", url);
            // For video-like URLs the superclass callback is skipped, though the start is still
            // logged.
            if (!url.contains("video") && !url.contains(".3g2") && !url.contains(".3gp") && !url.contains(".3gpp") && !url.contains(".asf") && !url.contains(".dat") && !url.contains(".divx") && !url.contains(".dv") && !url.contains(".f4v") && !url.contains(".m4v") && !url.contains(".mod") && !url.contains(".mov") && !url.contains(".m4p") && !url.contains(".mkv") && !url.contains(".mpe") && !url.contains(".mpeg") && !url.contains(".mp4") && !url.contains(".flv") && !url.contains(".avi") && !url.contains(".mpeg4") && !url.contains(".wmv") && !url.contains(".mpg") && !url.contains(".webm") && !url.contains(".vob")) {
                super.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.i("urlPageFinished", url);

            // For each div whose data-sigil contains 'inlineVideo', the sigil is deleted, its
            // data-store JSON parsed, and an onClick set passing src and videoID to processVideo;
            // such a div no longer matches the selector on later runs.
            OurBrow.loadUrl("javascript:(function() { var el = document.querySelectorAll('div[data-sigil]');for(var i=0;i<el.length; i++){var sigil = el[i].dataset.sigil;if(sigil.indexOf('inlineVideo') > -1){delete el[i].dataset.sigil;var jsonData = JSON.parse(el[i].dataset.store);el[i].setAttribute('onClick', 'FBDownloader.processVideo(\"'+jsonData['src']+'\",\"'+jsonData['videoID']+'\");');}}})()");

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Log.i("urlOverrideUrlLoading", view.getUrl());

            String url = request.getUrl().toString();
            // Same rule as the older overload, except that only '/video/' counts, so a URL merely
            // containing the word 'video' elsewhere is still loaded.
            if (!url.contains("/video/") && !url.contains(".3g2") && !url.contains(".3gp") && !url.contains(".3gpp") && !url.contains(".asf") && !url.contains(".dat") && !url.contains(".divx") && !url.contains(".dv") && !url.contains(".f4v") && !url.contains(".m4v") && !url.contains(".mod") && !url.contains(".mov") && !url.contains(".m4p") && !url.contains(".mkv") && !url.contains(".mpe") && !url.contains(".mpeg") && !url.contains(".mp4") && !url.contains(".flv") && !url.contains(".avi") && !url.contains(".mpeg4") && !url.contains(".wmv") && !url.contains(".mpg") && !url.contains(".webm") && !url.contains(".vob")) {
                view.loadUrl(url);
            } else {
                Toast.makeText(fbnew.this, "" + view.getUrl(), Toast.LENGTH_SHORT).show();
            }
            return true;
        }
    }
}
