// Stand-in for media3-effect's consuming GlShaderProgram: takes frames and the end of the input stream.
package unnamed;

public interface SignalTarget {
    void queueInputFrame(PipeSignal signal, long presentationTimeUs);

    void signalEndOfCurrentInputStream();
}
