// Stand-in for AndroidX's FileProvider: maps a file under the app's files dir to content://<authority>/files/<relative path> and refuses any other file.
package androidx.core.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

public class FileProvider {
    public static Uri getUriForFile(Context context, String authority, File file) {
        String path;
        String root;
        try {
            path = file.getCanonicalPath();
            root = context.getFilesDir().getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
        }
        if (!path.startsWith(root + "/")) {
            throw new IllegalArgumentException("Failed to find configured root that contains " + path);
        }
        return new Uri.Builder().scheme("content").authority(authority)
                .encodedPath("files/" + Uri.encode(path.substring(root.length() + 1), "/")).build();
    }
}
