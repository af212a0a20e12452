/*
 * Hides and shows a window's system bars and sets how a swipe reveals them, choosing on each call
 * between the window's insets controller (kind 1) and decor-view visibility flags (any other
 * kind); the controller argument is not kept.
 */
package app.view;

import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;

import app.alert.OwnerHolder;

/**
 * 창의 시스템 바 제어. kind 1 은 Android 11(API 30) 이상의 WindowInsetsController, kind 0 은 그 아래의
 * systemUiVisibility 플래그를 쓴다.
 */
public class WindowBarsController extends SystemBarsController {
    public final Window window;
    public final int kind;

    public WindowBarsController(Window window, OwnerHolder controller, int kind) {
        this.window = window;
        this.kind = kind;
    }

    @Override
    public final void hide() {
        if (kind == 1) {
            window.getInsetsController().hide(WindowInsets.Type.systemBars());
        } else {
            setFlags(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, 0);
        }
    }

    @Override
    public final void showBarsBySwipe() {
        if (kind == 1) {
            window.getInsetsController().setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        } else {
            // Sets sticky immersive and clears plain immersive, so bars revealed by a swipe hide
            // again on their own.
            setFlags(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
    }

    @Override
    public final void show() {
        if (kind == 1) {
            window.getInsetsController().show(WindowInsets.Type.systemBars());
        } else {
            setFlags(0, View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            // Also clears the window-level fullscreen flag, which is separate from the decor
            // view's visibility flags.
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private void setFlags(int add, int clear) {
        View decor = window.getDecorView();
        // Clears before adding, so a bit in both masks ends up set; for example visibility 0x6,
        // clear 0x4, add 0x4 gives (0x6 & ~0x4) | 0x4 = 0x6.
        decor.setSystemUiVisibility((decor.getSystemUiVisibility() & ~clear) | add);
    }
}
