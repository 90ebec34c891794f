// Replacement for kotlinx.coroutines' JobNode: a completion handler the job calls when it completes or starts cancelling.
package unnamed;

public abstract class CompletionNode {
    /** True when the node is to be called as soon as the job starts cancelling. */
    public abstract boolean isCancelable();

    public abstract void onCancelled(Throwable cause);
}
