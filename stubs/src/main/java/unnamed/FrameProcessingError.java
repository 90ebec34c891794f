// Stand-in for media3's VideoFrameProcessingException: an exception with the frame time it happened at.
package unnamed;

public class FrameProcessingError extends Exception {
    public final long presentationTimeUs;

    public FrameProcessingError(Throwable cause, long presentationTimeUs) {
        super(cause);
        this.presentationTimeUs = presentationTimeUs;
    }

    public static FrameProcessingError from(Exception cause, long presentationTimeUs) {
        if (cause instanceof FrameProcessingError) {
            return (FrameProcessingError) cause;
        }
        return new FrameProcessingError(cause, presentationTimeUs);
    }
}
