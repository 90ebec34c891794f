// Replacement for Kotlin's Result.Failure: the value runCatching gives for a thrown exception.
package unnamed;

import java.io.Serializable;

public final class Failure implements Serializable {
    public Failure(Throwable exception) {
    }
}
