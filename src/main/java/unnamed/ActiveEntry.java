package unnamed;

/**
 * The proxy conversion in progress: key is the proxy File, value its FileRequest.
 */
public final class ActiveEntry {
    public final Object key;
    public final Object value;

    public ActiveEntry(Object key, Object value) {
        this.key = key;
        this.value = value;
    }
}
