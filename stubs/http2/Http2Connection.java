/* Stand-in for the HTTP client's HTTP/2 connection: its frame writer (PING only) and failConnection. */
package http2;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class Http2Connection {
    public final Writer writer;
    // The error the connection failed with, or null.
    public IOException failure;

    public Http2Connection(OutputStream out) {
        this.writer = new Writer(out);
    }

    public void failConnection(IOException e) {
        this.failure = e;
        try {
            this.writer.out.close();
        } catch (IOException ignored) {
            // Already failed.
        }
    }

    public static final class Writer {
        public final DataOutputStream out;

        Writer(OutputStream out) {
            this.out = new DataOutputStream(out);
        }

        // A PING frame: 8-byte payload, type 6, ACK flag, stream 0.
        public void ping(int payload1, int payload2, boolean ack) throws IOException {
            this.out.writeInt((8 << 8) | 6);
            this.out.writeByte(ack ? 1 : 0);
            this.out.writeInt(0);
            this.out.writeInt(payload1);
            this.out.writeInt(payload2);
            this.out.flush();
        }
    }
}
