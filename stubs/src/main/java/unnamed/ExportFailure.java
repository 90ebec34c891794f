// Stand-in for media3's ExportException: why an export failed.
package unnamed;

public class ExportFailure extends Exception {
    public ExportFailure(String message, Throwable cause, int errorCode) {
        super(message, cause);
    }
}
