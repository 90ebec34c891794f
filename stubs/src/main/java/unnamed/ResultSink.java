// Stand-in for a media3 callback that takes a result value.
package unnamed;

public interface ResultSink {
    void deliver(ResultValue value);
}
