// Stand-in for the media3 component that owns a listener queue (tracks events, frame-processor errors).
package unnamed;

public class EventSource {
    public EventQueue queue;
}
