// Stand-in for the Flutter embedding's ViewUtils.ViewVisitor: tells whether a view matches.
package unnamed;

import android.view.View;

public interface ViewMatcher {
    boolean matchesAnyClass(View view);
}
