// Replacement for media3's Metadata.Entry: marker for one decoded metadata item.
package unnamed;

public interface MetadataEntry {
}
