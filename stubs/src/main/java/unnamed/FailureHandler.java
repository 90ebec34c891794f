// Replacement for the kotlinx.coroutines receiver whose handleFailure a bound function reference calls.
package unnamed;

public interface FailureHandler {
    void handleFailure(Throwable cause);
}
