// Stand-in for media3's ExportResult: the exported duration and file size.
package unnamed;

public class ExportOutcome {
    public final long durationMs;
    public final long fileSizeBytes;

    public ExportOutcome(long durationMs, long fileSizeBytes) {
        this.durationMs = durationMs;
        this.fileSizeBytes = fileSizeBytes;
    }
}
