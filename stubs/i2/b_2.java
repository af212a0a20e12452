/* Stand-in for androidx emoji2's background font loader (shrunk names). */
package i2;

import android.content.Context;

/** 이모지 글꼴을 배경에서 읽는 로더. a 는 글꼴 제공자를 찾을 컨텍스트다. */
public final class b_2 {

    public final Context a;

    public b_2(Context a) {
        this.a = a;
    }
}
