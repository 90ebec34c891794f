// Stand-in for media3 Transformer's DefaultDecoderFactory.
package unnamed;

public class StandardCodecFactory implements CodecFactory {
}
