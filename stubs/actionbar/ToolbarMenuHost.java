/* Stand-in for androidx appcompat's toolbar action bar: the window callback that fills its menu, and the menu. */
package actionbar;

import android.view.Menu;
import android.view.Window;

public class ToolbarMenuHost {
    public final Window.Callback windowCallback;
    private final Menu menu;

    public ToolbarMenuHost(Window.Callback windowCallback, Menu menu) {
        this.windowCallback = windowCallback;
        this.menu = menu;
    }

    public Menu getMenu() {
        return menu;
    }
}
