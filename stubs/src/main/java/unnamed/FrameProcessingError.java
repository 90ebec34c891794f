// Stand-in for media3's VideoFrameProcessingException.
package unnamed;

public class FrameProcessingError extends Exception {
    /**
     * Drops presentationTimeUs; media3 keeps it in timestampUs.
     */
    public FrameProcessingError(Throwable cause, long presentationTimeUs) {
        super(cause);
    }

    public static FrameProcessingError from(Exception cause, long presentationTimeUs) {
        if (cause instanceof FrameProcessingError) {
            return (FrameProcessingError) cause;
        }
        return new FrameProcessingError(cause, presentationTimeUs);
    }
}
