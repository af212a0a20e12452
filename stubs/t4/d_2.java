/* Stand-in for the Flutter embedding's BinaryMessenger.BinaryMessageHandler (shrunk names): m receives one message and its reply. */
package t4;

import java.nio.ByteBuffer;

public interface d_2 {
    void m(ByteBuffer message, k4.g_2 reply);
}
