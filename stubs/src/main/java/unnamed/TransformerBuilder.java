// Stand-in for media3's Transformer.Builder: output MIME types, factories and listeners of the Transformer it builds.
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TransformerBuilder {
    public String videoMimeType;
    public String audioMimeType;
    public ExportFactory exportFactory;
    public DefaultEncoderFactory encoderFactory;
    public final List listeners = new ArrayList();

    public TransformerBuilder(Context context) {
    }

    public Transformer build() {
        return new Transformer(this);
    }
}
