package v5;

import kotlin.text.StringsKt;

public final class h_2 {

    /** 비었거나 공백뿐인지. */
    public static boolean R(CharSequence text) {
        return StringsKt.isBlank(text);
    }

    /** 앞뒤 공백을 뗀다. */
    public static CharSequence c0(CharSequence text) {
        return StringsKt.trim(text);
    }
}
