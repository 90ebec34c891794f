// Replacement for Guava's Splitter.Strategy: makes the piece iterator for one input.
package unnamed;

import java.util.Iterator;

public interface SplitStrategy {
    Iterator iterator(MapBuilder splitter, CharSequence toSplit);
}
