// Stand-in for the Flutter embedding's key-event handled callback (and media3's listener flag-set builder): records whether the event was handled.
package unnamed;

public class ListenerSet {
    public boolean handled;

    public void onHandled(boolean handled) {
        this.handled = handled;
    }
}
