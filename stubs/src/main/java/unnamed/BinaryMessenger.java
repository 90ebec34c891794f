// Stand-in for the Flutter engine's BinaryMessenger and platform-view registry: channel name -> handler in process, a record of the calls sent to Dart, view type -> factory.
package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BinaryMessenger {
    public final Context context;
    public final Map<String, MethodHandler> handlers = new HashMap<>();
    public final List<Map.Entry<String, Params>> sentToDart = new ArrayList<>();
    public final Map<String, ViewFactory> viewFactories = new HashMap<>();

    public interface ViewFactory {
        Object create(Context context, int id, Object args);
    }

    public BinaryMessenger(Context context) {
        this.context = context;
    }

    public void setMessageHandler(String channel, MethodHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** A call from Dart. No handler replies notImplemented; a RuntimeException replies error("error", ...) as the engine does. */
    public void send(String channel, Params call, Callbacks reply) {
        MethodHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
            return;
        }
        try {
            handler.onMethodCall(call, reply);
        } catch (RuntimeException e) {
            Log.e("MethodChannel#" + channel, "Failed to handle method call", e);
            reply.error("error", e.getMessage(), Log.getStackTraceString(e));
        }
    }

    /** A call the app sends to Dart: recorded for the Dart side to read. */
    public void invokeMethod(String channel, Params call) {
        sentToDart.add(new AbstractMap.SimpleEntry<>(channel, call));
    }

    public void registerViewFactory(String viewType, ViewFactory factory) {
        viewFactories.put(viewType, factory);
    }

    public Object createView(String viewType, int id, Object args) {
        ViewFactory factory = viewFactories.get(viewType);
        if (factory == null) {
            throw new IllegalStateException("Trying to create a platform view of unregistered type: " + viewType);
        }
        return factory.create(context, id, args);
    }
}
