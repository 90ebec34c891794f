// Replacement for the Unit a finished kotlinx.coroutines Flow.collect returns.
package unnamed;

import kotlin.Unit;

public final class Done {
    public static final Object VALUE = Unit.INSTANCE;
}
