// Replacement for media3's AppInfoTable entry: one application URL from a DVB AIT section and its control code.
package unnamed;

import java.util.Objects;

public final class AppInfoEntry implements MetadataEntry {
    public final String url;
    public final int controlCode;

    public AppInfoEntry(String url, int controlCode) {
        this.url = url;
        this.controlCode = controlCode;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AppInfoEntry && ((AppInfoEntry) o).controlCode == controlCode && Objects.equals(((AppInfoEntry) o).url, url);
    }

    @Override
    public int hashCode() {
        return Objects.hash(url, controlCode);
    }
}
