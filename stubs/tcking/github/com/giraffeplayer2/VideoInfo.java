/*
 * Stand-in for GiraffePlayer's description of a video to play: its address.
 */
package tcking.github.com.giraffeplayer2;

public class VideoInfo {
    final String uri;

    public VideoInfo(String uri) {
        this.uri = uri;
    }
}
