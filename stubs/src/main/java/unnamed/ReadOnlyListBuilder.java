// Replacement for Guava's ImmutableList.Builder: collects non-null elements into an unmodifiable list.
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ReadOnlyListBuilder {
    private final List<Object> elements = new ArrayList<>();

    public ReadOnlyListBuilder add(Object element) {
        elements.add(Objects.requireNonNull(element));
        return this;
    }

    public ArrayReadOnlyList build() {
        return new ArrayReadOnlyList(elements.toArray());
    }
}
