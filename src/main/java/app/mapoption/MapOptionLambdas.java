package app.mapoption;

/** Shared instance that MapOptionMapper kind 3 loads. */
final class MapOptionLambdas {
    static final MapOptionLambdas INSTANCE = new MapOptionLambdas();
}
