// Replacement for Guava's Splitter.SplittingIterator: yields the pieces between separators, empty ones included.
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class SplitIterator implements Iterator<String> {
    public final CharSequence toSplit;
    /** A CharFilter (one-character separators) or a String. */
    public final Object separator;
    public final CharFilter trimmer;
    public int limit;
    /** Start of the next piece; -1 once the last piece was returned. */
    public int offset;

    /**
     * Reads only the trimmer and limit from the splitter; Guava's iterator also takes its
     * omitEmptyStrings setting and skips empty pieces when it is on.
     */
    public SplitIterator(MapBuilder splitter, CharSequence toSplit, Object separator) {
        this.toSplit = toSplit;
        this.separator = separator;
        this.trimmer = (CharFilter) splitter.storage;
        this.limit = splitter.size;
    }

    @Override
    public boolean hasNext() {
        return offset != -1;
    }

    @Override
    public String next() {
        if (offset == -1) {
            throw new NoSuchElementException();
        }
        int start = offset;
        int end = limit == 1 ? -1 : separatorStart(start);
        if (end == -1) {
            end = toSplit.length();
            offset = -1;
        } else {
            offset = end + (separator instanceof String ? ((String) separator).length() : 1);
        }
        while (start < end && trimmer.matches(toSplit.charAt(start))) {
            start++;
        }
        while (end > start && trimmer.matches(toSplit.charAt(end - 1))) {
            end--;
        }
        limit--;
        return toSplit.subSequence(start, end).toString();
    }

    public int separatorStart(int start) {
        if (separator instanceof String) {
            return toSplit.toString().indexOf((String) separator, start);
        }
        for (int i = start; i < toSplit.length(); i++) {
            if (((CharFilter) separator).matches(toSplit.charAt(i))) {
                return i;
            }
        }
        return -1;
    }
}
