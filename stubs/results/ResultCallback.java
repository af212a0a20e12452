/* Stand-in for the Flutter embedding's MethodChannel.Result (voice channel form). */
package results;

public interface ResultCallback extends result.ResultCallback {
    void complete(Object result);

    void notImplemented();

    @Override
    default void onResult(boolean granted) {
        complete(granted);
    }
}
