// Stand-in for ExoPlayer.Builder's default-component supplier: kind 5 supplies a media-source factory over the context (itself).
package unnamed;

import android.content.Context;
import java.util.function.Supplier;

public class ContextSupplier implements Supplier<Object>, SourceFactory {
    public ContextSupplier(Context context, int kind) {
    }

    @Override
    public Object get() {
        return this;
    }
}
