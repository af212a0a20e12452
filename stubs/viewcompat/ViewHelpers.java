/* Stand-in for androidx ViewCompat's view-to-animator map (only loaded by the auto-scroll step). */
package viewcompat;

import java.util.WeakHashMap;

public class ViewHelpers {
    public static final WeakHashMap viewMap = new WeakHashMap();
}
