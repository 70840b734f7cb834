/*
 * Static state shared across the app's screens: three parallel download lists, an in-progress map,
 * a flag, the ads-disabled preference key and a previous URL.
 */
package com.obnotra.svd.socialvideo.socialmedia.video.downloader;

import java.util.ArrayList;
import java.util.HashMap;

public class Constant {
    public static ArrayList<String> downArrayList_name=new ArrayList<>();
    public static ArrayList<String> downArrayList_Website_link=new ArrayList<>();
    public static ArrayList<String> downArrayList_download_link=new ArrayList<>();
    public static boolean is_add_check_list_condition = false;
    public static HashMap<Integer, String> inProcess=new HashMap<>();
    public static String isAdsDisabled ="noads";

    public static String previousurl;

}
