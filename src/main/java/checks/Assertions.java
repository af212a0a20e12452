/*
 * Raises IllegalArgumentException with the given message; never returns normally.
 */
package checks;

public final class Assertions {
    public static void illegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }
}
