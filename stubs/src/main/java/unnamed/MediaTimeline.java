// Stand-in for media3's Timeline: emptiness and period lookup by uid (getPeriod fills `out`, or returns null for an unknown uid).
package unnamed;

public abstract class MediaTimeline {
    public abstract boolean isEmpty();

    public abstract PeriodInfo getPeriod(Object uid, PeriodInfo out);
}
