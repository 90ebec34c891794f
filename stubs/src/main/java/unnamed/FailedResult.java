// Replacement for kotlinx.coroutines' CompletedExceptionally: the final state of a job that failed.
package unnamed;

public class FailedResult {
    public final Throwable cause;

    public FailedResult(Throwable cause, boolean handled) {
        this.cause = cause;
    }
}
