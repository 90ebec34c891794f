package unnamed;

/**
 * AndroidSourceDecoder's companion object; it has no members.
 */
public final class SourceDecoderCompanion {
    public SourceDecoderCompanion() {
    }
}
