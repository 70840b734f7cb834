/*
 * Shows a list of saved video files as thumbnail cards and runs open, rename, delete and share
 * actions on them. onCreateViewHolder inflates one card per row, and onBindViewHolder fills it
 * from the file at that position, starting a background task that swaps the first image for a
 * video frame. Taps go to openFile, the share icon sends a share intent, and the dots icon opens
 * the menu built by getOperations. After a rename or delete, refresh rescans the save folder and
 * calls notifyDataSetChanged, and MySavedFiles.savedFiles.update() is called. Every Uri handed to
 * another app comes from FileProvider under one fixed authority string.
 */
package com.obnotra.svd.socialvideo.socialmedia.video.downloader.gall;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.obnotra.svd.socialvideo.socialmedia.video.downloader.FileUtils;
import com.obnotra.svd.socialvideo.socialmedia.video.downloader.MimeTypes;
import com.obnotra.svd.socialvideo.socialmedia.video.downloader.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AdapterMainActivitySavedRecyclerView extends RecyclerView.Adapter<AdapterMainActivitySavedRecyclerView.RecyclerViewHolder> {
    /**
     * Used to build dialogs, intents and toasts, and to start activities, so it must be able to
     * show windows and launch activities.
     */
    Context context;
    /**
     * Files shown by the adapter; the constructor keeps the caller's list reference, and
     * getItemCount and every bind read from it.
     */
    List<File> list;
    List<File> lists;
    private static int viewtypeinit;
   /**
    * Absolute path of the download folder under the external storage root, ending in a slash;
    * refresh scans it.
    */
   String saveFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/UltraVideoDownloaderPro/";

    public AdapterMainActivitySavedRecyclerView(Context context, List<File> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Delegates to RecyclerView.Adapter, which returns 0 for every row, so all rows share one
     * layout.
     */
    @Override
    public int getItemViewType(int position)
    {
        return super.getItemViewType(position);
    }
    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        // The card is inflated with no parent, so its root takes default layout params rather than
        // ones fitted to the RecyclerView.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_activity_saved_files, null, false);
        return new AdapterMainActivitySavedRecyclerView.RecyclerViewHolder(view);
    }


    /**
     * Each bind reads list.get(position) several times, so the list must not change between
     * notifyDataSetChanged calls.
     */
    @Override
    public void onBindViewHolder(final AdapterMainActivitySavedRecyclerView.RecyclerViewHolder holder, int position)
    {
        holder.bindView(position);
        // Sets a quick first image from a Uri built from the plain path; the background task below
        // may replace it.
        Uri uri = Uri.parse(list.get(position).getAbsolutePath());
        holder.img_thumb.setImageURI(uri);



        // Decoding a video frame is slow, so it runs in doInBackground off the main thread, and
        // onPostExecute sets the bitmap back on the main thread.
        AsyncTask<String, String, String> asyncTask = new AsyncTask<String, String, String>() {

            Bitmap bitmapVideo;

            @Override
            protected String doInBackground(String... params) {

                try {
                    // Catching Throwable keeps a damaged or unsupported video from crashing the
                    // task; bitmapVideo then stays null.
                    bitmapVideo = ThumbnailUtils.createVideoThumbnail(list.get(position).getAbsolutePath(), MediaStore.Video.Thumbnails.MINI_KIND);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);

                // A null bitmap means no frame could be read, so the image from setImageURI stays.
                if (bitmapVideo != null) {
                    holder.img_thumb.setImageBitmap(bitmapVideo);
                }
            }
        };
        // The path passed here is ignored, because doInBackground reads the file from list by
        // position.
        asyncTask.execute(list.get(position).getAbsolutePath());


        holder.img_thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFile(list.get(position));
            }
        });

        // Returning true consumes the long press, so no other long-click handling runs for the
        // thumbnail.
        holder.img_thumb.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });


        // Sends the file as a video stream through the system chooser, the same way as the share
        // item in getOperations.
        holder.shareid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = new File( list.get(position).getAbsolutePath());
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("video/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                // The read-URI grant flag lets the receiving app read this content Uri without
                // storage permission of its own.
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "com.obnotra.svd.socialvideo.socialmedia.video.downloader.share", file));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(Intent.createChooser(intent, "Share via :"));

            }
        });


        holder.dots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOperations(list.get(position).getAbsolutePath(),position);
            }
        });


        holder.tvFileName.setText(list.get(position).getName());
        // getFolderSize returns bytes; integer division truncates each step. Example: 5,000,000
        // bytes gives 4882 Kb, which is at least 1024, so 4882 / 1024 shows as 4 Mb. A 500-byte
        // file shows 0 Kb.
        long length = getFolderSize(list.get(position));
        length = length /1024;
        String Total_len =""+length +" Kb";
        if (length >=1024){
            length =  length /1024;
            Total_len = ""+length+" Mb";
        }
        holder.tvFileSize.setText(Total_len);



    }


    /**
     * Builds a list dialog titled with the file name. The order of items fixes the indices the
     * switch below tests.
     */
    public void getOperations(String filepath, int position) {
        String[] items = {"open", "rename","delete", "share"};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.select_dialog_item, android.R.id.text1, items);
       final File file = new File(filepath);
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle(file.getName());

        alertDialog.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped row: 0 open, 1 rename, 2 delete, 3 share.
                switch (which) {
                    case 0: {
                        openFile(file);
                    }
                    break;

                    case 1: {
                        final Dialog dialog1 = new Dialog(context);
                        dialog1.requestWindowFeature(Window.FEATURE_LEFT_ICON);
                        dialog1.setTitle("Rename");
                        dialog1.setContentView(R.layout.rename_dialog);
                        dialog1.setCancelable(true);
                        TextView textView = dialog1.findViewById(R.id.rename_file_text);
                        textView.setText(file.getName());
                        Button button = dialog1.findViewById(R.id.rename_button);
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TextView textid = dialog1.findViewById(R.id.rename_file_text);
                                // An empty name sets an error on the field and returns, so the
                                // rename dialog stays open until a name is entered or it is
                                // cancelled.
                                if (textid.getText().length() == 0) {
                                    textid.setError("enter valid name");
                                    return;
                                }else {
                                    // Renames by the original path and the typed name, then
                                    // refreshes and calls update before closing the dialog.
                                    FileUtils.renameTarget(filepath, textid.getText().toString());
                                    refresh();
                                    MySavedFiles.savedFiles.update();
                                    dialog1.dismiss();
                                }
                            }
                        });

                        Button cancel_button = dialog1.findViewById(R.id.cancel_dialog);
                        cancel_button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                MySavedFiles.savedFiles.update();
                                dialog1.dismiss();
                            }
                        });

                        dialog1.show();

                    }
                    break;
                    case 2: {
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                        alertDialog.setTitle("Delete File");
                        alertDialog.setMessage("Are you sure you want to delete " + file.getName() + " ? ");
                        // Only the yes button deletes; after deleteTarget, update runs before
                        // refresh here, the reverse of the rename order.
                        alertDialog.setPositiveButton("yes", (dialog12, which12) -> {
                            FileUtils.deleteTarget(filepath);
                            MySavedFiles.savedFiles.update();
                            refresh();
                        });
                        alertDialog.setNegativeButton("no", (dialog1, which1) -> {
                            dialog1.dismiss();
                        });
                        alertDialog.show();

                    }
                    break;
                    case 3: {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        intent.setType("video/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "com.obnotra.svd.socialvideo.socialmedia.video.downloader.share", file));
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        context.startActivity(Intent.createChooser(intent, "Share via :"));
                    }
                    break;

                }

            }
        });
        alertDialog.create().show();

    }
    /**
     * getListFilesmp4 returns a list in every case, so notifyDataSetChanged always runs; the
     * scanned list is not stored, and the rows are redrawn from list.
     */
    private void refresh() {
        if (getListFilesmp4(new File(saveFile)) != null) {

            notifyDataSetChanged();

        }
    }


    /**
     * Walks parentDir and its subfolders depth first and collects files whose lowercased name
     * contains a video extension. When listFiles returns null, as for a missing or unreadable
     * folder, it shows a toast and returns an empty list.
     */
    private List<File> getListFilesmp4(File parentDir) {
        ArrayList<File> inFiles = new ArrayList<>();
        File[] files = parentDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    inFiles.addAll(getListFilesmp4(file));
                } else {

                    // The test is a substring match on the whole name, not only the suffix. For
                    // example, "Clip.MP4" lowercases to "clip.mp4" and matches "mp4", and
                    // "mp4notes.txt" matches too.
                    if (file.getName().toLowerCase().contains("mkv") ||
                            file.getName().toLowerCase().contains("MKV") ||
                            file.getName().toLowerCase().contains("webm") ||
                            file.getName().toLowerCase().contains("mp4") ||
                            file.getName().toLowerCase().contains("avi") ||
                            file.getName().toLowerCase().contains("3gp") ||
                            file.getName().toLowerCase().contains("mov") ||
                            file.getName().toLowerCase().contains("flv") ||
                            file.getName().toLowerCase().contains("MP4")) {
                        inFiles.add(file);
                    }
                }
            }


        } else {
            // This toast shows for each folder level whose listing comes back null, not only for
            // the top folder.
            Toast.makeText(context, "No File Downloaded yet", Toast.LENGTH_LONG).show();

        }
        return inFiles;
    }

    /**
     * Does the same recursive walk as getListFilesmp4, but keeps names containing mp3 or wav.
     */
    private List<File> getListFilesmp3(File parentDir) {
        ArrayList<File> inFiles = new ArrayList<>();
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
            Toast.makeText(context, "No File Downloaded yet", Toast.LENGTH_LONG).show();
        }

        return inFiles;

    }

    public void openFile(File file) {
        Intent openFileIntent = new Intent(Intent.ACTION_VIEW);
        String ext = getExtension(file.getAbsoluteFile().toString());
        // The content Uri is built before any try block, so an exception thrown here leaves
        // openFile without reaching the fallbacks.
        Uri data = FileProvider.getUriForFile(context, "com.obnotra.svd.socialvideo.socialmedia.video.downloader.share", file);
        String type = MimeTypes.getMimeType(file.getName());
        openFileIntent.setDataAndType(data, type);
        openFileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);



        // ext keeps its leading dot and case, for example ".mp4", so contains checks the lowercase
        // forms only.
        if(!ext.contains("mp3") && !ext.contains("wav")) {
            if(ext.contains("png") || ext.contains("jpg") ||  ext.contains("jpeg")){
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(data, "image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(Intent.createChooser(intent, "Open file"));
            }else{
                try {
                    context.startActivity(Intent.createChooser(openFileIntent, "Open file"));
                } catch (Exception e) {
                    try {
                        openFileIntent.setDataAndType(Uri.fromFile(file), type);
                        context.startActivity(Intent.createChooser(openFileIntent, "Open file"));
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        Toast.makeText(context, "No application to open file", Toast.LENGTH_SHORT).show();
                    }
                }
            }

        }else{
            // The audio intent is sent without a chooser, so the default audio app opens it when
            // there is one.
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setDataAndType(data, "audio/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
            } catch (Exception e) {
                try {
                    Intent intent = new Intent();
                    Uri d = Uri.fromFile(file);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(d, "audio/*");
                    context.startActivity(intent);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    Toast.makeText(context, "No application to open file", Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    /**
     * Returns the text from the last dot of the whole string, dot included; for example
     * "/videos/clip.mp4" gives ".mp4". It returns an empty string when there is no dot and null
     * for null input.
     */
    public static String getExtension(String uri) {
        if (uri == null) {
            return null;
        }
        int dot = uri.lastIndexOf(".");
        if (dot >= 0) {
            return uri.substring(dot);
        } else {
            // No extension.
            return "";
        }
    }

    /**
     * Delegates to RecyclerView.Adapter, which returns NO_ID because stable ids are not used.
     */
    @Override
    public long getItemId(int position)
    {
        return super.getItemId(position);
    }




    /**
     * Row count follows list directly, so changes to the shared list show after the next
     * notifyDataSetChanged.
     */
    @Override
    public int getItemCount()
    {
        return list.size();
    }


    /**
     * Returns a file's length in bytes, or for a folder the sum of all files below it, by
     * recursion.
     */
    public static long getFolderSize(File f) {
        long size = 0;
        if (f.isDirectory()) {
            for (File file : f.listFiles()) {
                size += getFolderSize(file);
            }
        } else {
            size = f.length();
        }
        return size;
    }



        /**
         * True when the view has a drawable and, if that drawable is a BitmapDrawable, its bitmap
         * is not null.
         */
        private boolean hasImage(ImageView view) {
        Drawable drawable = view.getDrawable();
        boolean hasImage = (drawable != null);

        if (hasImage && (drawable instanceof BitmapDrawable)) {
            hasImage = ((BitmapDrawable)drawable).getBitmap() != null;
        }


        return hasImage;
    }

    /**
     * Holds the views of one card, looked up once when the holder is created so that binds do not
     * search the layout again.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder
    {
        ImageView img_thumb, img_play_icon, shareid,dots;
        TextView tvFileName, tvFileSize;
        public RecyclerViewHolder(final View view)
        {
            super(view);
            // An exception during the lookups is printed and swallowed; any field not yet assigned
            // stays null.
            try
            {
                init(view);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        private void init(View view)
        {
            img_thumb = view.findViewById(R.id.img_thumb);
            img_play_icon = view.findViewById(R.id.img_play_icon);
            shareid = view.findViewById(R.id.shareeid);
            dots = view.findViewById(R.id.dostsid);
            tvFileName = view.findViewById(R.id.tvFileName);
            tvFileSize = view.findViewById(R.id.tvFileSize);
        }
        /**
         * Called first on each bind with the adapter position, and has no body.
         */
        public void bindView(int pos)
        {
        }


    }
}
