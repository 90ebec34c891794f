// Stand-in for media3's BackgroundThreadStateHandler: the background state and the handler the foreground copy is published on.
package unnamed;

public class StateHolder {
    public Object state;
    public Object callbackHandler;
    public Object foregroundState;
}
