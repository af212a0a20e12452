/* Stand-in for androidx ListViewAutoScrollHelper: scrolls listView while a drag holds near an edge of targetView. */
package autoscroll;

import android.widget.AbsListView;

import widget.PopupListView;

public class AutoScroller {
    public final PopupListView targetView;
    public final AbsListView listView;
    public final ScrollAnimator scroller = new ScrollAnimator();
    public boolean animating;
    public boolean needsReset;
    public boolean needsCancel;

    public AutoScroller(PopupListView targetView) {
        this.targetView = targetView;
        this.listView = targetView;
    }

    /** Whether the list can still move the way the scroller's speed points. */
    public boolean shouldAnimate() {
        int direction = (int) Math.signum(scroller.speed);
        return direction != 0 && listView.canScrollList(direction);
    }
}
