/*
 * Joins three strings in order; a null part appears as "null".
 */
package app.common;

public final class IdGenerator {
    private IdGenerator() {
    }

    public static String concat(String a, String b, String c) {
        return a + b + c;
    }
}
