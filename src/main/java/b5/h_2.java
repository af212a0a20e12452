package b5;

/** The Unit value returned by tasks with no result. */
public final class h_2 {
    public static final kotlin.Unit a = kotlin.Unit.INSTANCE;
}
