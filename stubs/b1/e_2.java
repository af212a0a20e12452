/* Stand-in for androidx ProfileInstaller's diagnostics callback (shrunk names): k() a compressed-profile diagnostic, n(code, data) an install result. */
package b1;

public interface e_2 {
    void k();

    void n(int code, Object data);
}
