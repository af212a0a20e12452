/* Stand-in for androidx StaggeredGridLayoutManager: counts the gap checks (x0) it is asked for. */
package androidx.recyclerview.widget;

public class StaggeredGridLayoutManager {
    public int gapChecks;

    public void x0() {
        gapChecks++;
    }
}
