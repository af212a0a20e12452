/* Stand-in for the HTTP client's pooled connection: its socket, allocations and idle time. */
package connection;

import java.lang.ref.Reference;
import java.net.Socket;
import java.util.ArrayList;

public final class PoolConnection {
    public final Socket socket;
    // One reference per exchange using this connection.
    public final ArrayList<Reference<?>> allocations = new ArrayList<>();
    public long idleAtNanos;
    public boolean noNewExchanges;

    public PoolConnection(Socket socket, long idleAtNanos) {
        this.socket = socket;
        this.idleAtNanos = idleAtNanos;
    }
}
