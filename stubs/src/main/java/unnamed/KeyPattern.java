// Replacement for Kotlin's kotlin.text.Regex as the backup agent uses it: a whole-input match.
package unnamed;

import java.util.regex.Pattern;

public final class KeyPattern {
    public final Pattern pattern;

    public KeyPattern(String pattern) {
        this.pattern = Pattern.compile(pattern);
    }

    public boolean matches(CharSequence input) {
        return pattern.matcher(input).matches();
    }
}
