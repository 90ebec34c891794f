// Stand-in for media3's MediaLoadData.
package unnamed;

public class LoadData {
}
