// Stand-in for the reference a media3 routing listener keeps to its DefaultAudioSink.
package unnamed;

public class OwnerRef {
    public Object target;
}
