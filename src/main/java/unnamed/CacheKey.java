package unnamed;

import java.util.Objects;

/**
 * Probe cache key: a file changed in place (new size or modification time) gets a new key.
 */
public final class CacheKey {
    public final long length;
    public final long lastModified;
    public final String path;

    public CacheKey(long length, long lastModified, String path) {
        this.length = length;
        this.lastModified = lastModified;
        this.path = path;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof CacheKey)) {
            return false;
        }
        CacheKey key = (CacheKey) other;
        return length == key.length && lastModified == key.lastModified && Objects.equals(path, key.path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(length, lastModified, path);
    }
}
