package app.helpers;

import java.io.Closeable;

public final class Closeables {

    /** Closes after a failure, keeping the first exception. */
    public static void closeFinally(Closeable closeable, Throwable cause) {
        kotlin.io.CloseableKt.closeFinally(closeable, cause);
    }
}
