// Stand-in for media3's TsPayloadReader.TrackIdGenerator: the track ids handed to readers in setUp.
package unnamed;

public class TrackIdSource {
    public final int programNumber;
    public final int firstTrackId;

    public TrackIdSource(int programNumber, int firstTrackId, int trackIdIncrement) {
        this.programNumber = programNumber;
        this.firstTrackId = firstTrackId;
    }
}
