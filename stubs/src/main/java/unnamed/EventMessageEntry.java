// Replacement for media3's EventMessage: one emsg box (scheme, value, duration, id, payload).
package unnamed;

import java.util.Arrays;
import java.util.Objects;

public final class EventMessageEntry implements MetadataEntry {
    public final String schemeIdUri;
    public final String value;
    public final long durationMs;
    public final long id;
    public final byte[] messageData;

    public EventMessageEntry(String schemeIdUri, String value, long durationMs, long id, byte[] messageData) {
        this.schemeIdUri = schemeIdUri;
        this.value = value;
        this.durationMs = durationMs;
        this.id = id;
        this.messageData = messageData;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof EventMessageEntry)) {
            return false;
        }
        EventMessageEntry other = (EventMessageEntry) o;
        return durationMs == other.durationMs && id == other.id && Objects.equals(schemeIdUri, other.schemeIdUri)
                && Objects.equals(value, other.value) && Arrays.equals(messageData, other.messageData);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields as equals, but from a seed of 1 rather than media3's 17 and
        // uncached, so values differ.
        return Objects.hash(schemeIdUri, value, durationMs, id) * 31 + Arrays.hashCode(messageData);
    }
}
