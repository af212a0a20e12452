package collections;

import java.util.Collections;
import java.util.List;

/** The wake words used when the caller names none, and the empty word list. */
public final class DefaultHotwords {
    public static final List<String> defaults = Collections.singletonList("지킴이");
    public static final List<String> EMPTY = Collections.emptyList();
}
