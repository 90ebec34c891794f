// Replacement for media3's DataSourceException: an IOException (with a reason code the callers pass).
package unnamed;

import java.io.IOException;

public class CodedException extends IOException {
    public CodedException(Throwable cause, int reason) {
        super(cause);
    }
}
