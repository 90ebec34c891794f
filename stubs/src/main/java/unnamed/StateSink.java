// Stand-in for a media3 callback that takes a state value.
package unnamed;

public interface StateSink {
    void update(StateValue value);
}
