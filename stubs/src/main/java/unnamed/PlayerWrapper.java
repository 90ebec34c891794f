// Stand-in for media3 ExoPlayerImpl's event source: the player whose current state a state event reads.
package unnamed;

public class PlayerWrapper {
    public final Player player = new Player();

    public static class Player {
        public StateInfo state;
    }
}
