/* Stand-in for the shrunk androidx state class r2.b_2 observes; no member is called. */
package r2;

public class k_2 {
}
