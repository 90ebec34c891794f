// Replacement for the Guava Supplier lambdas ExoPlayer.Builder's setters make: returns the value it was given.
package unnamed;

import java.util.function.Supplier;

public class FixedSupplier implements Supplier<Object> {
    public final Object value;

    public FixedSupplier(int kind, Object value) {
        this.value = value;
    }

    @Override
    public Object get() {
        return value;
    }
}
