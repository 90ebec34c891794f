// Replacement for media3's Metadata: an immutable list of metadata entries.
package unnamed;

import java.util.Arrays;
import java.util.List;

public final class MetadataBundle {
    public final MetadataEntry[] entries;

    public MetadataBundle(List<? extends MetadataEntry> entries) {
        this.entries = entries.toArray(new MetadataEntry[0]);
    }

    public MetadataBundle(MetadataEntry... entries) {
        this.entries = entries.clone();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MetadataBundle && Arrays.equals(entries, ((MetadataBundle) o).entries);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(entries);
    }
}
