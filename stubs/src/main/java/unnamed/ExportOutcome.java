// Stand-in for media3's ExportResult.
package unnamed;

public class ExportOutcome {
    public ExportOutcome(long durationMs, long fileSizeBytes) {
    }
}
