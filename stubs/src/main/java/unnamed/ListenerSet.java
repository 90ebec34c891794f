// Stand-in for the Flutter embedding's key-event handled callback (and media3's listener flag-set builder).
package unnamed;

public class ListenerSet {
    public void onHandled(boolean handled) {
    }
}
