/*
 * Re-hides the system bars during an inset pass: when the bridge is in immersive mode and the bars
 * came back, it calls setImmersive(true) again. The insets are always passed on to the view.
 */
package voiceassist;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import app.alert.KioskBridge;

/** kind 5: 몰입 모드에서 시스템 바가 다시 나타나면 곧바로 숨긴다. 인셋은 그대로 창에 넘긴다. */
public final class InsetsListener implements View.OnApplyWindowInsetsListener {
    public final int kind;
    public final KioskBridge device;

    public InsetsListener(int kind, KioskBridge device) {
        this.kind = kind;
        this.device = device;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        // Android R and later read bar visibility from the insets; earlier releases infer it from
        // a cleared fullscreen flag.
        boolean barsShown = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                ? insets.isVisible(WindowInsets.Type.systemBars())
                : (view.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0;
        if (device.immersive && barsShown) device.setImmersive(true);
        return view.onApplyWindowInsets(insets);
    }
}
