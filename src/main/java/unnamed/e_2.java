package unnamed;

/** Hash step of a data class: (acc + hash of text) * mult. */
public final class e_2 {

    public static int i(int acc, String text, int mult) {
        return (acc + text.hashCode()) * mult;
    }
}
