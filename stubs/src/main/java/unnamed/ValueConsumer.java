// Stand-in for a media3 value callback (Consumer): takes one value.
package unnamed;

public interface ValueConsumer {
    void accept(Object value);
}
