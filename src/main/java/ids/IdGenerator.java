/*
 * Builds string identifiers by appending a decimal number to a prefix.
 */
package ids;

public final class IdGenerator {
    /** (3, "voice-assist-") gives "voice-assist-3". */
    public static String prefixed(int n, String prefix) {
        return prefix + n;
    }
}
