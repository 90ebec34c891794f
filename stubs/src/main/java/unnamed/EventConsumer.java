// Stand-in for a media3 player-event consumer.
package unnamed;

public interface EventConsumer {
    void accept(PlayerEvent e);
}
