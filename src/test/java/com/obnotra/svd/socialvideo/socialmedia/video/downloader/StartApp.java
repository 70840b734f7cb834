/*
 * Starts the app as Android would, under Robolectric: the launcher activity from the manifest,
 * through the intro to the main screen, printing what each screen shows. Run by the README's
 * start command; its name keeps it out of the test suite.
 */
package com.obnotra.svd.socialvideo.socialmedia.video.downloader;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Filtering by this app's package makes the query return only the launcher activities its
        // manifest declares.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first match; the call throws if the manifest declares no launcher activity.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> launcherClass = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
        Activity intro = Robolectric.buildActivity(launcherClass, main).setup().get();
        System.out.println("Launcher: " + launcherClass.getSimpleName());
        // The first Button found in the intro's window is taken as its next button and reused for
        // every step.
        Button next = find(intro.getWindow().getDecorView(), Button.class);
        // Clicks next until the intro finishes itself, numbering the screens from 1.
        for (int step = 1; !intro.isFinishing(); step++) {
            View content = ((ViewGroup) intro.findViewById(android.R.id.content)).getChildAt(0);
            // getCreatedFromResId recovers the resource id the first ImageView's drawable was
            // loaded from, so its entry name can be printed.
            int picture = shadowOf(find(content, ImageView.class).getDrawable()).getCreatedFromResId();
            // Masking with 0xFFFFFF drops the alpha byte so %06X prints only RGB; for example
            // 0xFF2196F3 prints as 2196F3.
            System.out.printf("  intro step %d: picture %s on #%06X, button \"%s\"%n", step,
                    intro.getResources().getResourceEntryName(picture),
                    ((ColorDrawable) content.getBackground()).getColor() & 0xFFFFFF, next.getText());
            next.performClick();
        }
        // The intent the intro started last is built into an activity with that same intent, so
        // any extras it carries reach the next screen.
        Intent opened = shadowOf(intro).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName())
                .asSubclass(Activity.class), opened).setup().get();
        System.out.println("Intro finished; it opened " + screen.getClass().getSimpleName() + ", which shows:");
        print(screen.getWindow().getDecorView());
    }

    /**
     * EditText is tested before TextView because it is a subclass of TextView; fields print their
     * hint, while buttons and labels print their text.
     */
    private static void print(View view) {
        if (view instanceof EditText) {
            System.out.println("  text field: " + ((EditText) view).getHint());
        } else if (view instanceof TextView) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Depth-first search in pre-order that returns the first view of the type, the starting view
     * included, or null if none matches.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
