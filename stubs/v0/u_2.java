/* Stand-in for androidx FragmentHostCallback (shrunk names): k is the hosting activity. */
package v0;

public class u_2 {
    public final h.j_2 k;

    public u_2(h.j_2 k) {
        this.k = k;
    }
}
