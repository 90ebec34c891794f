/*
 * Holds a file together with a name, with equality, hash and text form taken over both fields.
 */
package unnamed;

import java.io.File;

public final class CopiedFile {
    public final File file;
    public final String name;

    public CopiedFile(File file, String name) {
        this.file = file;
        this.name = name;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (!(other instanceof CopiedFile)) {
                return false;
            }
            CopiedFile copiedFile = (CopiedFile) other;
            // Both fields are dereferenced, so a null file or name throws here rather than
            // comparing unequal.
            if (!file.equals(copiedFile.file) || !name.equals(copiedFile.name)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // File hash times 31 plus name hash, built from the same fields that equals compares.
        return name.hashCode() + (file.hashCode() * 31);
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder("Copied(file=");
        builder.append(file);
        builder.append(", name=");
        builder.append(name);
        builder.append(")");
        return builder.toString();
    }
}
