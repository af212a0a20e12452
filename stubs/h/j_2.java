/* Stand-in for appcompat's AppCompatActivity (shrunk name): the activity that hosts fragments. */
package h;

import android.app.Activity;

public class j_2 extends Activity {
}
