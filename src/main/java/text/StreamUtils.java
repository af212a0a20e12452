package text;

public final class StreamUtils {
    private StreamUtils() {
    }

    /** 앞뒤 공백을 뗀다. */
    public static CharSequence trim(String text) {
        return text.trim();
    }

    /** 앞뒤에 모두 따옴표가 있을 때만 하나씩 뗀다: "Home" 은 Home, "Home 은 그대로. */
    public static String stripQuotes(String text) {
        return text.length() >= 2 && text.startsWith("\"") && text.endsWith("\"")
                ? text.substring(1, text.length() - 1) : text;
    }

    public static boolean contains(CharSequence text, CharSequence part) {
        return text.toString().contains(part);
    }

    /** start(음수는 0) 이후 chars 중 하나가 처음 나오는 자리, 없으면 -1. */
    public static int indexOfAny(CharSequence text, char[] chars, int start, boolean ignoreCase) {
        return kotlin.text.StringsKt.indexOfAny(text, chars, start, ignoreCase);
    }

    /** start 이후 part 가 처음 나오는 자리, 없으면 -1. defaults 는 기본값 마스크: ignoreCase 는 늘 기본값(false). */
    public static int indexOf(CharSequence text, String part, int start, int defaults) {
        return kotlin.text.StringsKt.indexOf(text, part, start, false);
    }

    /** a 의 aOffset 부터 length 글자가 b 의 bOffset 부터와 같은지. 범위를 벗어나면 false. */
    public static boolean regionMatches(String a, int aOffset, CharSequence b, int bOffset, int length, boolean ignoreCase) {
        return kotlin.text.StringsKt.regionMatches(a, aOffset, b, bOffset, length, ignoreCase);
    }
}
