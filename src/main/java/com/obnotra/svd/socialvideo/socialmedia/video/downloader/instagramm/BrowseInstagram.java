/*
 * Hosts the Instagram site in an in-app web view and watches the addresses it navigates to or
 * loads for video file extensions; each match opens a popup that offers to download that address.
 * A download goes to DownloadVideoTask on Android O and later, or to the inner Download task on
 * older versions, which picks a file builder and enqueues the result with the system
 * DownloadManager. After page and resource loads a script is injected that wires matching page
 * elements to the FBDownloader bridge, and its processVideo call leads to the same popup, but only
 * while the last started page is an https Instagram page. The field currentVideoUrl is shared: the
 * web client callbacks set it to the address last offered so repeated resource loads are not
 * offered again, and Download falls back to it when the built file has no address. An interstitial
 * ad is reloaded after each close or failed load, and is shown before downloads and when leaving.
 */
package com.obnotra.svd.socialvideo.socialmedia.video.downloader.instagramm;

import android.app.AlertDialog;
import android.app.Dialog;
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
import android.view.View;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.obnotra.svd.socialvideo.socialmedia.video.downloader.Constant;
import com.obnotra.svd.socialvideo.socialmedia.video.downloader.DownloadVideoTask;
import com.obnotra.svd.socialvideo.socialmedia.video.downloader.FileBuilder;
import com.obnotra.svd.socialvideo.socialmedia.video.downloader.FileDirector;
import com.obnotra.svd.socialvideo.socialmedia.video.downloader.GeneralFileBuilder;
import com.obnotra.svd.socialvideo.socialmedia.video.downloader.Gettopdownloadmodel.VideoDownloaderPostedRecord;
import com.obnotra.svd.socialvideo.socialmedia.video.downloader.InstagramBuilder;
import com.obnotra.svd.socialvideo.socialmedia.video.downloader.MyFile;
import com.obnotra.svd.socialvideo.socialmedia.video.downloader.R;
import com.obnotra.svd.socialvideo.socialmedia.video.downloader.Retrofit.Callingwebservices_Insta;
import com.obnotra.svd.socialvideo.socialmedia.video.downloader.Retrofit.ResponseChecker;
import com.obnotra.svd.socialvideo.socialmedia.video.downloader.TinyDB;
import com.obnotra.svd.socialvideo.socialmedia.video.downloader.gall.MySavedFiles;
import com.obnotra.svd.socialvideo.socialmedia.video.downloader.instamodel.Data;
import com.obnotra.svd.socialvideo.socialmedia.video.downloader.instamodel.Edge;
import com.obnotra.svd.socialvideo.socialmedia.video.downloader.instamodel.EdgeWebFeedTimeline;
import com.obnotra.svd.socialvideo.socialmedia.video.downloader.instamodel.MainInstagramExampleModel;
import com.obnotra.svd.socialvideo.socialmedia.video.downloader.instamodel.Node;
import com.obnotra.svd.socialvideo.socialmedia.video.downloader.instamodel.User;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import im.delight.android.webview.AdvancedWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * State lives in fields shared by the web client callbacks, the JavaScript bridge, the dialogs and
 * the download tasks; apart from processVideo's first entry and Download.doInBackground, the code
 * shown here runs on the main thread.
 */
public class BrowseInstagram extends AppCompatActivity {

    AdvancedWebView OurBrow;
    ImageView HomeIC, DownloadIC, CrossIC;
    /**
     * Id returned by DownloadManager.enqueue in Download.onPostExecute; the completion receiver
     * compares each broadcast against it, so only the most recently enqueued download produces a
     * status toast.
     */
    long mDownloadReference;
    /**
     * Set to the first record's address when saveMyDialog opens, then replaced by the spinner's
     * selection when Save is tapped.
     */
    String downloadingurl = "";
    private SwipeRefreshLayout swipeRefreshLayout;
    ProgressBar progressBar;
    Intent inte;
    BroadcastReceiver receiverDownloadComplete;
    private AdView adview;
    private LinearLayout adLayout;
    private TinyDB tinyDB;
    /**
     * True after every onResume; the first back press that the web view does not handle itself
     * clears it and reloads the home page, and the next one leaves the activity.
     */
    private boolean bolBrowseClicked = true;
    /**
     * Assigned in Download.onPostExecute right before enqueueing; the completion receiver queries
     * through it.
     */
    private DownloadManager dm;
    Data datainsta;
    ArrayList<String> stringArrayList;
    String pattern = "/p/([a-zA-Z0-9]{11})";
    MainInstagramExampleModel userModel;
    EdgeWebFeedTimeline edgeWebFeedTimeline;
    ArrayList<Edge> edgeArrayList;
    Node node;
    boolean is_check = false;
    String givenUrl;
    /**
     * Rebuilt on each successful getMyInstaModel with one record per video node; saveMyDialog
     * reads index 0, so it needs at least one entry before that call.
     */
    ArrayList<VideoDownloaderPostedRecord> videoDownloaderPostedRecords_array;
    String query, result, request_token;
    User userinsta;
    private boolean bolcheckAgain = true;
    private boolean bolEmptyVidUrl = true;
    /**
     * Last address offered for download. onLoadResource skips a resource equal to it, and Download
     * uses it when the built file carries no address, then clears it after enqueueing.
     */
    private String currentVideoUrl;
    private InterstitialAd mInterstitialAd;
    RelativeLayout rel_ad_click, rlmain;
    private ProgressDialog progressDialog;
    private FloatingActionButton floatingActionButton;
    /**
     * Written in onPageStarted with the page being loaded and checked by processVideo; it stays
     * null until the first page starts, and until then processVideo does nothing.
     */
    private volatile String loadedPageUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title feature is requested before setContentView, because window features can no
        // longer be requested once content has been set.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); //will hide the title
        // Window.setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            // change the status bar color
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }
        setContentView(R.layout.activity_browse_instagram);

        MobileAds.initialize(this, getString(R.string.adMob_appid));

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interadMobIdDownload));
        // The first ad is requested at once. The listener below loads a new one after each close,
        // because a shown interstitial cannot be shown again, and it also requests again right
        // after a failed load.
        requestNewInterstitial();
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
                // Code to be executed when the interstitial ad is closed.
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                requestNewInterstitial();
                super.onAdFailedToLoad(i);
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
        stringArrayList = new ArrayList<>();
        HomeIC = findViewById(R.id.HomeIC);
        HomeIC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OurBrow.loadUrl("https://www.instagram.com/", true);
            }
        });
        DownloadIC = findViewById(R.id.DownloadIC);
        DownloadIC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity finishes itself before opening the saved files screen, so pressing
                // back there does not return to this browser.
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

        // The button is looked up inside the mainLayout view and hidden for the whole life of this
        // screen.
        floatingActionButton = findViewById(R.id.mainLayout).findViewById(R.id.fab);
        floatingActionButton.setVisibility(View.GONE);

        rel_ad_click = findViewById(R.id.rel_ad_click);
        // An empty listener still makes the view clickable, so taps on the ad area are consumed
        // instead of reaching the views behind it.
        rel_ad_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        rlmain = findViewById(R.id.rlmain);
        OurBrow = findViewById(R.id.myWebview);

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        progressBar = findViewById(R.id.progressBar);

        OurBrow.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {

                // Progress runs from 0 to 100; the bar hides at 100 and reappears at any lower
                // value, including when the next page starts.
                progressBar.setProgress(progress);
                if (progress == 100) {
                    progressBar.setVisibility(ProgressBar.GONE);
                } else {
                    progressBar.setVisibility(ProgressBar.VISIBLE);
                }
            }
        });
        inte = getIntent();
        // Address passed in the "intent" extra; when it is absent, the home page is loaded
        // instead.
        givenUrl = inte.getStringExtra("intent");
        OurBrow.getSettings().setJavaScriptEnabled(true);
        OurBrow.getSettings().setLoadWithOverviewMode(true);
        OurBrow.getSettings().setPluginState(WebSettings.PluginState.ON);
        OurBrow.getSettings().setBuiltInZoomControls(true);
        OurBrow.getSettings().setDisplayZoomControls(true);
        OurBrow.getSettings().setUseWideViewPort(true);           //Use viewport
        OurBrow.getSettings().setBuiltInZoomControls(true);    //Do pinch zooming
        // Exposes this activity to page scripts as "FBDownloader"; only methods marked
        // @JavascriptInterface, here processVideo, can be called from the page.
        OurBrow.addJavascriptInterface(BrowseInstagram.this, "FBDownloader");
        // Lets media start without a tap from the user.
        OurBrow.getSettings().setMediaPlaybackRequiresUserGesture(false);

        OurBrow.setWebViewClient(new CustomWebViewClient());

        // When offline only a toast is shown and nothing is loaded; a later swipe-to-refresh
        // checks the connection again.
        if (isOnline()) {
            if (givenUrl != null) {
                swipeRefreshLayout.setRefreshing(true);
                // The first load waits 5000 ms under the refresh spinner; if loadUrl throws, the
                // same address is opened in an external browser through ACTION_VIEW.
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            OurBrow.loadUrl(givenUrl, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(givenUrl));
                            startActivity(browserIntent);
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
                            OurBrow.loadUrl("https://www.instagram.com/", true);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/"));
                            startActivity(browserIntent);
                        }
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 5000);
            }

        } else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG).show();
        }

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                progressBar.setVisibility(View.VISIBLE);
                swipeRefreshLayout.setRefreshing(true);
                // Reloads the current address after 5000 ms, checking the connection again at that
                // moment rather than when the swipe happened.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isOnline()) {
                            try {
                                OurBrow.loadUrl(OurBrow.getUrl());
                            } catch (Exception e) {
                                e.printStackTrace();
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/"));
                                startActivity(browserIntent);
                            }
                        } else {
                            Toast.makeText(BrowseInstagram.this, "No Internet Connection", Toast.LENGTH_LONG).show();
                        }
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 5000);
            }
        });
    }

    @Override
    public void onResume() {
        // A fresh TinyDB is created on each resume to read the ads-disabled flag.
        tinyDB = new TinyDB(BrowseInstagram.this);
        if (!tinyDB.getBoolean(Constant.isAdsDisabled)) {
            new Random().nextInt(4);

        }
        // The web view is resumed first, because onPause pauses it.
        OurBrow.onResume();
        // A new receiver is created and registered on every resume and unregistered in onPause, so
        // at most one registration is active at a time.
        receiverDownloadComplete = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The extra is read with a default of -1, which is used when the broadcast carries
                // no id.
                long reference = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (mDownloadReference == reference) {
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(reference);
                    Cursor cursor = dm.query(query);
                    // The cursor is read at its first row, the single row the id filter is
                    // expected to return.
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    int status = cursor.getInt(columnIndex);
                    int columnReason = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
                    int reason = cursor.getInt(columnReason);
                    cursor.close();

                    // Statuses not listed here, such as running or paused, show no toast.
                    switch (status) {
                        case DownloadManager.STATUS_FAILED:
                            Toast.makeText(BrowseInstagram.this, "Downloading_Failed " + reason, Toast.LENGTH_SHORT).show();
                            break;
                        case DownloadManager.STATUS_PENDING:
                            Toast.makeText(BrowseInstagram.this, "Downloading file...please wait", Toast.LENGTH_SHORT).show();
                            break;
                        case DownloadManager.STATUS_SUCCESSFUL:
                            Toast.makeText(BrowseInstagram.this, "Downloading Successfully Completed", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            }
        };
        // ACTION_DOWNLOAD_COMPLETE is broadcast for downloads of every app, which is why the id
        // check above filters them.
        registerReceiver(receiverDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        // Resuming resets the back-press sequence and brings the browser area to the front.
        bolBrowseClicked = true;
        rlmain.bringToFront();
        OurBrow.bringToFront();
        super.onResume();

    }

    /**
     * Online means there is an active network that is connected or still connecting;
     * getActiveNetworkInfo returns null when no network exists.
     */
    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return (netInfo != null && netInfo.isConnectedOrConnecting());
    }

    @Override
    public void onBackPressed() {
        // A false result means the web view used the press itself, for example to go back in its
        // history, so nothing more happens here.
        if (!OurBrow.onBackPressed()) {
            return;
        }
        // With no history left, the first press reloads the home page after 5000 ms; the next
        // press shows a loaded interstitial, if any, and closes the activity.
        if (bolBrowseClicked) {
            bolBrowseClicked = false;
            swipeRefreshLayout.setRefreshing(true);
            swipeRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        OurBrow.loadUrl("https://www.instagram.com/");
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

    /**
     * Shows a popup for one address; a null or empty address returns without any popup. Cancel
     * closes it, while Download shows a loaded interstitial, starts the download path for this
     * Android version and then dismisses the popup.
     */
    public void downloadDialog(final String url) {
        if (url == null || (url != null && url.isEmpty())) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(BrowseInstagram.this);
        final View alertLayout = inflater.inflate(R.layout.download_popup, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(BrowseInstagram.this).create();
        alertDialog.setView(alertLayout);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        (alertLayout.findViewById(R.id.popupCancle)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });

        (alertLayout.findViewById(R.id.popupDownload)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (TextUtils.isEmpty(url)) {
                    Toast.makeText(BrowseInstagram.this, "Invalid/Empty URL", Toast.LENGTH_SHORT).show();
                } else {
                    if (!url.isEmpty()) {
                        // The click already runs on the UI thread, so runOnUiThread runs this
                        // immediately, before the download starts.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mInterstitialAd.isLoaded()) {
                                    mInterstitialAd.show();
                                }
                            }
                        });

                        // Android O and later use DownloadVideoTask with a random id and a short
                        // name alias; older versions use the inner Download task.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            // A random value from 0 to 9999 is formatted to four digits and parsed
                            // back, so 42 becomes "0042" and then 42 again.
                            int downloadId = Integer.parseInt(String.format("%04d", new Random().nextInt(10000)));
                            try {
                                // The file name is guessed from the address, and the alias keeps
                                // its first 15 characters, for example "video_123456789012.mp4"
                                // becomes "video_123456789".
                                String filename = URLUtil.guessFileName(url, null, null);
                                String filenamedAlias = filename.substring(0, Math.min(15, filename.length()));
                                new DownloadVideoTask(BrowseInstagram.this, downloadId, filenamedAlias).execute(url, filename);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            new BrowseInstagram.Download().execute(url);
                        }
                    }
                }
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Sends the page address to a remote service and reads All_Video_Data.url from the JSON reply,
     * then downloads it along the same version-based paths as downloadDialog. The progress dialog
     * is dismissed on both success and error, and a reply missing either field is only logged.
     */
    private void getVolleydownloadlink(String url, final BrowseInstagram activity) {
        final ProgressDialog dialogg = new ProgressDialog(activity);
        dialogg.setMessage("Please Wait...");
        dialogg.show();

        // The page address becomes the value of the request's url query parameter.
        url = "http://cdn.media-api.example/video?url=" + url;


        StringRequest stringRequest = new StringRequest(url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialogg.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject jsonObject1 = jsonObject.getJSONObject("All_Video_Data");
                            String filePath = jsonObject1.getString("url");
                            String ext = jsonObject1.getString("ext");

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                int downloadId = Integer.parseInt(String.format("%04d", new Random().nextInt(10000)));
                                try {
                                    String filename = URLUtil.guessFileName(filePath, null, null);
                                    String filenamedAlias = filename.substring(0, Math.min(15, filename.length()));
                                    new DownloadVideoTask(BrowseInstagram.this, downloadId, filenamedAlias).execute(filePath, filename);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                new BrowseInstagram.Download().execute(filePath);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialogg.dismiss();
                Toast.makeText(BrowseInstagram.this, "" + error, Toast.LENGTH_LONG).show();
            }
        });
        // Each call builds its own Volley request queue.
        RequestQueue requestQueue = Volley.newRequestQueue(activity);
        // Each attempt may wait up to 10000 ms, using Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    @Override
    public void onPause() {
        // Unregistering can throw when the receiver is not registered, so the exception is caught
        // and only logged.
        super.onPause();
        try {
            unregisterReceiver(receiverDownloadComplete);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OurBrow.onPause();
    }

    private boolean isInstagramPage(String pageUrl) {
        if (pageUrl == null) {
            return false;
        }
        Uri uri = Uri.parse(pageUrl);
        String host = uri.getHost();
        return "https".equals(uri.getScheme()) && host != null
                && (host.equals("instagram.com") || host.endsWith(".instagram.com"));
    }

    /**
     * Bridge entry called by the injected onClick handlers with the element's src and videoID. It
     * hops to the UI thread, drops the call unless the last started page is an Instagram page, and
     * then offers the address and records it as currentVideoUrl; videoID is passed along but not
     * read here.
     */
    @JavascriptInterface
    public void processVideo(final String url, final String videoID) {
        // the page calls this on the WebView's bridge thread; the toast and the popup need the UI thread
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // The method posts itself to the main thread and returns; the reposted call passes the
            // looper check and carries on.
            runOnUiThread(() -> processVideo(url, videoID));
            return;
        }
        // Calls made while a page outside Instagram is loading or shown are ignored, so scripts on
        // other sites cannot open the download popup.
        if (!isInstagramPage(loadedPageUrl)) {
            return;
        }
        try {
            if (TextUtils.isEmpty(url)) {
                Toast.makeText(BrowseInstagram.this, "Invalid/Empty URL", Toast.LENGTH_SHORT).show();
            } else {
                if (!url.isEmpty()) {
                    try {
                        downloadDialog(url);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The address is recorded after the popup opens, even if opening it threw.
                    this.currentVideoUrl = url;
                }
            }

        } catch (final Exception e) {
            // Any other exception is shown in a long toast with its text.
            Toast.makeText(BrowseInstagram.this, "Download Failed: " + e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        OurBrow.onDestroy();
        super.onDestroy();
    }

    /**
     * Compiles the pattern on every call and reports whether it occurs anywhere in the subject,
     * since find() does not require the whole string to match.
     */
    protected boolean matchInstaPattern(String pattern, String subject, int group) {
        Matcher instaMatcher = Pattern.compile(pattern).matcher(subject);
        return instaMatcher.find();
    }

    /**
     * Returns the requested group of the first match; group 0 is the whole match. When there is no
     * match it logs the pattern and subject, prints a stack trace and returns "", which callers
     * test with isEmpty to fall back to the raw address.
     */
    protected String matchGroup1(String pattern, String subject, int group) {
        Matcher instaMatcher = Pattern.compile(pattern).matcher(subject);
        boolean instaMatchFound = instaMatcher.find();
        if (instaMatchFound) {
            return instaMatcher.group(group);
        } else {
            Log.e("MatchGroup", "failed to find pattern \"" + pattern + "\" inside of \"" + subject + "\"");
            new Exception("failed to find pattern \"" + pattern + "\"").printStackTrace();
            return "";
        }
    }

    /**
     * Decides, for each navigation and loaded resource, whether the address is a page to browse or
     * a video to offer, and injects the bridge wiring script into loaded pages.
     */
    private class CustomWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Log.i("urloverride", url);

            // This prefix is tested first, so an Instagram page address containing a video
            // extension is browsed, not offered.
            if ((url.startsWith("https://www.instagram.com/"))) {
                view.loadUrl(url);
                return true;
            } else if (url.contains(".3g2") || url.contains(".3gp") || url.contains(".3gpp")
                    || url.contains(".asf") || url.contains(".dat") || url.contains(".divx")
                    || url.contains(".dv") || url.contains(".f4v") || url.contains(".m4v")
                    || url.contains(".mod") || url.contains(".mov") || url.contains(".m4p")
                    || url.contains(".mkv") || url.contains(".mpe") || url.contains(".mpeg")
                    || url.contains(".mp4") || url.contains(".flv") || url.contains(".avi")
                    || url.contains(".mpeg4") || url.contains(".wmv") || url.contains(".mpg")
                    || url.contains(".webm") || url.contains(".vob")) {
                // Extension tests are plain substring checks anywhere in the address, query
                // included, so "/a.mp4?x=1" matches, and ".mpe" also matches any ".mpeg" address.
                Constant.previousurl = matchGroup1(pattern, url, 0);
                String message = Constant.previousurl.isEmpty() ? url : "https://www.instagram.com" + Constant.previousurl + ".mp4";
                try {
                    downloadDialog(message);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                BrowseInstagram.this.currentVideoUrl = message;
            } else {
                view.loadUrl(url);
            }
            return true;
        }

        /**
         * Runs for every subresource of a page: it logs the address, offers any new video address
         * once, and injects the wiring script again each time.
         */
        @Override
        public void onLoadResource(WebView view, String url) {
            Log.i("urlLoadResource", url);

            // The literal text is matched only to log the address; it has no effect on the flow.
            boolean urlValid = matchInstaPattern("BeI3O33nr60", url, 0);
            if (urlValid) {
                Log.i("videourl", url);
            }
            // a video loads as many requests for the same address: offer it once
            if (!url.equals(BrowseInstagram.this.currentVideoUrl) && (url.contains(".3g2") || url.contains(".3gp") || url.contains(".3gpp")
                    || url.contains(".asf") || url.contains(".dat") || url.contains(".divx")
                    || url.contains(".dv") || url.contains(".f4v") || url.contains(".m4v")
                    || url.contains(".mod") || url.contains(".mov") || url.contains(".m4p")
                    || url.contains(".mkv") || url.contains(".mpe") || url.contains(".mpeg")
                    || url.contains(".mp4") || url.contains(".flv") || url.contains(".avi")
                    || url.contains(".mpeg4") || url.contains(".wmv") || url.contains(".mpg")
                    || url.contains(".webm") || url.contains(".vob"))) {
                // The raw resource address is offered here, without the post-path rewrite the
                // navigation callbacks apply.
                downloadDialog(url);

                BrowseInstagram.this.currentVideoUrl = url;
            }
            // The script finds divs whose data-sigil contains "inlineVideo", deletes that
            // attribute so the same element is not wired again on later injections, parses its
            // data-store JSON and sets an onClick that calls FBDownloader.processVideo with the
            // stored src and videoID.
            OurBrow.loadUrl("javascript:(function prepareVideo() { " +
                    "var el = document.querySelectorAll('div[data-sigil]');" +
                    "for(var i=0;i<el.length; i++){" +
                    "var sigil = el[i].dataset.sigil;" +
                    "if(sigil.indexOf('inlineVideo') > -1){" +
                    "delete el[i].dataset.sigil;" +
                    "console.log(i);" +
                    "var jsonData = JSON.parse(el[i].dataset.store);" +
                    "el[i].setAttribute('onClick', 'FBDownloader.processVideo(\"'+jsonData['src']+'\",\"'+jsonData['videoID']+'\");');" +
                    "}"+
                    "}"+
                    "})()");

            OurBrow.loadUrl("javascript:( window.onload=prepareVideo;)()");
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            // Only logs the address; the superclass does the rest.
            Log.i("urlPageCommit", url);

            super.onPageCommitVisible(view, url);
        }

        /**
         * Records the page address before any checks, so processVideo judges bridge calls by the
         * page now loading.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.i("urlPageStarted", url);
            loadedPageUrl = url;

            // A page whose own address has a video extension is offered straight away, with the
            // same post-path rewrite as a navigation.
            if (url.contains(".3g2") || url.contains(".3gp") || url.contains(".3gpp")
                    || url.contains(".asf") || url.contains(".dat") || url.contains(".divx")
                    || url.contains(".dv") || url.contains(".f4v") || url.contains(".m4v")
                    || url.contains(".mod") || url.contains(".mov") || url.contains(".m4p")
                    || url.contains(".mkv") || url.contains(".mpe") || url.contains(".mpeg")
                    || url.contains(".mp4") || url.contains(".flv") || url.contains(".avi")
                    || url.contains(".mpeg4") || url.contains(".wmv") || url.contains(".mpg")
                    || url.contains(".webm") || url.contains(".vob")) {
                Constant.previousurl = matchGroup1(pattern, url, 0);
                String message = Constant.previousurl.isEmpty() ? url : "https://www.instagram.com" + Constant.previousurl + ".mp4";
                try {
                    downloadDialog(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                BrowseInstagram.this.currentVideoUrl = message;

            }
            // Shown here and hidden by the chrome client once progress reaches 100.
            progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Repeats the video-address check for the finished page and injects the element-wiring
         * script once the page is complete.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            Log.i("urlPageFinished", url);

            if (url.contains(".3g2") || url.contains(".3gp") || url.contains(".3gpp")
                    || url.contains(".asf") || url.contains(".dat") || url.contains(".divx")
                    || url.contains(".dv") || url.contains(".f4v") || url.contains(".m4v")
                    || url.contains(".mod") || url.contains(".mov") || url.contains(".m4p")
                    || url.contains(".mkv") || url.contains(".mpe") || url.contains(".mpeg")
                    || url.contains(".mp4") || url.contains(".flv") || url.contains(".avi")
                    || url.contains(".mpeg4") || url.contains(".wmv") || url.contains(".mpg")
                    || url.contains(".webm") || url.contains(".vob")) {
                Constant.previousurl = matchGroup1(pattern, url, 0);
                String message = Constant.previousurl.isEmpty() ? url : "https://www.instagram.com" + Constant.previousurl + ".mp4";
                try {
                    downloadDialog(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                BrowseInstagram.this.currentVideoUrl = message;

            }
            // Same wiring as the onLoadResource script, without the console logging; elements that
            // were already wired lost their sigil and are skipped.
            OurBrow.loadUrl("javascript:(function() { " +
                    "var el = document.querySelectorAll('div[data-sigil]');" +
                    "for(var i=0;i<el.length; i++){" +
                    "var sigil = el[i].dataset.sigil;" +
                    "if(sigil.indexOf('inlineVideo') > -1){" +
                    "delete el[i].dataset.sigil;" +
                    "var jsonData = JSON.parse(el[i].dataset.store);" +
                    "el[i].setAttribute('onClick', 'FBDownloader.processVideo(\"'+jsonData['src']+'\",\"'+jsonData['videoID']+'\");');" +
                    "}" +
                    "}" +
                    "})()");
        }

        /**
         * Request overload used from API 24. Unlike the string overload it has no Instagram-page
         * branch: video addresses open the popup, and every other address is loaded again through
         * view.loadUrl. It always returns true.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();

            Log.i("urloverride_down", url);

            if (url.contains(".3g2") || url.contains(".3gp") || url.contains(".3gpp")
                    || url.contains(".asf") || url.contains(".dat") || url.contains(".divx")
                    || url.contains(".dv") || url.contains(".f4v") || url.contains(".m4v")
                    || url.contains(".mod") || url.contains(".mov") || url.contains(".m4p")
                    || url.contains(".mkv") || url.contains(".mpe") || url.contains(".mpeg")
                    || url.contains(".mp4") || url.contains(".flv") || url.contains(".avi")
                    || url.contains(".mpeg4") || url.contains(".wmv") || url.contains(".mpg")
                    || url.contains(".webm") || url.contains(".vob")) {
                Constant.previousurl = matchGroup1(pattern, url, 0);
                String message = Constant.previousurl.isEmpty() ? url : "https://www.instagram.com" + Constant.previousurl + ".mp4";
                try {
                    downloadDialog(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                BrowseInstagram.this.currentVideoUrl = message;
            } else {
                view.loadUrl(url);
            }
            return true;
        }
    }

    /**
     * Download path for versions before O: it shows the shared progress dialog, builds a file
     * description in the background and enqueues it with DownloadManager on the main thread.
     */
    private class Download extends AsyncTask<String, Void, MyFile> {
        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(BrowseInstagram.this);
            progressDialog.setMessage("Loading");
            progressDialog.show();
            super.onPreExecute();
        }

        @Override
        protected MyFile doInBackground(String... urlTitle) {
            String url = urlTitle[0];

            FileBuilder builder;

            Log.d("URL", url);
            // Any address containing "instagram" anywhere uses the Instagram builder; all others
            // use the general one.
            if (url.contains("instagram")) {
                Log.d("URL", "instagram");
                builder = new InstagramBuilder(url);
            } else {
                Log.d("URL", "General FIle");

                builder = new GeneralFileBuilder(url);
            }
            // The builder's file is read after a FileDirector is constructed with it, and the
            // result may be null.
            new FileDirector(builder);
            return builder.getFile();
        }

        @Override
        protected void onPostExecute(MyFile file) {
            try {
                // A null file shows "Not supportable" and dismisses the dialog before returning,
                // so the dismiss at the end is not reached.
                if (file == null) {
                    Toast.makeText(BrowseInstagram.this, "Not supportable", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                    return;
                }
                Toast.makeText(BrowseInstagram.this, "Downloading File...please wait", Toast.LENGTH_SHORT).show();
                dm = (DownloadManager) BrowseInstagram.this.getSystemService(Context.DOWNLOAD_SERVICE);
                // When the builder gives no address, the last offered address from currentVideoUrl
                // is used.
                String fileUrl = file.getUrl() == null ? currentVideoUrl : file.getUrl();
                String targetFileUrl = fileUrl.replace("\\", "");
                targetFileUrl = targetFileUrl.replace(" ", "");
                Uri Download_Uri = Uri.parse(targetFileUrl);
                DownloadManager.Request request = new DownloadManager.Request(Download_Uri);

                request.setDescription("File is Downloading by Downloader");
                // The file is saved under the UltraVideoDownloaderPro folder of public external
                // storage, using the builder's file name.
                request.setDestinationInExternalPublicDir("/UltraVideoDownloaderPro", file.getName());
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.allowScanningByMediaScanner();
                // The id is kept for the completion receiver registered in onResume.
                mDownloadReference = dm.enqueue(request);
                // Clearing the address lets the same video be offered again by onLoadResource.
                currentVideoUrl = "";
                // The expected path is sent to the media scanner, though the download may still be
                // running at this point.
                String path = Environment.getExternalStoragePublicDirectory("UltraVideoDownloaderPro").getAbsolutePath() + "/" + file.getName();
                try {
                    Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    i.setData(Uri.fromFile(new File(path)));
                    sendBroadcast(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached after success or after a caught exception, so the dialog closes either way.
            progressDialog.dismiss();
            super.onPostExecute(file);
        }
    }

    /**
     * Asks the web service for a feed model using query and result. On success it replaces both
     * lists and keeps one record and one address per video node, in feed order, so their indices
     * line up; if any video was found, the first one is shown in saveMyDialog. On failure only a
     * toast is shown.
     */
    public void getMyInstaModel() {
        Callingwebservices_Insta.getInstance().getMyInstaModel(getApplicationContext(), query, result, new ResponseChecker() {
            @Override
            public void onSuccess(Object obj) {
                videoDownloaderPostedRecords_array = new ArrayList<>();
                stringArrayList = new ArrayList<>();
                userModel = (MainInstagramExampleModel) obj;
                datainsta = userModel.getData();
                userinsta = datainsta.getUser();
                edgeWebFeedTimeline = userinsta.getEdgeWebFeedTimeline();
                edgeArrayList = edgeWebFeedTimeline.getEdges();

                for (int i = 0; i < edgeArrayList.size(); i++) {
                    if (edgeArrayList.get(i).getNode().isIsVideo()) {
                        VideoDownloaderPostedRecord videoDownloaderPostedRecord = new VideoDownloaderPostedRecord();
                        // The node id becomes the record title and its display address the
                        // thumbnail.
                        String title = edgeArrayList.get(i).getNode().getId();
                        String thumbnail = edgeArrayList.get(i).getNode().getDisplayUrl();
                        String downloadingurl = edgeArrayList.get(i).getNode().getVideoUrl();
                        videoDownloaderPostedRecord.setTitle(title);
                        videoDownloaderPostedRecord.setThumbnail(thumbnail);
                        videoDownloaderPostedRecord.setDownloadingUrl(downloadingurl);
                        videoDownloaderPostedRecords_array.add(videoDownloaderPostedRecord);
                        stringArrayList.add(downloadingurl);
                    }
                }
                // Without video nodes no dialog opens, which keeps saveMyDialog from reading index
                // 0 of an empty list.
                if (!videoDownloaderPostedRecords_array.isEmpty()) {
                    saveMyDialog(videoDownloaderPostedRecords_array.get(0).getDownloadingUrl());
                }

            }

            @Override
            public void onFail(Object obj) {
                Toast.makeText(BrowseInstagram.this, "Something is Wrong.. Check you Connection", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows the first record's thumbnail and title with a spinner listing every video address.
     * Save downloads the selected address, falling back to the url argument when the selection is
     * empty; Cancel only closes the dialog. The records list must be non-empty when this is
     * called.
     */
    public void saveMyDialog(final String  url) {

        downloadingurl = videoDownloaderPostedRecords_array.get(0).getDownloadingUrl();
        final Dialog dialog = new Dialog(BrowseInstagram.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_dialogue_box_drop_lay);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);


        final ImageView img_thumb = dialog.findViewById(R.id.img_thumb);
        final ImageView btn_cancel = dialog.findViewById(R.id.img_cancel);
        final ImageView btn_save = dialog.findViewById(R.id.img_save);
        final TextView text_title = dialog.findViewById(R.id.text_title);
        final Spinner spinner = dialog.findViewById(R.id.spinner);
        // The spinner lists stringArrayList directly, so the selected position maps back to the
        // same index there.
        spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, stringArrayList));

        Glide.with(BrowseInstagram.this)
                .load(videoDownloaderPostedRecords_array.get(0).getThumbnail())
                .asBitmap()
                .into(img_thumb);

        text_title.setText((videoDownloaderPostedRecords_array.get(0).getTitle()));
        dialog.show();

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The spinner position indexes stringArrayList, which has the same order as the
                // records.
                int position = spinner.getSelectedItemPosition();
                downloadingurl = stringArrayList.get(position);


                // An empty url argument shows the error toast even when the spinner holds an
                // address, because it is tested first.
                if (TextUtils.isEmpty(url)) {
                    Toast.makeText(BrowseInstagram.this, "Invalid/Empty URL", Toast.LENGTH_SHORT).show();
                } else  if (!downloadingurl.isEmpty()) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        int downloadId = Integer.parseInt(String.format("%04d", new Random().nextInt(10000)));
                        try {
                            String filename = URLUtil.guessFileName(downloadingurl, null, null);
                            String filenamedAlias = filename.substring(0, Math.min(15, filename.length()));
                            new DownloadVideoTask(BrowseInstagram.this, downloadId, filenamedAlias).execute(downloadingurl, filename);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        new Download().execute(downloadingurl);
                    }
                } else{
                    if (!url.isEmpty()){
                    // Fallback to the url argument, using the same version split as for the
                    // selected address.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        int downloadId = Integer.parseInt(String.format("%04d", new Random().nextInt(10000)));
                        try {
                            String filename = URLUtil.guessFileName(url, null, null);
                            String filenamedAlias = filename.substring(0, Math.min(15, filename.length()));
                            new DownloadVideoTask(BrowseInstagram.this, downloadId, filenamedAlias).execute(url, filename);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        new Download().execute(url);
                    }
                }}
                // The dialog closes after any of the branches above.
                dialog.dismiss();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Each call starts loading a new ad, which is used by the next isLoaded check.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Shows the interstitial only when one has finished loading; otherwise it does nothing.
     */
    public void showMYIntersial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
}
