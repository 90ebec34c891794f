// Stand-in for AndroidX's FileProvider: maps a file under a files-path root of the provider's FILE_PROVIDER_PATHS meta-data to content://<authority>/<root name>/<relative path> and refuses any other file.
package androidx.core.content;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.net.Uri;

import java.io.File;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class FileProvider {
    public static Uri getUriForFile(Context context, String authority, File file) {
        String path;
        try {
            path = file.getCanonicalPath();
            PackageManager manager = context.getPackageManager();
            XmlResourceParser paths = manager.resolveContentProvider(authority, PackageManager.GET_META_DATA)
                    .loadXmlMetaData(manager, "android.support.FILE_PROVIDER_PATHS");
            for (int type; (type = paths.next()) != XmlPullParser.END_DOCUMENT; ) {
                // Only files-path roots are read here, while AndroidX FileProvider also handles
                // cache-path, external-path and other root tags.
                if (type != XmlPullParser.START_TAG || !"files-path".equals(paths.getName())) {
                    continue;
                }
                String root = new File(context.getFilesDir(), paths.getAttributeValue(null, "path")).getCanonicalPath();
                // The first matching root in document order wins, whereas AndroidX picks the most
                // specific matching root.
                if (path.startsWith(root + "/")) {
                    return new Uri.Builder().scheme("content").authority(authority)
                            .encodedPath(Uri.encode(paths.getAttributeValue(null, "name")) + "/" + Uri.encode(path.substring(root.length() + 1), "/")).build();
                }
            }
        } catch (IOException | XmlPullParserException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
        }
        throw new IllegalArgumentException("Failed to find configured root that contains " + path);
    }
}
