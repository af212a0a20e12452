package kiosk;

import kr.seldalia.eqguard.MainActivity;

/**
 * 함수 참조(MainActivity::onKioskChanged). kind 27: 인자(Boolean)를 받는 쪽의 onKioskChanged 로 넘긴다.
 */
public final class Callback {
    public final Object receiver;
    public final int kind;

    public Callback(int arity, Object receiver, Class owner, String name, String signature, int flags, int unused, int kind) {
        this.receiver = receiver;
        this.kind = kind;
    }

    public final Object invoke(Object arg) {
        ((MainActivity) receiver).onKioskChanged((Boolean) arg);
        return kotlin.Unit.INSTANCE;
    }
}
