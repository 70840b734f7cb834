/*
 * Drives the saved-files gallery over a real folder in emptied external storage. Files are created
 * at set sizes, the activity is opened, and its RecyclerView rows are read back as "name size"
 * strings. The tests cover tab filtering with highlight colours, viewer and share intents through
 * the FileProvider, rename and delete from the dots menu, and an empty folder. setUp runs
 * TestDevice.prepare so each test starts without the folder.
 */
package com.obnotra.svd.socialvideo.socialmedia.video.downloader.gall;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnotra.svd.socialvideo.socialmedia.video.downloader.R;
import com.obnotra.svd.socialvideo.socialmedia.video.downloader.TestDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MySavedFilesTest {
    private File folder;

    @Before
    public void setUp() throws Exception {
        // prepare only returns the folder's path without creating it. put creates it on demand, so
        // a test that puts nothing sees no folder at all.
        folder = TestDevice.prepare();
    }

    private void put(String name, long size) throws IOException {
        folder.mkdirs();
        // setLength gives the file an exact size without writing content. For example, 3 * 1024 *
        // 1024 + 5 bytes is shown as "3 Mb".
        try (RandomAccessFile file = new RandomAccessFile(new File(folder, name), "rw")) {
            file.setLength(size);
        }
    }

    private MySavedFiles open() {
        return Robolectric.buildActivity(MySavedFiles.class).setup().visible().get();
    }

    /** The rows the activity's window shows, as it lays them out. */
    private static List<String> rows(MySavedFiles activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerViewMedia);
        // Runs pending main-looper work so rows changed by an earlier click are laid out before
        // the children are read.
        TestDevice.wait(0);
        List<String> rows = new ArrayList<>();
        // Only laid-out children are visited, which is enough for the handful of files these tests
        // create.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.tvFileName)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tvFileSize)).getText());
        }
        // Sorting in natural order keeps the assertions independent of the adapter's order.
        rows.sort(null);
        return rows;
    }

    private static View row(MySavedFiles activity, String name) {
        RecyclerView list = activity.findViewById(R.id.recyclerViewMedia);
        rows(activity);
        // The loop has no end condition. Callers pass only names of files they created, which are
        // expected among the laid-out rows.
        for (int i = 0; ; i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.tvFileName)).getText().toString().equals(name)) {
                return row;
            }
        }
    }

    /** Chooses item of the dots menu of the row named name. */
    private static void pick(MySavedFiles activity, String name, int item) {
        row(activity, name).findViewById(R.id.dostsid).performClick();
        // As used by the tests below, item 0 opens the file, 1 renames it, 2 deletes it and 3
        // shares it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    private static int colour(MySavedFiles activity, int id) {
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    @Test
    public void listsVideosFirstThenEachTab() throws Exception {
        // Sizes are expected truncated to whole units: 2048 shows "2 Kb", 5000 shows "4 Kb" (5000
        // / 1024 is 4.88), and 10 shows "0 Kb".
        put("first.mp4", 3 * 1024 * 1024 + 5);
        put("second.mkv", 2048);
        put("song.mp3", 5000);
        put("picture.png", 10);
        MySavedFiles activity = open();
        // The video tab is expected to list only the mp4 and mkv files, not the mp3 or png.
        assertEquals(Arrays.asList("first.mp4 3 Mb", "second.mkv 2 Kb"), rows(activity));

        activity.findViewById(R.id.img_music).performClick();
        assertEquals(Arrays.asList("song.mp3 4 Kb"), rows(activity));
        int selected = activity.getColor(R.color.select_gal);
        int unselected = activity.getColor(R.color.unselect_gal);
        assertEquals(selected, colour(activity, R.id.img_music));
        assertEquals(unselected, colour(activity, R.id.img_video));

        activity.findViewById(R.id.img_image).performClick();
        assertEquals(Arrays.asList("picture.png 0 Kb"), rows(activity));
        assertEquals(selected, colour(activity, R.id.img_image));
        assertEquals(unselected, colour(activity, R.id.img_music));

        activity.findViewById(R.id.img_video).performClick();
        assertEquals(2, rows(activity).size());
        assertEquals(selected, colour(activity, R.id.img_video));
    }

    @Test
    public void thumbnailOpensAViewerAndShareUsesTheFileProvider() throws Exception {
        put("clip.mp4", 10);
        MySavedFiles activity = open();
        View row = row(activity, "clip.mp4");
        row.findViewById(R.id.img_thumb).performClick();
        // The started intent carries the real one in EXTRA_INTENT, as a chooser built with
        // Intent.createChooser does.
        Intent viewer = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("video/mp4", viewer.getType());
        // The file is expected as a content URI under the ".share" authority and "downloads" root,
        // not as a file path.
        assertEquals("content://com.obnotra.svd.socialvideo.socialmedia.video.downloader.share/downloads/clip.mp4", viewer.getData().toString());
        assertTrue("the viewer may read it", (viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        row.findViewById(R.id.shareeid).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.obnotra.svd.socialvideo.socialmedia.video.downloader.share/downloads/clip.mp4", stream.toString());
    }

    @Test
    public void dotsMenuRenamesOnlyToAValidNameAndTheTabStays() throws Exception {
        put("clip.mp4", 10);
        put("picture.png", 10);
        MySavedFiles activity = open();
        pick(activity, "clip.mp4", 1);
        Dialog rename = ShadowDialog.getLatestDialog();
        EditText name = rename.findViewById(R.id.rename_file_text);
        assertEquals("clip.mp4", name.getText().toString());
        // An empty name must set the field's error and leave the file untouched.
        name.setText("");
        rename.findViewById(R.id.rename_button).performClick();
        assertEquals("enter valid name", name.getError().toString());
        assertTrue(new File(folder, "clip.mp4").exists());

        name.setText("holiday.mp4");
        rename.findViewById(R.id.rename_button).performClick();
        assertFalse(rename.isShowing());
        assertFalse(new File(folder, "clip.mp4").exists());
        assertTrue(new File(folder, "holiday.mp4").exists());
        // After the rename the list refreshes on the video tab it was showing.
        assertEquals(Arrays.asList("holiday.mp4 0 Kb"), rows(activity));

        // Renaming from the image tab must keep showing image files, so the list after the rename
        // is checked on that tab.
        activity.findViewById(R.id.img_image).performClick();
        pick(activity, "picture.png", 1);
        rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.rename_file_text)).setText("beach.png");
        rename.findViewById(R.id.rename_button).performClick();
        assertEquals(Arrays.asList("beach.png 0 Kb"), rows(activity));
    }

    @Test
    public void dotsMenuDeletesAfterYesAndOpensAndShares() throws Exception {
        put("clip.mp4", 10);
        put("other.mp4", 10);
        MySavedFiles activity = open();
        pick(activity, "clip.mp4", 0);
        assertEquals("video/mp4", shadowOf(activity).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getType());

        pick(activity, "clip.mp4", 3);
        assertEquals(Intent.ACTION_SEND, shadowOf(activity).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());

        pick(activity, "clip.mp4", 2);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button must keep the file; wait(0) runs any work the click posted before
        // the check.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestDevice.wait(0);
        assertTrue(new File(folder, "clip.mp4").exists());

        pick(activity, "clip.mp4", 2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestDevice.wait(0);
        assertFalse(new File(folder, "clip.mp4").exists());
        assertEquals(Arrays.asList("other.mp4 0 Kb"), rows(activity));
    }

    @Test
    public void missingFolderSaysNothingDownloadedAndBackLeaves() {
        MySavedFiles activity = open();
        // With no folder at all, opening the activity is expected to toast this text.
        assertEquals("No File Downloaded yet", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.img_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
