/* Stand-in for androidx appcompat's MenuBuilder: a menu whose change notices can be held back while it is rebuilt. */
package menu;

import android.view.Menu;

public abstract class PanelMenu implements Menu {
    public boolean updatesSuspended;

    public void suspendUpdates() {
        updatesSuspended = true;
    }

    public void resumeUpdates() {
        updatesSuspended = false;
    }
}
