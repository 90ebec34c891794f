// Stand-in for media3's Timeline.Period: the period's window index and its offset (position in the window, us).
package unnamed;

public class PeriodInfo {
    public int windowIndex;
    public long offset;
}
