// Stand-in for media3's Player.PositionInfo as handed to Player.Listener.
package unnamed;

public class PositionInfo {
}
