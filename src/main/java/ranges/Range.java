package ranges;

/** The ints from first to endInclusive by step. */
public final class Range extends Progression {
    public Range(int first, int endInclusive, int step) {
        super(first, endInclusive, step);
    }
}
