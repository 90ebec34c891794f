// Stand-in for the audio attributes media3 hands to Player.Listener.
package unnamed;

public class AttributesInfo {
}
