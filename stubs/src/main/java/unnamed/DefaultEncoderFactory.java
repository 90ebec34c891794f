// Stand-in for media3's DefaultEncoderFactory and its Builder: the video encoder settings the export asks for.
package unnamed;

import android.content.Context;

public class DefaultEncoderFactory {
    public final Context context;
    public EncoderSettings encoderSettings;

    public DefaultEncoderFactory(Context context) {
        this.context = context;
    }

    public DefaultEncoderFactory(DefaultEncoderFactory builder) {
        this.context = builder.context;
        this.encoderSettings = builder.encoderSettings;
    }
}
