// Stand-in for the Flutter embedding's MethodCall: a method name and its arguments (Java objects, no codec).
package unnamed;

import java.util.Map;

import org.json.JSONObject;

public class Params {
    public final String method;
    public final Object arguments;

    /**
     * Takes the arguments before the method name, unlike Flutter's MethodCall, whose constructor
     * takes the method first.
     */
    public Params(Object arguments, String method) {
        this.arguments = arguments;
        this.method = method;
    }

    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        if (arguments == null) {
            return null;
        }
        if (arguments instanceof Map) {
            return (T) ((Map) arguments).get(key);
        }
        if (arguments instanceof JSONObject) {
            Object value = ((JSONObject) arguments).opt(key);
            return value == JSONObject.NULL ? null : (T) value;
        }
        throw new ClassCastException();
    }

    public Object get(String key) {
        return argument(key);
    }
}
