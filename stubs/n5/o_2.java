/* Stand-in for Kotlin's Function2 under its shrunk name (e(a, b) is its invoke). */
package n5;

public interface o_2 {
    Object e(Object first, Object second);
}
