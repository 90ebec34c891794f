// Stand-in for three roles under one name (kind): 0 = the Flutter MethodChannel over the BinaryMessenger; 6 = Transformer's CapturingDecoderFactory (the last audio/video decoder names); 19 = media3's PassthroughSectionPayloadReader.
package unnamed;

public class FormatInfo {
    public final BinaryMessenger messenger;
    /** The channel name (kind 0) or the sample MIME type (kind 19). */
    public final String name;
    /** Kind 6: the last audio decoder's name. */
    public String language;
    /** Kind 6: the last video decoder's name. */
    public String label;

    public FormatInfo(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public FormatInfo(int kind, CodecFactory wrapped) {
        this.messenger = null;
        this.name = null;
    }

    public FormatInfo(String mimeType, int kind) {
        this.messenger = null;
        this.name = mimeType;
    }

    public void setMethodCallHandler(MethodHandler handler) {
        messenger.setMessageHandler(name, handler);
    }

    public void invokeMethod(String method, Object arguments, Result callback) {
        messenger.invokeMethod(name, new Params(arguments, method));
    }
}
