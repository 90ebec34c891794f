// Stand-in for the player state media3 hands to Player.Listener.
package unnamed;

public class StateInfo {
}
