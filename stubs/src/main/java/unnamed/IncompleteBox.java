// Replacement for kotlinx.coroutines' IncompleteStateBox: wraps a final state that would look incomplete.
package unnamed;

public class IncompleteBox {
    public final Object state;

    public IncompleteBox(Object state) {
        this.state = state;
    }
}
