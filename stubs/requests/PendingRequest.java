/* Stand-in for a library pending request: registered under its code in its owner's tracker. */
package requests;

public class PendingRequest {
    public final RequestTracker owner;
    public final int requestCode;

    public PendingRequest(RequestTracker owner, int requestCode) {
        this.owner = owner;
        this.requestCode = requestCode;
        owner.pending.put(requestCode, this);
    }
}
