/*
 * Stand-in for the GiraffePlayer video player, which no registry here serves: it hands the video
 * to the system's video player.
 */
package tcking.github.com.giraffeplayer2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class GiraffePlayer {
    public static void play(Context context, VideoInfo videoInfo) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(videoInfo.uri), "video/*");
        context.startActivity(intent);
    }
}
