// Stand-in for media3's VideoFrameProcessingException as posted to a listener executor (task 24 reads it as a FrameProcessingError).
package unnamed;

public class QueuedEvent extends FrameProcessingError {
    public QueuedEvent(Throwable cause, long presentationTimeUs) {
        super(cause, presentationTimeUs);
    }
}
