/* Stand-in for Google Play services' parcel helper (shrunk names); a is read and not used. */
package l2;

public final class a_2 {
    public static int a;
}
