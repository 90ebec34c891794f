// Stand-in for media3's ElementaryStreamReader: the common type of the elementary-stream readers PacketizedReader wraps.
package unnamed;

public interface EsReader {
}
