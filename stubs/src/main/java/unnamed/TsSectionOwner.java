// Stand-in for media3's TimestampAdjuster in the form handed to transport-stream readers: the same adjuster as TimeAdjuster.
package unnamed;

public class TsSectionOwner extends TimeAdjuster {
}
