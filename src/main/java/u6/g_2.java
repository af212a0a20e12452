package u6;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * 바이트 버퍼. 쓴 순서대로 읽는다. g 는 남은 바이트 수다.
 */
public final class g_2 {

    public long g;
    private ByteArrayOutputStream data = new ByteArrayOutputStream();

    /** 한 바이트를 쓴다. */
    public void y(int b) {
        data.write(b);
        g++;
    }

    /** 문자열을 UTF-8 로 쓴다. */
    public void D(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        data.write(bytes, 0, bytes.length);
        g += bytes.length;
    }

    /** 앞에서 count 바이트를 읽어 낸다. 모자라면 EOFException. */
    public byte[] s(long count) throws EOFException {
        if (count > g) {
            throw new EOFException();
        }
        byte[] all = data.toByteArray();
        data = new ByteArrayOutputStream();
        data.write(all, (int) count, all.length - (int) count);
        g -= count;
        return Arrays.copyOf(all, (int) count);
    }
}
