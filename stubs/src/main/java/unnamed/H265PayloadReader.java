// Stand-in for media3's H265Reader: keeps the SEI reader it is given.
package unnamed;

public class H265PayloadReader implements EsReader {
    public final CaptionSeiReader sei;

    public H265PayloadReader(CaptionSeiReader sei) {
        this.sei = sei;
    }
}
