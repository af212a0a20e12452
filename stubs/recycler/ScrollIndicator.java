/* Stand-in for androidx RecyclerView's fast scroller: its show/hide animator and animation state (3 = fading out). */
package recycler;

import android.animation.ValueAnimator;

public class ScrollIndicator {
    public final ValueAnimator hideAnimator = ValueAnimator.ofFloat(0f, 1f);
    public int animationState;
}
