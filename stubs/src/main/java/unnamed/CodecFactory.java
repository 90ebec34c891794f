// Stand-in for media3 Transformer's Codec.DecoderFactory.
package unnamed;

public interface CodecFactory {
}
