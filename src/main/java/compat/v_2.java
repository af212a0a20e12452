package compat;

public final class v_2 {

    /** value 가 null 이면 NullPointerException. */
    public static Object d(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }
}
