/*
 * Stand-in for Google Play services' table of Google's signing certificates. The real
 * certificate bytes are outside data the first commit does not hold, so the table holds one
 * all-zero certificate that matches no signed package until a caller puts the real ones in a.
 */
package app.alert;

public final class n_2 {
    public static GoogleCertificate[] a = { new PackageCertificate(new byte[25]) };
}
