/*
 * Turns a direct file link into a MyFile whose name is the last path segment of the link and whose
 * url is the link itself. The constructor stores the link and creates an empty MyFile. process
 * must run before getFile returns a filled record, and it sets the name first, then the url.
 */
package com.obnotra.svd.socialvideo.socialmedia.video.downloader;

import java.util.ArrayList;
import java.util.List;

public class GeneralFileBuilder  extends FileBuilder{
    String url;
    /**
     * Created once per builder and returned by getFile, so callers get the same object that
     * process fills.
     */
    private MyFile file;

    public GeneralFileBuilder(String url) {
        this.url = url;
        file = new MyFile();
    }

    @Override
    public MyFile getFile() {
        return file;
    }

    @Override
    public void process() {
        setFileName();
        setFileUrl();
    }

    public void setFileName() {
        List<String> list = new ArrayList<String>();

        String[] split = url.split("/");
        for (String aSplit1 : split) {
            list.add(aSplit1);
        }

        String fileName = list.get(list.size() - 1);

        // The comparison is case-sensitive, so CAT.JPG matches none of these endings and is
        // handled by the else branch.
        if (fileName.endsWith(".jpg") || fileName.endsWith(".jpeg") || fileName.endsWith(".png") || fileName.endsWith(".gif")
                || fileName.endsWith(".ai") || fileName.endsWith(".eps") || fileName.endsWith(".pdf") || fileName.endsWith(".xps")
                || fileName.endsWith(".doc") || fileName.endsWith(".docx") || fileName.endsWith(".xls") || fileName.endsWith(".txt")
                || fileName.endsWith(".cdr") || fileName.endsWith(".xml") || fileName.endsWith(".htm") || fileName.endsWith(".html")
                || fileName.endsWith(".rtf") || fileName.endsWith(".ppt") || fileName.endsWith(".pptx") || fileName.endsWith(".tif")
                || fileName.endsWith(".bmp") || fileName.endsWith(".xls") || fileName.endsWith(".xlsx") || fileName.endsWith(".xlsm")
                || fileName.endsWith(".xlsb") || fileName.endsWith(".csv") || fileName.endsWith(".java") || fileName.endsWith(".3gp")
                || fileName.endsWith(".aac") || fileName.endsWith(".amr") || fileName.endsWith(".mp3") || fileName.endsWith(".wav")
                || fileName.endsWith(".wma") || fileName.endsWith(".webm") || fileName.endsWith(".m4p") || fileName.endsWith(".aa")
                || fileName.endsWith(".mkv") || fileName.endsWith(".mp4") || fileName.endsWith(".flv") || fileName.endsWith(".3g2")
                || fileName.endsWith(".3gpp") || fileName.endsWith(".asf") || fileName.endsWith(".dat") || fileName.endsWith(".divx")
                || fileName.endsWith(".dv") || fileName.endsWith(".f4v") || fileName.endsWith(".m4v") || fileName.endsWith(".mod")
                || fileName.endsWith(".mov") || fileName.endsWith(".mpe") || fileName.endsWith(".mpeg") || fileName.endsWith(".mpeg4")
                || fileName.endsWith(".vob"))

        {
            file.setName(fileName);
        } else {
            // Any other ending, including no extension at all, is treated as video, so watch?v=1
            // becomes watch?v=1.mp4.
            file.setName(fileName + ".mp4");
        }
    }

    /**
     * Stores the link unchanged as the download address.
     */
    public void setFileUrl() {
        file.setUrl(url);
    }
}
