/* Stand-in for a library request registry: the pending requests by request code. */
package requests;

import java.util.HashMap;
import java.util.Map;

public class RequestTracker {
    public final Map<Integer, PendingRequest> pending = new HashMap<>();
}
