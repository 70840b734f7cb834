/*
 * Base for builders that fill a MyFile in process and expose it through getFile, plus a regex
 * helper.
 */
package com.obnotra.svd.socialvideo.socialmedia.video.downloader;

import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class FileBuilder {
    public abstract MyFile getFile();

    public abstract void process();

    /**
     * Returns group i of the first match, or an empty string after logging; the exception is
     * printed, not thrown.
     */
    protected String matchGroup1(String pattern, String inText, int i) {
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(inText);
        if (m.find()) {
            return m.group(i);
        } else {
            Log.e("MatchGroup", "failed to find pattern \"" + pattern + "\" inside of \"" + inText + "\"");
            new Exception("failed to find pattern \"" + pattern + "\"").printStackTrace();
            return "";
        }
    }
}
