// Stand-in for media3's ExoPlayerImpl.ComponentListener: the player that renderer events are reported to.
package unnamed;

public class PlayerComponent {
    public PlayerCore player;
}
