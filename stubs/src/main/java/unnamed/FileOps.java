// Replacement for Kotlin's kotlin.io file helpers (deleteRecursively).
package unnamed;

import java.io.File;

public final class FileOps {
    /** Deletes the tree bottom-up; true when everything is gone. */
    public static boolean deleteRecursively(File file) {
        return kotlin.io.FilesKt.deleteRecursively(file);
    }
}
