// Stand-in for media3's ProgressHolder: the percent a progress query fills in.
package unnamed;

public class ProgressState {
    public int progress;

    public ProgressState(int progress) {
        this.progress = progress;
    }
}
