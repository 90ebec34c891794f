package unnamed;

import java.io.File;

/**
 * The proxy conversion in progress: key is the proxy File, value its FileRequest.
 */
public final class ActiveEntry {
    public final File key;
    public final FileRequest value;

    public ActiveEntry(File key, FileRequest value) {
        this.key = key;
        this.value = value;
    }
}
