/*
 * Downloads one video over HTTP in the background into a fixed public external storage folder, and
 * shows its progress in a NotificationHelper notification keyed by notify_id. The three-argument
 * constructor registers the id in the shared Constant.inProcess map and creates the folder.
 * onPreExecute opens the notification and takes a partial wake lock. doInBackground returns either
 * the saved file's path or an error message. onPostExecute, which is also reached through
 * onCancelled, releases the lock, ends the notification and removes the id from the map.
 */
package com.obnotra.svd.socialvideo.socialmedia.video.downloader;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadVideoTask extends AsyncTask<String, Integer, String> {

    private Context context;
    private PowerManager.WakeLock mWakeLock;
    ProgressDialog mProgressDialog;
    NotificationHelper notificationHelper;
    String title;
    DownloadVideoTask downloadTask;
    int notify_id;

    /**
     * This constructor leaves title null and notify_id zero and does not touch Constant.inProcess,
     * so only the three-argument form sets up a tracked download.
     */
    public DownloadVideoTask(Context context) {
        this.context = context;
        notificationHelper=new NotificationHelper(context);
    }

    public DownloadVideoTask(Context context, int id, String name) {
        this.context = context;
        notificationHelper = new NotificationHelper(context);
        notify_id = id;
        // Colons are stripped from the title shown in notifications, while the map below keeps the
        // unstripped name.
        title = name.replaceAll(":", "");
        Constant.inProcess.put(id,name);
        cretedir();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        downloadTask = new DownloadVideoTask(context);
        notificationHelper.createNotification(title, "File is Downloading ...", notify_id);
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // No timeout is given, so the lock is held until onPostExecute releases it; onCancelled
        // forwards there, so cancelled downloads release it too.
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                getClass().getName());
        mWakeLock.acquire();
    }

    @Override
    protected String doInBackground(String... sUrl) {
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(sUrl[0]);
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();
            // expect HTTP 200 OK, so we don't mistakenly save error report
            // instead of the file
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "Server returned HTTP " + connection.getResponseCode()
                        + " " + connection.getResponseMessage();
            }

            // this will be useful to display download percentage
            // might be -1: server did not report the length
            int fileLength = connection.getContentLength();

            // download the file
            input = connection.getInputStream();
            String path = sUrl[1].replaceAll(":", "");

            File file = null;
            File dir = Environment.getExternalStoragePublicDirectory("UltraVideoDownloaderPro");
            // Any name containing mp4 is used as is, so clip.mp4 stays clip.mp4 while clip becomes
            // clip.mp4.
            if (path.contains("mp4")) {
                file = new File(dir, path);
            } else {
                file = new File(dir, path + ".mp4");
            }
            // Canonical paths resolve segments such as .., so a name like ../a that leaves the
            // folder is rejected; the separator appended to the base stops a sibling folder with
            // the same leading text from passing.
            if (!isInsideDir(dir, file)) {
                return "Invalid file name: " + path;
            }
            output = new FileOutputStream(file);

            byte data[] = new byte[8192];
            long total = 0;
            int count;
            // Reads 8 KB at a time; total is a long so total * 100 cannot overflow on large files,
            // e.g. 50000 of 200000 bytes publishes 25.
            while ((count = input.read(data)) != -1) {
                // stop if the task was cancelled
                if (isCancelled()) {
                    input.close();
                    // A null result is not a file, so onCancelled's call into onPostExecute
                    // reports an error.
                    return null;
                }
                total += count;
                // publishing the progress....
                if (fileLength > 0) // only if total length is known
                    publishProgress((int) (total * 100 / fileLength));
                output.write(data, 0, count);
            }
            return file + "";
        } catch (Exception e) {
            // Any failure, such as a malformed URL, a missing second argument or a failed
            // canonical path lookup, becomes its toString text and is reported as a download
            // error.
            return e.toString();
        } finally {
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
            }

            if (connection != null)
                connection.disconnect();
        }
    }

    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        notificationHelper.setprogress(progress[0], notify_id);
    }

    @Override
    protected void onPostExecute(String result) {
        mWakeLock.release();
        // Null from a cancel and every message string fail isFile, so each non-path result lands
        // here and is shown in the toast.
        if (result == null || !new File(result).isFile()) {
            notificationHelper.createNotification_end(title, "Download Error", notify_id);
            Toast.makeText(context, "Download error: " + result, Toast.LENGTH_LONG).show();
            Constant.inProcess.remove(notify_id);
        } else {
            try {
                // Asks the media scanner to index the new file; a failure here is only logged, and
                // the download still counts as complete.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(new File(result)));
                context.sendBroadcast(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

            notificationHelper.createNotification_end(title, "Download Complete", notify_id);
            Constant.inProcess.remove(notify_id);
            Toast.makeText(context, "Completed", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCancelled(String result) {
        // a cancelled task gets no onPostExecute: end it the same way
        onPostExecute(result);
    }

    public void cretedir() {
        File folder = new File(String.valueOf(Environment.getExternalStoragePublicDirectory("UltraVideoDownloaderPro")));
        boolean success = true;
        // A plain file already at this path is logged as an existing folder, and a failed mkdirs
        // is only logged.
        if (!folder.exists() && !folder.isDirectory()) {
            success = folder.mkdirs();
            if (success) {
                Log.i("CreateDir", "App dir created");
            } else {
                Log.w("CreateDir", "Unable to create app dir!");
            }
        } else {
            Log.i("CreateDir", "App dir already exists");
        }
    }
}
