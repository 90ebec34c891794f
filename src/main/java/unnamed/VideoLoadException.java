package unnamed;

/**
 * A failure whose message is shown to the user; reportError passes only this type's message on.
 */
public final class VideoLoadException extends RuntimeException {
    public VideoLoadException(String message) {
        super(message);
    }
}
