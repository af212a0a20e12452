/* Stand-in for androidx Fragment: its host (null while detached) and its fragment manager. */
package fragment;

public class HostedFragment {
    public Object host;
    public FragmentController manager;

    public FragmentController getManager() {
        return manager;
    }
}
