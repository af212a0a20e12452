package text;

public final class IntParser {
    private IntParser() {
    }

    /** 10진 정수가 아니면 null. */
    public static Long parseLongOrNull(String text) {
        try {
            return Long.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
