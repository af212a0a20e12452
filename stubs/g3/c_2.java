/* Stand-in for a shrunk androidx start-up holder: g says it is ready. */
package g3;

public class c_2 {
    public boolean g;
}
