package ranges;

import kotlin.internal.ProgressionUtilKt;

/** An arithmetic progression of ints: first, last (the last element reached stepping from first) and step. */
public class Progression {
    public final int first;
    public final int last;
    public final int step;

    public Progression(int first, int endInclusive, int step) {
        this.first = first;
        this.last = ProgressionUtilKt.getProgressionLastElement(first, endInclusive, step);
        this.step = step;
    }
}
