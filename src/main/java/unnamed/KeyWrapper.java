/*
 * Wraps a key together with an observer set and prepared and released flags. Equality and hash
 * depend only on the key, so two wrappers with equal keys match in hash collections whatever their
 * flags say; the key must be non-null for hashCode and equals to work.
 */
package unnamed;

public final class KeyWrapper {
    public final Object key;
    public ListenerSet observers;
    public boolean prepared;
    public boolean released;

    public KeyWrapper(Object key) {
        this.key = key;
        this.observers = new ListenerSet();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        return (obj != null && KeyWrapper.class == obj.getClass()) && key.equals(((KeyWrapper) obj).key);
    }

    @Override
    public final int hashCode() {
        return key.hashCode();
    }
}
