/* Stand-in for androidx.concurrent.futures' ResolvableFuture under its shrunk name. */
package p;

public final class h_2 extends g_2 {
}
