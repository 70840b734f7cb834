/*
 * Resolves an Instagram post link to a video download address by fetching the post page and
 * reading a JSON block of quality variants from its last script element. cleanUrl builds the
 * address that process fetches. The MyFile created in the constructor and returned by getFile gets
 * its name from the original link's last segment and its url from the parsed JSON. Exceptions at
 * any stage are printed and swallowed, so after process the file may have only a name, or nothing
 * set.
 */
package com.obnotra.svd.socialvideo.socialmedia.video.downloader;

import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.jsoup.HttpStatusException;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class InstagramBuilder extends FileBuilder {
    private String url;
    private MyFile file;

    public InstagramBuilder(String url) {
        this.url = url;
        file = new MyFile();
    }

    public String cleanUrl() {
        // keeps the "p/<11-char id>" part of the post link
        String id = matchGroup1("p/([a-zA-Z0-9]{11})", url, 0);
        return "https://www.instagram.com/" + id;
    }


    @Override
    public MyFile getFile() {
        return file;
    }

    /**
     * Unlike cleanUrl, this works on the original link, taking the text after its last slash, and
     * split drops a trailing empty segment, so .../p/AbC/ yields AbC.
     */
    public String getFileName() {
        List<String> list = new ArrayList<String>();

        String[] split = url.split("/");
        for (String aSplit1 : split) {
            list.add(aSplit1);
        }
        return list.get(list.size() - 1);
    }

    @Override
    public void process() {
        try {

            Downloader.download(cleanUrl());

            Document doc = null;
            try {
                // timeout(0) means no time limit, and ignoreHttpErrors makes error status pages
                // parse as normal documents instead of throwing HttpStatusException.
                doc = Jsoup.connect(cleanUrl())
                        .userAgent("Mozilla/5.0 (Linux; Android 5.1; Nexus 5 Build/LMY47I) " +
                                "AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 " +
                                "Chrome/40.0.0.0 Mobile Safari/537.36; DailymotionEmbedSDK 1.0")
                        .cookie("auth", "YOUR_AUTH_COOKIE")
                        .timeout(0)
                        .ignoreHttpErrors(true)
                        .get();
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            } catch (HttpStatusException hse) {
                hse.printStackTrace();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            String fileName = getFileName();
            // A name that lacks .mp4 gets it appended, so AbC becomes AbC.mp4.
            if (!fileName.endsWith(".mp4"))
                fileName += ".mp4";
             file.setName(fileName);

            Log.d("Filenmae", fileName);

            // Only the last script element on the page is searched for the video data.
            Element body = doc.select("script").last();
            String html = body.html();

            // The greedy match runs from the first "qualities to the last "reporting. Wrapping it
            // in braces and removing ,"reporting turns that span into an object keyed by
            // qualities. Without a match, the whole script text is parsed as JSON instead.
            Pattern pattern = Pattern.compile("\"qualities(.*)\"reporting");
            Matcher matcher = pattern.matcher(html);
            String jsonString = "";
            if (matcher.find()) {
                jsonString = "{" + matcher.group() + "}";
                jsonString = jsonString.replace(",\"reporting", "");
            } else {
                jsonString = html;
            }


            JSONObject json = null;
            try {
                json = new JSONObject(jsonString);


                // Takes the entry at index 1 of the "380" list under qualities, and its url
                // becomes the file's download address.
                JSONObject video = json.getJSONObject("qualities").getJSONArray("380").getJSONObject(1);

                Log.d("Type", video.getString("type"));
                Log.d("URL", video.getString("url"));
                file.setUrl(video.getString("url"));
            } catch (Exception e) {
                e.printStackTrace();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
