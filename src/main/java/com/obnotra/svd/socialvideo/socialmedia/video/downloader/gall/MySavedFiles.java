/*
 * Shows the media saved under one folder on external storage as a list with three tabs (videos,
 * audio and images) and lets the user open, rename, delete or share each file. onCreate wires the
 * tab views, the banner ad and an interstitial ad, then fills the RecyclerView with the video
 * list. Each tab click walks the folder tree with its own name filter, builds a fresh adapter and
 * records the tab in selectedTab. Later rebuilds through refresh and update read selectedTab, so a
 * rename or delete reloads whichever tab is showing. getOperations builds the per-file action
 * dialog, and openFile picks the viewer intent from the file's extension.
 */
package com.obnotra.svd.socialvideo.socialmedia.video.downloader.gall;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obnotra.svd.socialvideo.socialmedia.video.downloader.FileUtils;
import com.obnotra.svd.socialvideo.socialmedia.video.downloader.MimeTypes;
import com.obnotra.svd.socialvideo.socialmedia.video.downloader.R;
import com.obnotra.svd.socialvideo.socialmedia.video.downloader.TinyDB;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MySavedFiles extends AppCompatActivity {

    private RecyclerView recyclerView;
    /**
     * Root of the tree every list method scans, built from the external storage root plus one
     * folder name with a trailing slash; subfolders are searched recursively.
     */
    String saveFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/UltraVideoDownloaderPro/";
    private AdapterMainActivitySavedRecyclerView adapter;
    private List<File> files;
    private AdView adview;
    private TinyDB tinyDB;
    InterstitialAd mInterstitialAd;
    private LinearLayout adLayout;
    private AdView mAdView;
    /**
     * Static handle to the live activity, set in onCreate and cleared in onDestroy, so other code
     * can reach it while the screen exists.
     */
    public static MySavedFiles savedFiles;
    ImageView img_back;
    TextView img_video,img_music,img_image;
    /**
     * Compared by identity against img_video, img_music and img_image to decide which filter a
     * rebuild uses; it must always hold one of those three views.
     */
    TextView selectedTab;
    LinearLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, or Android throws,
        // so this call has to stay ahead of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Window.setStatusBarColor exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this,
                    R.color.colorPrimary));
        }
        setContentView(R.layout.activity_saved_files);
        // Published only after the layout is set, so code reaching the activity through savedFiles
        // finds its views already inflated.
        savedFiles = this;
        MobileAds.initialize(this, getString(R.string.adMob_appid));

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        tinyDB = new TinyDB(this);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interadMobId));
        requestNewInterstitial();
        // Each shown interstitial is used up, so closing it loads the next one and a later back
        // press may show an ad again.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
                super.onAdClosed();
            }
        });

        recyclerView = findViewById(R.id.recyclerViewMedia);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        img_back=findViewById(R.id.img_back);
        img_video=findViewById(R.id.img_video);
        img_music=findViewById(R.id.img_music);
        img_image=findViewById(R.id.img_image);
        // Starts on the video tab, matching the mp4 list loaded at the end of onCreate.
        selectedTab = img_video;

        // Each tab handler gives its own view the selected colour and the other two the unselected
        // colour, then swaps in a new adapter over that tab's files.
        img_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img_video.setBackgroundResource(R.color.unselect_gal);
                img_image.setBackgroundResource(R.color.select_gal);
                img_music.setBackgroundResource(R.color.unselect_gal);
                selectedTab = img_image;


                // getListFilesimages returns an empty list rather than null, so this branch always
                // runs and an empty folder gives an empty list view.
                if (getListFilesimages(new File(saveFile)) != null) {
                    files = getListFilesimages(new File(saveFile));
                    adapter = new AdapterMainActivitySavedRecyclerView(MySavedFiles.this, files);
                    recyclerView.setAdapter(adapter);
                }

            }
        });
        // Routing the back arrow through onBackPressed gives it the same interstitial-then-close
        // behaviour as the system back key.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        img_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img_video.setBackgroundResource(R.color.select_gal);
                img_image.setBackgroundResource(R.color.unselect_gal);
                img_music.setBackgroundResource(R.color.unselect_gal);
                selectedTab = img_video;

                if (getListFilesmp4(new File(saveFile)) != null) {
                    files = getListFilesmp4(new File(saveFile));
                    adapter = new AdapterMainActivitySavedRecyclerView(MySavedFiles.this, files);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }

            }
        });
        img_music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img_video.setBackgroundResource(R.color.unselect_gal);
                img_image.setBackgroundResource(R.color.unselect_gal);
                img_music.setBackgroundResource(R.color.select_gal);
                selectedTab = img_music;

                if (getListFilesmp3(new File(saveFile)) != null) {
                    files = getListFilesmp3(new File(saveFile));
                    adapter = new AdapterMainActivitySavedRecyclerView(MySavedFiles.this, files);
                    recyclerView.setAdapter(adapter);
                }

            }
        });
        // Initial fill for the default video tab; no click handler runs before this.
        if (getListFilesmp4(new File(saveFile)) != null) {
            files = getListFilesmp4(new File(saveFile));
            adapter = new AdapterMainActivitySavedRecyclerView(MySavedFiles.this, files);
            recyclerView.setAdapter(adapter);
        }


    }

    /**
     * Loads a fresh interstitial; it becomes showable only once isLoaded reports true, which
     * onBackPressed checks.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Public rebuild from the current tab. Unlike refresh it skips the null check, which makes no
     * difference because every list method returns a non-null list.
     */
    public void update(){
        files = getListFilesOfSelectedTab();
        adapter = new AdapterMainActivitySavedRecyclerView(this, files);
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onBackPressed() {
        // The ad is shown only if one has finished loading, and the activity then closes either
        // way, since super.onBackPressed runs on both paths.
        if(mInterstitialAd.isLoaded()){
            mInterstitialAd.show();
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static handle only when it still points at this instance, so a newer
        // MySavedFiles created before this one is destroyed keeps its reference.
        if (savedFiles == this) {
            savedFiles = null;
        }
    }

    /**
     * Shows a dialog titled with the file name, offering four actions on the file at filepath.
     * Rename and delete both end in refresh, so the list rebuilds for the current tab.
     */
    public void getOperations(final String filepath) {
        // The click handler below branches on the index into this array (0 open, 1 rename, 2
        // delete, 3 share), so reordering the labels changes which action runs.
        final  String[] items = new String[]{"open", "rename", "delete", "share"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, android.R.id.text1, items);
        final File file = new File(filepath);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(file.getName());
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int item) {

                if (item == 0) {

                    MySavedFiles.this.openFile(file);


                } else if (item == 1) {

                    final Dialog dialog_rename = new Dialog(
                            MySavedFiles.this);
                    dialog_rename.requestWindowFeature(Window.FEATURE_LEFT_ICON);
                    dialog_rename.setTitle("Rename");
                    dialog_rename.setContentView(R.layout.rename_dialog);
                    dialog_rename.setCancelable(true);
                    TextView textView = dialog_rename.findViewById(R.id.rename_file_text);
                    textView.setText(file.getName());
                    Button rename_button = dialog_rename.findViewById(R.id.rename_button);
                    rename_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The name is checked only for being empty; any non-empty text, with
                            // or without an extension, goes to FileUtils.renameTarget as typed.
                            TextView textView = dialog_rename.findViewById(R.id.rename_file_text);
                            if (textView.getText().length() == 0) {
                                textView.setError("enter valid name");
                            } else {
                                FileUtils.renameTarget(filepath, textView.getText().toString());
                                // The list is rebuilt before the dialog closes, so the new name
                                // shows at once.
                                MySavedFiles.this.refresh();
                                dialog_rename.dismiss();
                            }
                        }
                    });
                    final Button  cancel_button = dialog_rename.findViewById(R.id.cancel_dialog);
                    cancel_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog_rename.dismiss();
                        }
                    });
                    dialog_rename.show();
                } else if (item == 2) {
                    // Deletion waits for an explicit "yes"; "no" only dismisses, leaving the file
                    // and the list untouched.
                    AlertDialog.Builder builder = new AlertDialog.Builder(MySavedFiles.this);
                    builder.setTitle("Delete File");
                    builder.setMessage("Are you sure you want to delete " + file.getName() + " ? ");
                    builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            FileUtils.deleteTarget(filepath);
                            MySavedFiles.this.refresh();
                        }
                    });
                    builder.setNegativeButton("no", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                } else if (item == 3) {
                    Intent share = new Intent();
                    share.setAction(Intent.ACTION_SEND);
                    share.setType("video/*");
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    share.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                    // getUriForFile throws IllegalArgumentException if this authority is not a
                    // FileProvider declared for the app or the file lies outside its configured
                    // paths; the read-grant flag lets the receiving app open the content URI.
                    share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(MySavedFiles.this, "com.obnotra.svd.socialvideo.socialmedia.video.downloader.share", file));
                    MySavedFiles.this.startActivity(Intent.createChooser(share, "Share via :"));
                }
            }
        });
        builder.create().show();

    }

    /**
     * Rebuilds the list for selectedTab after a rename or delete. A new adapter is set each time,
     * so the notifyDataSetChanged call that follows has no earlier data to compare against.
     */
    private void refresh() {
        if (getListFilesOfSelectedTab() != null) {
            files = getListFilesOfSelectedTab();
            adapter = new AdapterMainActivitySavedRecyclerView(MySavedFiles.this, files);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /** The files of the tab the user has chosen, as its own click lists them. */
    private List<File> getListFilesOfSelectedTab() {
        if (selectedTab == img_image) {
            return getListFilesimages(new File(saveFile));
        }
        // Any tab other than images or music, including the default video tab, falls through to
        // the video filter.
        return selectedTab == img_music ? getListFilesmp3(new File(saveFile)) : getListFilesmp4(new File(saveFile));
    }

    public void openFile(File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // For "/x/song.mp3" this yields ".mp3". The checks below use contains on that string, so
        // ".mp3x" also counts as audio.
        String extension = getExtension(file.getAbsoluteFile().toString());
        Uri data = FileProvider.getUriForFile(this, "com.obnotra.svd.socialvideo.socialmedia.video.downloader.share", file);
        String mimeType = MimeTypes.getMimeType(file.getName());
        intent.setDataAndType(data, mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (extension.contains("mp3") || extension.contains("wav")) {
            try {
                Intent intent2 = new Intent();
                intent2.setAction(android.content.Intent.ACTION_VIEW);
                intent2.setDataAndType(data, "audio/*");
                intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                MySavedFiles.this.startActivity(intent2);
            } catch (Exception ex) {
                try {
                    Uri uri = Uri.fromFile(file);
                    Intent newIntent = new Intent();
                    newIntent.setAction(android.content.Intent.ACTION_VIEW);
                    newIntent.setDataAndType(uri, "audio/*");
                    MySavedFiles.this.startActivity(newIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "No application to open file", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (extension.contains("png") || extension.contains("jpg") || extension.contains("jpeg")) {
            // The image branch has no try block, so a failure to start the chooser is not caught
            // here.
            Intent intent3 = new Intent();
            intent3.setAction(Intent.ACTION_VIEW);
            intent3.setDataAndType(data, "image/*");
            intent3.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            MySavedFiles.this.startActivity(Intent.createChooser(intent3, "Open file"));
        } else {
            try {
                // Uses the MIME type from MimeTypes.getMimeType set above; the fallback keeps that
                // type and swaps only the URI.
                MySavedFiles.this.startActivity(Intent.createChooser(intent, "Open file"));
            } catch (Exception e) {
                try {
                    Uri uri = Uri.fromFile(file);
                    intent.setDataAndType(uri, mimeType);
                    MySavedFiles.this.startActivity(Intent.createChooser(intent, "Open file"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(this, "No application to open file", Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    /**
     * Recursive walk that collects video files from every subfolder. listFiles returns null when
     * the folder is missing or unreadable; that case shows a toast and returns an empty list,
     * never null.
     */
    private List<File> getListFilesmp4(File parentDir) {
        ArrayList<File> inFiles = new ArrayList<File>();
        File[] files = parentDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    inFiles.addAll(getListFilesmp4(file));
                } else {
                    // Matching tests the lowercased name for the substring anywhere, not only at
                    // the end, so "clip.mp4.part" and "movie_notes.txt" (which contains "mov") are
                    // both listed.
                    if (file.getName().toLowerCase().contains("mkv") ||
                            file.getName().toLowerCase().contains("MKV") ||
                            file.getName().toLowerCase().contains("webm") ||
                            file.getName().toLowerCase().contains("mp4") ||
                            file.getName().toLowerCase().contains("avi") ||
                            file.getName().toLowerCase().contains("3gp") ||
                            file.getName().toLowerCase().contains("mov") ||
                            file.getName().toLowerCase().contains("flv")||
                            file.getName().toLowerCase().contains("MP4")) {
                        inFiles.add(file);
                    }
                }
            }
        } else {
            // This toast runs once for each folder listFiles cannot read, including nested ones
            // reached through the recursion.
            Toast.makeText(this, "No File Downloaded yet", Toast.LENGTH_LONG).show();
        }
        return inFiles;
    }

    /**
     * Same walk as the video list, keeping names that contain "mp3" or "wav" after lowercasing; a
     * missing folder gives a toast and an empty list.
     */
    private List<File> getListFilesmp3(File parentDir) {
        ArrayList<File> inFiles = new ArrayList<File>();
        File[] files = parentDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    inFiles.addAll(getListFilesmp3(file));
                } else {
                    if (file.getName().toLowerCase().contains("mp3") ||
                            file.getName().toLowerCase().contains("wav")) {
                        inFiles.add(file);
                    }
                }
            }
        } else {
            Toast.makeText(this, "No File Downloaded yet", Toast.LENGTH_LONG).show();
        }
        return inFiles;
    }

    /**
     * Same walk again for names containing "png", "jpg" or "jpeg"; since "jpeg" does not contain
     * "jpg", both checks are needed to catch both spellings.
     */
    private List<File> getListFilesimages(File parentDir) {
        ArrayList<File> inFiles = new ArrayList<File>();
        File[] files = parentDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    inFiles.addAll(getListFilesimages(file));
                } else {
                    if (file.getName().toLowerCase().contains("png") ||
                            file.getName().toLowerCase().contains("jpg") ||
                            file.getName().toLowerCase().contains("jpeg")) {
                        inFiles.add(file);
                    }
                }
            }
        } else {
            Toast.makeText(this, "No File Downloaded yet", Toast.LENGTH_LONG).show();
        }
        return inFiles;
    }




    /**
     * True while the active network is connected or connecting. getActiveNetworkInfo returns null
     * when no network is active, which gives false here.
     */
    private boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * Returns everything from the last dot of the whole string, the dot included, e.g.
     * "/dir/a.mp4" gives ".mp4". A string with no dot gives "", and null gives null.
     */
    public static String getExtension(String uri) {
        if (uri == null) {
            return null;
        }

        // The search runs over the full path, so a dot in a folder name counts when the file name
        // has none: "/my.dir/file" gives ".dir/file".
        int dot = uri.lastIndexOf(".");
        if (dot >= 0) {
            return uri.substring(dot);
        } else {
            // No extension.
            return "";
        }
    }
}
