// Stand-in for a media3 media event handed to a MediaEventHandler.
package unnamed;

public class MediaEvent {
}
