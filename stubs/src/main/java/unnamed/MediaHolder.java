// Stand-in for media3's MediaSourceList holder snapshot: the timeline of one playlist item.
package unnamed;

public class MediaHolder {
    public MediaTimeline timeline;
}
