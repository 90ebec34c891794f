// Replacement for media3's Metadata: an immutable list of metadata entries.
package unnamed;

import java.util.List;

public final class MetadataBundle {
    public final MetadataEntry[] entries;

    public MetadataBundle(List<? extends MetadataEntry> entries) {
        this.entries = entries.toArray(new MetadataEntry[0]);
    }

    public MetadataBundle(MetadataEntry... entries) {
        this.entries = entries.clone();
    }
}
