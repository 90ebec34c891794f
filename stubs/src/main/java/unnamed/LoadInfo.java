// Stand-in for media3's LoadEventInfo.
package unnamed;

public class LoadInfo {
}
