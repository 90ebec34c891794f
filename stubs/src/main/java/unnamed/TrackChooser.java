// Stand-in for media3's DefaultTrackSelector: records the context and the parameters it is given.
package unnamed;

import android.content.Context;

public class TrackChooser {
    public final Context context;
    public SelectionParameters parameters;

    public TrackChooser(Context context) {
        this.context = context;
    }

    public void setParameters(SelectionParameters parameters) {
        this.parameters = parameters;
    }
}
