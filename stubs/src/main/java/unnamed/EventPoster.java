// Stand-in for media3-effect's frame-processor error listener: takes an error event to post.
package unnamed;

public interface EventPoster {
    void postEvent(QueuedEvent event);
}
