// Stand-in for media3 DefaultAudioSink's routing-changed listener: its handler, audio track and owning sink.
package unnamed;

public class RoutingListener {
    public Object handler;
    public Object track;
    public Object owner;
}
