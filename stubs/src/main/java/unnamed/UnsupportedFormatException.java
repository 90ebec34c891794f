// Replacement for media3's AudioProcessor.UnhandledAudioFormatException: an audio processor cannot take this input format.
package unnamed;

public class UnsupportedFormatException extends Exception {
    public UnsupportedFormatException(AudioFormat format) {
        super("Unhandled input format: " + format);
    }
}
