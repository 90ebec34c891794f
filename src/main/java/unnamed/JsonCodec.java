/*
 * Converts values to JSON text held in a ByteBuffer and back, and maps null to null in both
 * directions. A value whose JSON form is a String is quoted, so a"b becomes "a\"b", and any other
 * form is written with its toString. decode reads exactly one JSON value and throws
 * IllegalArgumentException on parse errors.
 */
package unnamed;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class JsonCodec implements Codec {
    public static final JsonCodec INSTANCE = new JsonCodec();

    @Override
    public final ByteBuffer encode(Object value) {
        if (value == null) {
            return null;
        }
        Object json = JsonUtils.toJson(value);
        return (json instanceof String ? JsonBuffers.INSTANCE.toBuffer(JSONObject.quote((String) json)) : JsonBuffers.INSTANCE.toBuffer(json.toString()));
    }

    @Override
    public final Object decode(ByteBuffer byteBuffer) {
        if (byteBuffer == null) {
            return null;
        }
        try {
            String text = JsonBuffers.INSTANCE.fromBuffer(byteBuffer);
            JSONTokener tokener = new JSONTokener(text);
            Object nextValue = tokener.nextValue();
            // Text such as "1 2" parses 1 and still has content left, so it is rejected.
            if (tokener.more()) {
                throw new IllegalArgumentException("Invalid JSON");
            }
            return nextValue;
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid JSON", e);
        }
    }
}
