package unnamed;

import java.io.File;

public final class PendingFileTask implements Runnable {
    public final MediaProxy cache;
    public final File file;
    public final File target;
    public final int startIndex;
    public final int endIndex;
    public final boolean force;

    public PendingFileTask(MediaProxy cache, File file, File file2, int i, int i2, boolean z) {
        this.cache = cache;
        this.file = file;
        this.target = file2;
        this.startIndex = i;
        this.endIndex = i2;
        this.force = z;
    }

    /**
     * Does nothing once the cache is released, or if the file already exists, is already pending,
     * or is the entry currently being processed. Otherwise it queues a request and schedules work.
     */
    @Override
    public final void run() {
        MediaProxy cache = this.cache;
        if (cache.released) {
            return;
        }
        File file = this.file;
        if (!file.isFile() && !cache.pending.contains(file)) {
            ActiveEntry current = cache.current;
            if (MathUtils.areEqual(current != null ? (File) current.key : null, file)) {
                return;
            }
            cache.queue.put(file, new FileRequest(this.target, this.startIndex, this.endIndex, this.force));
            cache.schedule();
        }
    }
}
