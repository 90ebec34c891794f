package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * The checkout secrets (device token, order entries) in one private preferences file. Keys are
 * stored as written, so the backup agent can list them.
 */
public final class CheckoutStore {
    public final SharedPreferences preferences;

    public CheckoutStore(Context context) {
        this.preferences = context.getSharedPreferences("checkout", Context.MODE_PRIVATE);
    }

    public String read(String key) {
        return preferences.getString(key, null);
    }

    /** Writes every entry in one commit; a null value removes the key. */
    public void writeAll(Map<?, ?> entries) {
        SharedPreferences.Editor editor = preferences.edit();
        for (Map.Entry<?, ?> entry : entries.entrySet()) {
            String key = (String) entry.getKey();
            if (entry.getValue() == null) {
                editor.remove(key);
            } else {
                editor.putString(key, (String) entry.getValue());
            }
        }
        editor.commit();
    }
}
