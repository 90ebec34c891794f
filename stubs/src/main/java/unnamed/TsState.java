// Stand-in for media3's TsExtractor state that its PMT reader writes into.
package unnamed;

import android.util.SparseArray;
import android.util.SparseBooleanArray;
import java.util.List;

public class TsState {
    public final SparseArray<PayloadReader> readersByPid = new SparseArray<>();
    public final SparseBooleanArray trackedPids = new SparseBooleanArray();
    public final SparseBooleanArray assignedTrackIds = new SparseBooleanArray();
    public final List<TsSectionOwner> adjusters;
    public final TsReaderFactory readerFactory;
    public final ExtractorSink output;
    public int pcrPid;
    public int remainingPmts;
    public boolean tracksEnded;

    public TsState(List<TsSectionOwner> adjusters, TsReaderFactory readerFactory, ExtractorSink output) {
        this.adjusters = adjusters;
        this.readerFactory = readerFactory;
        this.output = output;
    }
}
