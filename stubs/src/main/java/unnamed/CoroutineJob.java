// Replacement for kotlinx.coroutines' JobSupport, reduced to completion: a job without children completes once.
package unnamed;

public abstract class CoroutineJob {
    public boolean completed;

    /** Completes the job with proposedUpdate (a value or a FailedResult) and returns that final state. */
    public synchronized Object completeOnce(Object proposedUpdate) {
        if (completed) {
            throw new IllegalStateException("Job " + this + " is already complete or completing, but is being completed with "
                    + proposedUpdate);
        }
        completed = true;
        return proposedUpdate;
    }
}
