/*
 * Queues a proxy-file request on a MediaProxy unless it is already covered: nothing happens once
 * the cache is released, when the proxy file already exists, when it is already pending, or when
 * it is the key of the current entry. Otherwise a FileRequest built from the stored source,
 * dimensions and HDR flag is put into the queue under the proxy file, and scheduling is triggered.
 */
package unnamed;

import java.io.File;

public final class PendingFileTask implements Runnable {
    public final MediaProxy cache;
    public final File proxyFile;
    public final File source;
    public final int width;
    public final int height;
    public final boolean hdr;

    public PendingFileTask(MediaProxy cache, File proxyFile, File source, int width, int height, boolean hdr) {
        this.cache = cache;
        this.proxyFile = proxyFile;
        this.source = source;
        this.width = width;
        this.height = height;
        this.hdr = hdr;
    }

    @Override
    public final void run() {
        MediaProxy cache = this.cache;
        if (cache.released) {
            return;
        }
        File file = this.proxyFile;
        if (!file.isFile() && !cache.pending.contains(file)) {
            ActiveEntry current = cache.current;
            if (MathUtils.areEqual(current != null ? current.key : null, file)) {
                return;
            }
            cache.queue.put(file, new FileRequest(this.source, this.width, this.height, this.hdr));
            cache.schedule();
        }
    }
}
