/* Stand-in for androidx FragmentManager: flush runs the pending transactions in order. */
package fragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentController {
    public final List<Runnable> pendingActions = new ArrayList<>();

    public void flush(boolean allowStateLoss) {
        while (!pendingActions.isEmpty()) {
            pendingActions.remove(0).run();
        }
    }
}
