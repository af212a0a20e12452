/* Stand-in for androidx.concurrent.futures' AbstractResolvableFuture under its shrunk name: a settable future. */
package p;

public class g_2 extends java.util.concurrent.CompletableFuture<Object> {
}
