// Stand-in for media3's SeiReader: holds the caption outputs that SEI caption data is written to.
package unnamed;

public class SeiParser {
    public SampleOutput[] outputs;
}
