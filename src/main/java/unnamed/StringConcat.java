/*
 * Joins three strings in order; a null part becomes "null".
 */
package unnamed;

public final class StringConcat {

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }
}
