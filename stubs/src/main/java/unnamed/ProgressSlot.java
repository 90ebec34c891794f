// Stand-in for media3 Transformer's ProgressHolder.
package unnamed;

public class ProgressSlot {
    public int progress;
}
