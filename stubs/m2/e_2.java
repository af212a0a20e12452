/* Stand-in for the shrunk androidx class whose instances the b2.h_2 listener receives; no member is called. */
package m2;

public class e_2 {
}
