/*
 * Runs an in-app browser on the mobile Facebook site and turns video links into a play or download
 * choice. onCreate sets up the WebView, the interstitial ad and the toolbar icons, then loads the
 * URL from the "inte" extra, or the mobile home page, after a 5-second delay. CustomWebViewClient
 * sends navigations whose URL looks like a video to downloadDialog, and injects a script that
 * rewires inline video elements to call processVideo through the "FBDownloader" bridge, which also
 * ends in downloadDialog. The sheet's download action starts DownloadVideoTask on API 26 and
 * above, or the inner Download task, which enqueues the file with DownloadManager and keeps its id
 * in mDownloadReference for the receiver registered in onResume.
 */
package com.obnotra.svd.socialvideo.socialmedia.video.downloader;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obnotra.svd.socialvideo.socialmedia.video.downloader.gall.MySavedFiles;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import im.delight.android.webview.AdvancedWebView;

import java.io.File;
import java.util.Random;

import tcking.github.com.giraffeplayer2.GiraffePlayer;
import tcking.github.com.giraffeplayer2.VideoInfo;

public class BrowseFacebook extends AppCompatActivity {
    ImageView DownloadIC;
    ImageView HomeIC;
    ImageView CrossIC;
    /**
     * Value of the launching intent's "inte" extra; null makes onCreate open the mobile home page
     * instead.
     */
    String givenUrl;
    AdvancedWebView OurBrow;
    RelativeLayout rlmain;
    /**
     * Address of the page on screen, recorded by the WebView client at each intercepted video
     * navigation and each loaded resource.
     */
    String urldata;
    ProgressBar progressBar;
    /**
     * A new instance is made and registered in each onResume and unregistered in onPause, so
     * completion toasts only appear while this screen is in the foreground.
     */
    BroadcastReceiver receiverDownloadComplete;
    /**
     * DownloadManager id returned by the most recent enqueue in Download.onPostExecute; the
     * completion receiver ignores broadcasts carrying any other id.
     */
    long mDownloadReference;
    /**
     * Assigned in Download.onPostExecute just before enqueueing; the completion receiver queries
     * status through it.
     */
    private DownloadManager dm;
    /**
     * Two-step back state: while true, the next back press that the WebView does not consume
     * reloads the home page instead of leaving. onResume sets it back to true.
     */
    private boolean bolBrowseClicked = true;
    /**
     * Last URL treated as a video by the WebView client or the bridge; set to an empty string
     * after a download is enqueued.
     */
    private String currentVideoUrl;
    private InterstitialAd mInterstitialAd;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Created in Download.onPreExecute and dismissed in Download.onPostExecute, so both run on the
     * same task instance's dialog.
     */
    private ProgressDialog progressDialog;
    RelativeLayout rel_ad_click;
    private FloatingActionButton floatingActionButton;
    private TinyDB tinyDB;
    private LinearLayout adLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Has to run before setContentView; the platform rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
        setContentView(R.layout.activity_browse_facebook);
        MobileAds.initialize(this, getString(R.string.adMob_appid));
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interadMobIdDownload));
        // The first ad load starts before the listener is attached. After that the listener
        // requests a fresh ad after every close and every failed load, so later show() calls can
        // find one ready.
        requestNewInterstitial();
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                requestNewInterstitial();
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
        tinyDB = new TinyDB(this);
        // The button is looked up inside the mainLayout view and hidden at once.
        floatingActionButton = findViewById(R.id.mainLayout).findViewById(R.id.fab);
        floatingActionButton.setVisibility(View.GONE);
        rlmain = findViewById(R.id.rlmain);
        OurBrow = findViewById(R.id.myWebview);
        HomeIC = findViewById(R.id.HomeIC);
        HomeIC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OurBrow.loadUrl("https://m.facebook.com/");
            }
        });

        DownloadIC = findViewById(R.id.DownloadIC);
        DownloadIC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish runs first so that this browser is not left on the back stack under the
                // saved-files screen.
                finish();
                startActivity(new Intent(getBaseContext(), MySavedFiles.class));
            }
        });
        CrossIC = findViewById(R.id.CrossIC);
        CrossIC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        progressBar = findViewById(R.id.progressBar);
        // Keeps the top progress bar visible while a page loads and hides it when progress reaches
        // 100.
        OurBrow.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                progressBar.setProgress(progress);
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });
        inte = getIntent();
        givenUrl = inte.getStringExtra("inte");
        OurBrow.getSettings().setJavaScriptEnabled(true);
        OurBrow.getSettings().setLoadWithOverviewMode(true);

        OurBrow.getSettings().setPluginState(WebSettings.PluginState.ON);

        OurBrow.getSettings().setBuiltInZoomControls(true);
        OurBrow.getSettings().setDisplayZoomControls(true);
        OurBrow.getSettings().setUseWideViewPort(true);
        OurBrow.getSettings().setBuiltInZoomControls(true);
        OurBrow.getSettings().setAppCacheEnabled(true);
        OurBrow.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Every request sends this fixed user-agent string in place of the WebView's default one.
        OurBrow.getSettings().setUserAgentString("Mozilla/5.0 (Linux; U; Android 4.0.3; ko-kr; LG-L160L Build/IML74K) AppleWebkit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30");
        OurBrow.getSettings().setMediaPlaybackRequiresUserGesture(true);
        // Exposes this activity's @JavascriptInterface methods, of which processVideo is the only
        // one, to page scripts as window.FBDownloader; the injected scripts call it by that name.
        OurBrow.addJavascriptInterface(this, "FBDownloader");
        OurBrow.setWebViewClient(new BrowseFacebook.CustomWebViewClient());

        // Both branches show the refresh spinner, wait 5 seconds, then load the page. If loadUrl
        // throws, the same URL is handed to another app through ACTION_VIEW. With no network only
        // a toast appears, and a later pull-to-refresh retries.
        if (isOnline()) {
            if (givenUrl != null) {
                swipeRefreshLayout.setRefreshing(true);
                swipeRefreshLayout.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            OurBrow.loadUrl(givenUrl);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(givenUrl));
                            startActivity(intent);
                        }
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 5000);
            } else {
                swipeRefreshLayout.setRefreshing(true);

                swipeRefreshLayout.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            OurBrow.loadUrl("https://m.facebook.com/");
                        } catch (Exception e) {
                            e.printStackTrace();
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.facebook.com/"));
                            startActivity(intent);
                        }
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 5000);
            }
        } else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG)
                    .show();
        }


        // Pull-to-refresh reloads the current page after the same 5-second delay, checking
        // connectivity again at that moment rather than when the gesture began.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                progressBar.setVisibility(View.VISIBLE);

                swipeRefreshLayout.setRefreshing(true);

                // reload after a 5 second delay, then stop the animation
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isOnline()) {
                            try {
                                OurBrow.loadUrl(OurBrow.getUrl());
                            } catch (Exception e) {
                                e.printStackTrace();
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.facebook.com/"));
                                startActivity(intent);
                            }
                        } else {
                            Toast.makeText(BrowseFacebook.this, "No Internet Connection", Toast.LENGTH_LONG)
                                    .show();
                        }
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 5000);
            }
        });
    }


    @Override
    public void onResume() {
        // Reads the ads-disabled flag from a new TinyDB instance on every resume, using the key
        // Constant.isAdsDisabled.
        tinyDB=new TinyDB(this);
        if (!tinyDB.getBoolean(Constant.isAdsDisabled)) {
            new Random().nextInt(4);
        }
        OurBrow.onResume();
        // Matches each DOWNLOAD_COMPLETE broadcast against mDownloadReference, then reads that
        // row's status column to choose a toast. A missing id extra reads as -1.
        receiverDownloadComplete = new BroadcastReceiver() {
            public void onReceive(Context arg0, Intent arg1) {
                // get the refid from the download manager
                long referenceId = arg1.getLongExtra(
                        DownloadManager.EXTRA_DOWNLOAD_ID, -1);

                // match the reference id to the one from the enqueue
                if (mDownloadReference == referenceId) {

                    // initiate the query to check the status of the operation
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(referenceId);
                    Cursor c = dm.query(query);
                    c.moveToFirst();
                    int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                    c.close();

                    // Only failed, pending and successful statuses produce a toast; any other
                    // status shows nothing.
                    switch (status) {
                        case DownloadManager.STATUS_FAILED:
                            Toast.makeText(BrowseFacebook.this, "Downloading_Failed", Toast.LENGTH_SHORT).show();
                            break;
                        case DownloadManager.STATUS_PENDING:
                            Toast.makeText(BrowseFacebook.this, "Downloading file...please wait", Toast.LENGTH_SHORT).show();
                            break;
                        case DownloadManager.STATUS_SUCCESSFUL:
                            Toast.makeText(BrowseFacebook.this, "Downloading Successfully Completed", Toast.LENGTH_SHORT).show();
                            break;

                    }
                }
            }
        };
        // Paired with unregisterReceiver in onPause, so exactly one receiver instance is
        // registered per resume.
        registerReceiver(receiverDownloadComplete, new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // Resetting here means that coming back to the screen makes the next unconsumed back press
        // reload the home page again.
        bolBrowseClicked = true;
        // Raises the main layout and then the WebView above sibling views each time the screen
        // returns.
        rlmain.bringToFront();
        OurBrow.bringToFront();
        super.onResume();
    }

    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // True when an active network exists and is connected or connecting; no request is made to
        // confirm the network actually reaches anything.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    @Override
    public void onBackPressed() {
        // AdvancedWebView.onBackPressed goes back in page history when it can and returns false;
        // only with no history left does this block run. The first such press reloads the home
        // page after 5 seconds and clears bolBrowseClicked. The second shows a loaded interstitial
        // and then leaves.
        if (OurBrow.onBackPressed()) {

            if (bolBrowseClicked) {
                bolBrowseClicked = false;
                swipeRefreshLayout.setRefreshing(true);

                swipeRefreshLayout.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            OurBrow.loadUrl("https://m.facebook.com/");

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 5000);
            } else {

                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                super.onBackPressed();
            }
        }


    }


    /**
     * Shows a bottom sheet for one video URL with play, download and cancel actions; a null or
     * empty URL shows nothing. Called from both URL interception paths and from processVideo.
     */
    public void downloadDialog(final String url) {
        if (url == null || url.isEmpty())
            return;

        // Create the bottom sheet dialog
        BottomSheetDialog builder
                = new BottomSheetDialog(this);


        // Inflate the Layout Resource file
        // to create a View
        View view = LayoutInflater.from(this).inflate(R.layout.dailog_bottom, null);
        // The sheet is built from the layout resource id, and its play, download and cancel rows
        // are found on the dialog itself.
        builder.setContentView(R.layout.dailog_bottom);
        // Both calls clear the window background, so only the layout's own background is visible.
        builder.getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        builder.getWindow().setBackgroundDrawableResource(R.color.Transparent);
        LinearLayout download = builder.findViewById(R.id.lin_download);
        LinearLayout cancel = builder.findViewById(R.id.lin_cancel);
        LinearLayout play = builder.findViewById(R.id.Play);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Plays the URL in GiraffePlayer without downloading it; the sheet stays open.
                GiraffePlayer.play(BrowseFacebook.this, new VideoInfo(url));

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
            }
        });
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(url)) {
                    Toast.makeText(BrowseFacebook.this,
                            "Invalid/Empty URL",
                            Toast.LENGTH_SHORT).show();
                } else if (!url.isEmpty()) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The interstitial is shown only if one has finished loading; the
                            // download starts either way.
                            if (mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                            }
                        }
                    });
                    // API 26 and above use DownloadVideoTask with a random notification id from 0
                    // to 9999. For example, 42 formats to "0042" and parses back to 42. Older
                    // versions use the inner Download task.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        int notificationId = Integer.parseInt(
                                String.format("%04d", new Random().nextInt(10000)));
                        try {
                            // guessFileName derives a name from the URL alone, with no content
                            // disposition or MIME type given.
                            String file_name = URLUtil.guessFileName(url, null, null);
                            // Title is at most the first 15 characters: "myholidayclip.mp4" (17
                            // characters) becomes "myholidayclip.m".
                            String title = file_name
                                    .substring(0, Math.min(15, file_name.length()));
                            new DownloadVideoTask(BrowseFacebook.this, notificationId, title)
                                    .execute(url, file_name);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Download download = new Download();
                        download.execute(url);
                    }
                }

                // The sheet closes after every download tap, whichever branch ran.
                builder.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the exception is caught and only printed.
        try {
            unregisterReceiver(receiverDownloadComplete);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OurBrow.onPause();
    }

    /**
     * Bridge entry called by the injected onClick handlers with the element's data-store src and
     * videoID. It opens the download sheet for src and records it as currentVideoUrl; an empty src
     * only shows a toast.
     */
    @JavascriptInterface
    public void processVideo(String url, String videoID) {
        // the page calls this on the WebView's bridge thread; the toast and the sheet need the UI thread
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(() -> processVideo(url, videoID));
            return;
        }
        Log.i("url", "processVideo " + url);

        try {
            if (TextUtils.isEmpty(url)) {
                Toast.makeText(this, "Invalid/Empty URL", Toast.LENGTH_SHORT).show();
                return;
            }

            if (!url.isEmpty()) {
                Log.i("url", "processVideo " + url);
                downloadDialog(url);
                currentVideoUrl = url;
            }
        } catch (Exception ignored) {

        }


        return;
    }

    @Override
    protected void onDestroy() {
        OurBrow.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar home arrow closes this screen; every other item goes to the default
        // handling.
        if (item.getItemId() == android.R.id.home)
            finish();

        return (super.onOptionsItemSelected(item));
    }

    public void showMYIntersial() {
    }
    /**
     * Loads a new interstitial with a default request; the listener in onCreate calls this again
     * after each close or failed load.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }

    Intent inte;

    /**
     * The String overload matches any URL containing "video", while the request overload requires
     * "/video/". Both then test a list of extensions by plain substring, so a URL with ".mp4" or
     * ".dv" anywhere, including in its query, counts as a video.
     */
    private class CustomWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.contains("video") || url.contains(".3g2")
                    || url.contains(".3gp") || url.contains(".3gpp")
                    || url.contains(".asf")
                    || url.contains(".dat") || url.contains(".divx")
                    || url.contains(".dv") || url.contains(".f4v")
                    || url.contains(".m4v") || url.contains(".mod")
                    || url.contains(".mov") || url.contains(".m4p")
                    || url.contains(".mkv") || url.contains(".mpe")
                    || url.contains(".mpeg")
                    || url.contains(".mp4")
                    || url.contains(".flv")
                    || url.contains(".avi")
                    || url.contains(".mpeg4")
                    || url.contains(".wmv")
                    || url.contains(".mpg")
                    || url.contains(".webm") || url.contains(".vob")) {
                urldata = view.getUrl();
                downloadDialog(url);
                currentVideoUrl = url;
            } else {
                view.loadUrl(url);
            }
            // Returning true stops the WebView from handling the URL itself; non-video URLs are
            // loaded by the explicit loadUrl call instead.
            return true;
        }

        @Override
        public void onLoadResource(WebView view, final String url) {

            // Runs for every resource the page fetches, so the injection repeats many times. The
            // script deletes data-sigil from each element it rewires, so each inline video gets
            // its onClick only once.
            urldata = view.getUrl();
            // Attach the download handler to inline Facebook videos
            OurBrow.loadUrl("javascript:(function prepareVideo() { var el = document.querySelectorAll('div[data-sigil]');for(var i=0;i<el.length; i++){var sigil = el[i].dataset.sigil;if(sigil.indexOf('inlineVideo') > -1){delete el[i].dataset.sigil;console.log(i);var jsonData = JSON.parse(el[i].dataset.store);el[i].setAttribute('onClick', 'FBDownloader.processVideo(\"'+jsonData['src']+'\",\"'+jsonData['videoID']+'\");');}}})()");

            OurBrow.loadUrl("javascript:( window.onload=prepareVideo;)()");
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            Log.i("urlPageCommit", url);
            super.onPageCommitVisible(view, url);
        }

        /**
         * For video-looking URLs only currentVideoUrl is set and the super call is skipped; the
         * progress bar becomes visible in both cases.
         */
        public void onPageStarted(WebView view, String url, Bitmap bitmap) {
            Log.i("urlPageStarted", url);
            if (url.contains("video") || url.contains(".3g2")
                    || url.contains(".3gp") || url.contains(".3gpp")
                    || url.contains(".asf")
                    || url.contains(".dat") || url.contains(".divx")
                    || url.contains(".dv") || url.contains(".f4v")
                    || url.contains(".m4v") || url.contains(".mod")
                    || url.contains(".mov") || url.contains(".m4p")
                    || url.contains(".mkv") || url.contains(".mpe")
                    || url.contains(".mpeg")
                    || url.contains(".mp4")
                    || url.contains(".flv")
                    || url.contains(".avi")
                    || url.contains(".mpeg4")
                    || url.contains(".wmv")
                    || url.contains(".mpg")
                    || url.contains(".webm") || url.contains(".vob")) {

                currentVideoUrl = url;
            } else {
                super.onPageStarted(view, url, bitmap);
            }
            progressBar.setVisibility(View.VISIBLE);
        }

        public void onPageFinished(WebView view, String url) {
            Log.i("urlPageFinished", url);

            // Same rewiring script as in onLoadResource, run once the page has finished to catch
            // inline video elements present at that point.
            OurBrow.loadUrl("javascript:(function() { var el = document.querySelectorAll('div[data-sigil]');"
                    + "for(var i=0;i<el.length; i++)"
                    + "{var sigil = el[i].dataset.sigil;"
                    + "if(sigil.indexOf('inlineVideo') > -1){"
                    + "delete el[i].dataset.sigil;"
                    + "var jsonData = JSON.parse(el[i].dataset.store);"
                    + "el[i].setAttribute('onClick', 'FBDownloader.processVideo(\"'+jsonData['src']+'\",\"'+jsonData['videoID']+'\");');"
                    + "}}})()");
        }

        /**
         * Overload the platform calls on API 24 and above; it reads the target URL from the
         * request rather than from a string argument.
         */
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
            Log.i("urlOverrideUrlLoading", webView.getUrl());
            String dataurl = request.getUrl().toString();

            if (dataurl.contains("/video/") || dataurl.contains(".3g2")
                    || dataurl.contains(".3gp") || dataurl.contains(".3gpp")
                    || dataurl.contains(".asf")
                    || dataurl.contains(".dat") || dataurl.contains(".divx")
                    || dataurl.contains(".dv") || dataurl.contains(".f4v")
                    || dataurl.contains(".m4v") || dataurl.contains(".mod")
                    || dataurl.contains(".mov") || dataurl.contains(".m4p")
                    || dataurl.contains(".mkv") || dataurl.contains(".mpe")
                    || dataurl.contains(".mpeg")
                    || dataurl.contains(".mp4")
                    || dataurl.contains(".flv")
                    || dataurl.contains(".avi")
                    || dataurl.contains(".mpeg4")
                    || dataurl.contains(".wmv")
                    || dataurl.contains(".mpg")
                    || dataurl.contains(".webm") || dataurl.contains(".vob")) {
                downloadDialog(dataurl);
                currentVideoUrl = dataurl;
            } else {
                webView.loadUrl(dataurl);
            }

            return true;
        }
    }

    /**
     * Path for versions below API 26: picks a builder by whether the URL contains "facebook", gets
     * the resulting file on a background thread, then enqueues it with DownloadManager on the UI
     * thread.
     */
    private class Download extends AsyncTask<String, Void, MyFile> {

        //onPreExecute method is called
        // before doInBackground() is started
        @Override
        protected void onPreExecute()
        {
            progressDialog = new ProgressDialog(BrowseFacebook.this);
            progressDialog.setMessage("Loading");
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected MyFile doInBackground(String... url) {

            FileBuilder builder;

            String getUrl = url[0];
            Log.d("URL", getUrl);

            if (getUrl.contains("facebook")) {
                Log.d("URL", "facebook");
                builder = new FacebookBuilder(getUrl);
                // The director is constructed with the builder and not kept; the result is then
                // read from the builder through getFile.
                new FileDirector(builder);
            } else {
                Log.d("URL", "General FIle");
                builder = new GeneralFileBuilder(getUrl);
                new FileDirector(builder);

            }

            return builder.getFile();

        }

        @Override
        protected void onPostExecute(MyFile myFile) {

            try {
                // A null file or a file with no URL shows "Not supportable" and stops before
                // anything is enqueued.
                if (myFile == null || myFile.getUrl() == null) {
                    Toast.makeText(BrowseFacebook.this, "Not supportable", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                    return;
                } else {
                    Toast.makeText(BrowseFacebook.this, "Downloading File...please wait", Toast.LENGTH_SHORT).show();
                }

                dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
                // The name is appended without a separator: a public folder ending in
                // "UltraVideoDownloaderPro" plus "clip.mp4" gives
                // "...UltraVideoDownloaderProclip.mp4". This path is used only for the "mp4" test
                // below.
                String destination = Environment.getExternalStoragePublicDirectory("UltraVideoDownloaderPro").getAbsolutePath() + myFile.getName();

                Uri uri = Uri.parse(myFile.getUrl());
                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setDescription("File is Downloading by Downloader");
                // DownloadManager writes the file into the public UltraVideoDownloaderPro folder
                // under the builder's file name and posts a notification when it is done.
                request.setDestinationInExternalPublicDir("/UltraVideoDownloaderPro", myFile.getName());
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.allowScanningByMediaScanner();

                // Keeps the id so the completion receiver can tell this download's broadcast apart
                // from others.
                mDownloadReference = dm.enqueue(request);

                currentVideoUrl = "";
                String imagePath;
                // If the name already contains "mp4" the scan path uses it as is; otherwise ".mp4"
                // is appended, so "clip" becomes ".../UltraVideoDownloaderPro/clip.mp4".
                if (destination.contains("mp4")) {
                    imagePath = Environment.getExternalStoragePublicDirectory("UltraVideoDownloaderPro").getAbsolutePath() + "/" + myFile.getName();
                } else {
                    imagePath = Environment.getExternalStoragePublicDirectory("UltraVideoDownloaderPro").getAbsolutePath() + "/" + myFile.getName() + ".mp4";
                }
                try {
                    // Asks the media scanner to index the expected path, which is sent right after
                    // enqueueing, before the download has finished.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(new File(imagePath)));
                    sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

            // Dismissed on the success path and whenever an exception was caught; the early return
            // above dismisses it separately.
            progressDialog.dismiss();
            super.onPostExecute(myFile);

        }

    }
}
