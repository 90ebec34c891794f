// Replacement for Kotlin's kotlin.Pair.
package unnamed;

import java.io.Serializable;

/**
 * Identity equality, unlike Kotlin's Pair.
 */
public final class KeyValue implements Serializable {
    public final Object first;
    public final Object second;

    public KeyValue(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
