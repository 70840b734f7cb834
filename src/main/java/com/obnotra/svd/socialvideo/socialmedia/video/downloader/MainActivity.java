/*
 * The main screen: a link field and the ways into the app's browsers and its saved files. A typed
 * link goes to the Facebook browser as extra "inte" and to the Instagram browser as "intent".
 */
package com.obnotra.svd.socialvideo.socialmedia.video.downloader;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.obnotra.svd.socialvideo.socialmedia.video.downloader.gall.MySavedFiles;
import com.obnotra.svd.socialvideo.socialmedia.video.downloader.instagramm.BrowseInstagram;

public class MainActivity extends AppCompatActivity {
    EditText link;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        link = findViewById(R.id.link);

        findViewById(R.id.facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(BrowseFacebook.class, "inte");
            }
        });
        findViewById(R.id.instagram).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(BrowseInstagram.class, "intent");
            }
        });
        findViewById(R.id.facebook_lite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, fbnew.class));
            }
        });
        findViewById(R.id.saved_files).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, MySavedFiles.class));
            }
        });
    }

    /**
     * Starts a browser, handing it the typed link under extra when there is one.
     */
    private void open(Class<?> browser, String extra) {
        Intent intent = new Intent(this, browser);
        String url = link.getText().toString().trim();
        if (!url.isEmpty()) {
            intent.putExtra(extra, url);
        }
        startActivity(intent);
    }
}
