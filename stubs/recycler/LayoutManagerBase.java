/* Stand-in for androidx RecyclerView.LayoutManager: records the position it was asked to smooth-scroll to. */
package recycler;

import androidx.recyclerview.widget.RecyclerView;

public class LayoutManagerBase {
    public int targetPosition = -1;

    public void smoothScrollTo(RecyclerView view, int position) {
        this.targetPosition = position;
    }
}
