/* Stand-in for a shrunk androidx listener interface that receives one value. */
package b2;

public interface h_2 {
    void f(Object value);
}
