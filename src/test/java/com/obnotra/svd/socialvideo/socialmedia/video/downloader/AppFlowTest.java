/*
 * Robolectric tests of the screen-to-screen flow: the intro must close and start the main screen
 * after its last step, and each main-screen button must start its own activity, with the typed
 * link passed only when the field is not empty.
 */
package com.obnotra.svd.socialvideo.socialmedia.video.downloader;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.obnotra.svd.socialvideo.socialmedia.video.downloader.gall.MySavedFiles;
import com.obnotra.svd.socialvideo.socialmedia.video.downloader.instagramm.BrowseInstagram;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppFlowTest {

    @Test
    public void finishingTheIntroOpensTheMainScreen() {
        Tutorial intro = Robolectric.buildActivity(Tutorial.class).setup().get();
        Button next = StartApp.find(intro.getWindow().getDecorView(), Button.class);
        // The loop fixes the intro at four clicks: three keep it open and the fourth finishes it,
        // so adding or removing a step changes both the loop bound and the final check.
        for (int i = 0; i < 3; i++) {
            next.performClick();
            assertFalse("closed before its last step", intro.isFinishing());
        }
        next.performClick();
        assertTrue(intro.isFinishing());
        // getNextStartedActivity pops the first intent started, so the main screen must be the
        // first activity the intro starts.
        assertEquals(MainActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainScreenOpensEachScreenWithTheTypedLink() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each click is paired with one pop; a button that started no activity or two would shift
        // every later check.
        main.findViewById(R.id.facebook_lite).performClick();
        assertEquals(fbnew.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.saved_files).performClick();
        assertEquals(MySavedFiles.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.facebook).performClick();
        assertNull("no link typed, no extra", shadowOf(main).getNextStartedActivity().getStringExtra("inte"));

        ((EditText) main.findViewById(R.id.link)).setText("https://m.facebook.com/watch/?v=1");
        main.findViewById(R.id.facebook).performClick();
        Intent facebook = shadowOf(main).getNextStartedActivity();
        assertEquals(BrowseFacebook.class.getName(), facebook.getComponent().getClassName());
        assertEquals("https://m.facebook.com/watch/?v=1", facebook.getStringExtra("inte"));

        ((EditText) main.findViewById(R.id.link)).setText("https://www.instagram.com/p/AbCdEfGhIjK/");
        main.findViewById(R.id.instagram).performClick();
        Intent instagram = shadowOf(main).getNextStartedActivity();
        assertEquals(BrowseInstagram.class.getName(), instagram.getComponent().getClassName());
        assertEquals("https://www.instagram.com/p/AbCdEfGhIjK/", instagram.getStringExtra("intent"));
    }
}
