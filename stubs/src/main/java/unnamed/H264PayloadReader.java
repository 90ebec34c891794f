// Stand-in for media3's H264Reader: keeps the SEI reader it is given.
package unnamed;

public class H264PayloadReader implements EsReader {
    public final CaptionSeiReader sei;

    public H264PayloadReader(CaptionSeiReader sei, boolean allowNonIdrKeyframes, boolean detectAccessUnits) {
        this.sei = sei;
    }
}
