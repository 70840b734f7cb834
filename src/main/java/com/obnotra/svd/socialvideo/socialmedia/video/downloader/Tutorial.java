/*
 * Shows a four-page intro, each page a dark background with one image. When the user finishes it,
 * MainActivity opens and the intro closes itself, so Back does not return to it.
 */
package com.obnotra.svd.socialvideo.socialmedia.video.downloader;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.hololo.tutorial.library.Step;
import com.hololo.tutorial.library.TutorialActivity;

public class Tutorial extends TutorialActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Pages appear in the order they are added; all four share one background color and differ
        // only in their drawable.
        addFragment(new Step.Builder().setBackgroundColor(Color.parseColor("#2d2d2d"))
                .setDrawable(R.drawable.ss_1)
                .build());
        addFragment(new Step.Builder().setBackgroundColor(Color.parseColor("#2d2d2d"))
                .setDrawable(R.drawable.intro_2)
                .build());
        addFragment(new Step.Builder().setBackgroundColor(Color.parseColor("#2d2d2d"))
                .setDrawable(R.drawable.intro_3)
                .build());
        addFragment(new Step.Builder().setBackgroundColor(Color.parseColor("#2d2d2d"))
                .setDrawable(R.drawable.intro_4)
                .build());
    }

    @Override
    public void currentFragmentPosition(int position) {

    }

    @Override
    public void finishTutorial() {
        // Called by the tutorial library when the last page is done; finish drops this screen from
        // the back stack.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

}
