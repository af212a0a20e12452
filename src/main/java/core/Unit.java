package core;

/** The Unit value returned by callbacks with no result. */
public final class Unit {
    public static final kotlin.Unit INSTANCE = kotlin.Unit.INSTANCE;
}
