// Stand-in for ExoPlayer.Builder's default-component supplier: kind 5 supplies a media-source factory over the context (itself).
package unnamed;

import android.content.Context;
import java.util.function.Supplier;

public class ContextSupplier implements Supplier<Object>, SourceFactory {
    public final Context context;
    public final int kind;

    public ContextSupplier(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public Object get() {
        return this;
    }
}
