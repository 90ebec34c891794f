// Replacement for Guava's Splitter.on(CharMatcher) strategy: each matching character is a one-character separator.
package unnamed;

import java.util.Iterator;

public class CharSplitter implements SplitStrategy {
    public final SingleCharFilter separator;

    public CharSplitter(int kind, SingleCharFilter separator) {
        this.separator = separator;
    }

    @Override
    public Iterator iterator(MapBuilder splitter, CharSequence toSplit) {
        return new SplitIterator(splitter, toSplit, separator);
    }
}
