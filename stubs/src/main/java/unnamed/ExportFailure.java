// Stand-in for media3's ExportException: why an export failed, with its error code.
package unnamed;

public class ExportFailure extends Exception {
    public final int errorCode;

    public ExportFailure(String message, Throwable cause, int errorCode) {
        super(message, cause);
        this.errorCode = errorCode;
    }
}
