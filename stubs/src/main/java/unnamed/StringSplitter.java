// Replacement for Guava's Splitter.on(String) strategy: each occurrence of the separator string splits.
package unnamed;

import java.util.Iterator;

public class StringSplitter implements SplitStrategy {
    public final String separator;

    public StringSplitter(String separator, int kind) {
        this.separator = separator;
    }

    @Override
    public Iterator iterator(MapBuilder splitter, CharSequence toSplit) {
        return new SplitIterator(splitter, toSplit, separator);
    }
}
