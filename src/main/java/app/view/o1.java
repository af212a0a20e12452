package app.view;

import android.view.Window;

import androidx.lifecycle.b0_2;

/** Android 8~10(API 26~29)의 시스템 바 제어: 여기서 쓰는 동작은 플래그 방식(n1 kind 0)과 같다. */
public final class o1 extends n1 {
    public o1(Window window, b0_2 controller, int kind) {
        super(window, controller, kind);
    }
}
