// Replacement for Guava's ImmutableCollection.Builder: elements appended in order, read back with build().
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class SequenceList {
    private final ArrayList elements = new ArrayList();

    public SequenceList add(Object element) {
        elements.add(Objects.requireNonNull(element));
        return this;
    }

    public List build() {
        return Collections.unmodifiableList(new ArrayList(elements));
    }
}
