/* Stand-in for androidx RecyclerView under shrunk members: C = layout suppressed, s = layout manager. */
package androidx.recyclerview.widget;

import recycler.LayoutManagerBase;

public class RecyclerView {
    public boolean C;
    public LayoutManagerBase s;
}
