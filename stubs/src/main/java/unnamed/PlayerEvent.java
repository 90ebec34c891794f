// Stand-in for a media3 player event handed to an EventConsumer.
package unnamed;

public class PlayerEvent {
}
