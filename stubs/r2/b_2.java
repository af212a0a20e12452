/* Stand-in for a shrunk androidx state observer: a receives the new state. */
package r2;

public interface b_2 {
    void a(k_2 state);
}
