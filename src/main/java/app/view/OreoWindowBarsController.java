package app.view;

import android.view.Window;

import app.alert.OwnerHolder;

/** Android 8~10(API 26~29)의 시스템 바 제어: 여기서 쓰는 동작은 플래그 방식(kind 0)과 같다. */
public final class OreoWindowBarsController extends WindowBarsController {
    public OreoWindowBarsController(Window window, OwnerHolder controller, int kind) {
        super(window, controller, kind);
    }
}
