/*
 * Stand-in for the Flutter embedding's FlutterActivity (the engine cannot be had here): a plain
 * Activity whose onCreate hands the app its configureFlutterEngine hook, where the app registers
 * its channel handlers.
 */
package activity;

import android.app.Activity;
import android.os.Bundle;

public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        configureChannels();
    }

    /** FlutterActivity.configureFlutterEngine: the app connects its handlers here. */
    public void configureChannels() {
    }
}
