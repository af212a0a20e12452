/* Stand-in for androidx ComponentActivity: commit runs the platform back press when no dispatcher callback takes it. */
package host;

import android.app.Activity;

public class ComponentHost extends Activity {
    public static void commit(ComponentHost host) {
        host.onBackPressed();
    }
}
