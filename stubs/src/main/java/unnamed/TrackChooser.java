// Stand-in for media3's DefaultTrackSelector.
package unnamed;

import android.content.Context;

public class TrackChooser {
    public TrackChooser(Context context) {
    }

    /**
     * Ignores the parameters, which media3's DefaultTrackSelector applies to later selections.
     */
    public void setParameters(SelectionParameters parameters) {
    }
}
