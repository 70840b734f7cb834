/*
 * Builds a MyFile for a video page: it fetches the page at cleanUrl with Jsoup, scans its links
 * for a video_redirect link, and decodes the embedded target into the file's url. The file's name
 * comes from the last path segment of the page URL.
 */
package com.obnotra.svd.socialvideo.socialmedia.video.downloader;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class FacebookBuilder extends FileBuilder {
    private String url;
    private MyFile file;

    public FacebookBuilder(String url) {
        this.url = url;
        file = new MyFile();
    }


    @Override
    public MyFile getFile() {
        return file;
    }

    public String cleanUrl() {
        if (this.url.contains("www"))
            return this.url.replaceFirst("www", "m");
        else
            return this.url;
    }

    /**
     * String.split drops trailing empty strings, so both a/b/c and a/b/c/ give c.
     */
    public String getFileName() {

        List<String> stringList = new ArrayList<>();
        String[] split = this.url.split("/");
        for (String s : split)
            stringList.add(s);
        return stringList.get(stringList.size() - 1);
    }

    @Override
    public void process() {
        try {
            Downloader.download(cleanUrl());

            Document doc = null;
            try {
                doc = Jsoup.connect(cleanUrl()).get();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Elements links = doc.select("a");

            String str = null;
            String fileName = getFileName() + ".mp4";
            file.setName(fileName);
            for (Element link : links) {
                String s = link.attr("href");
                Log.d("ELEMENT", s);
                if (s.startsWith("/video_redirect")) {
                    Pattern pattern = Pattern.compile("https%(.*)&s");
                    Matcher matcher = pattern.matcher(s);
                    if (matcher.find()) {

                        try {
                            str = URLDecoder.decode(matcher.group().replace("&s", ""), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        System.out.println();
                    }
                }
                // This runs for every link and str carries over, so the url ends as the last
                // decoded match, or null if none was found.
                file.setUrl(str);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
