package unnamed;

import java.io.File;

/**
 * One queued proxy conversion: the source file, its display size and whether it is HDR.
 */
public final class FileRequest {
    public final File source;
    public final int width;
    public final int height;
    public final boolean hdr;

    public FileRequest(File source, int width, int height, boolean hdr) {
        this.source = source;
        this.width = width;
        this.height = height;
        this.hdr = hdr;
    }
}
