// Stand-in for media3's VideoSize as handed to Player.Listener.
package unnamed;

public class SizeInfo {
}
