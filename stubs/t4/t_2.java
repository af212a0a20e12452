/* Stand-in for the Flutter embedding's StringCodec (shrunk names): b is the shared codec, c decodes a message as UTF-8 text. */
package t4;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public final class t_2 {
    public static final t_2 b = new t_2();

    public static String c(ByteBuffer message) {
        if (message == null) {
            return null;
        }
        byte[] bytes = new byte[message.remaining()];
        message.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
