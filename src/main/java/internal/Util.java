/*
 * Shared constants and a socket close that ignores null and close failures.
 */
package internal;

import java.io.IOException;
import java.net.Socket;

public final class Util {
    public static final String CLIENT_NAME = "eqguard";
    /**
     * One shared zero-length array, so an empty body needs no new allocation.
     */
    public static final byte[] EMPTY_BYTES = new byte[0];

    private Util() {
    }

    public static void closeQuietly(Socket socket) {
        if (socket == null) {
            return;
        }
        try {
            socket.close();
        } catch (IOException ignored) {
            // A failed close leaves nothing to do.
        }
    }
}
