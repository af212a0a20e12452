/*
 * Holds one static, writable int code that starts at zero.
 */
package web;

public final class ErrorCodes {
    public static int code;
}
