/*
 * Holds a single static int code, mutable and zero by default.
 */
package web;

public final class ChannelIds {
    public static int code;
}
