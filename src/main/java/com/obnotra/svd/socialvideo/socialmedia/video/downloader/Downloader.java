/*
 * Fetches a URL with GET and returns the response body as one string, or an empty string when the
 * request fails; one overload also sends an Accept-Language header.
 */
package com.obnotra.svd.socialvideo.socialmedia.video.downloader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;

public class Downloader {
    private static final String USER_AGENT = "Mozilla/5.0";

    /**
     * Any exception, including a malformed URL, is logged, and the empty initial value is
     * returned.
     */
    public static String download(String URL, String language) {
        String dl = "";
        try {
            URL urlObj = new URL(URL);
            HttpURLConnection connection = (HttpURLConnection) urlObj.openConnection();
            connection.setRequestProperty("Accept-Language", language);

            dl = dl(connection);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dl;
    }

    /**
     * readLine drops line terminators, so the lines are joined with no separators; an unknown host
     * yields whatever was read so far, while other I/O errors propagate to the public callers,
     * which return empty.
     */
    private static String dl(HttpURLConnection con) throws IOException {
        StringBuilder response = new StringBuilder();

        try {

            con.setRequestMethod("GET");
            con.setRequestProperty("User-Agent", USER_AGENT);
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(con.getInputStream()));
            String inputLine;


            while ((inputLine = in.readLine()) != null) {
                response.append(inputLine);
            }
            in.close();
        } catch (UnknownHostException e) {

            e.printStackTrace();
        }

        return response.toString();
    }

    public static String download(String URL) {
        String dl = "";
        try {
            URL urlObj = new URL(URL);
            HttpURLConnection connection = (HttpURLConnection) urlObj.openConnection();


            dl = dl(connection);
        } catch (Exception e) {
            e.printStackTrace();

        }

        return dl;
    }
}
