package unnamed;

/**
 * The media permissions the editor asks for, each with the text shown when access was denied.
 */
public enum PermissionType {
    VIDEO("Allow access to your videos to import them."),
    AUDIO("Allow access to your audio files to add them."),
    SAVE_VIDEO("Allow storage access to save the video.");

    public final String message;

    PermissionType(String message) {
        this.message = message;
    }
}
