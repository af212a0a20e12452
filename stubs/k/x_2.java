/* Stand-in for appcompat's MenuPresenter.Callback (shrunk names): g opens a sub-menu, b reports a closed menu. */
package k;

public interface x_2 {
    boolean g(m_2 menu);

    void b(m_2 menu, boolean allMenusAreClosing);
}
