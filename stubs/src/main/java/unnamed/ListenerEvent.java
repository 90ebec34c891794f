// Stand-in for media3's ListenerSet.Event: runs one event against one listener.
package unnamed;

public interface ListenerEvent {
    void dispatchTo(Object listener);
}
