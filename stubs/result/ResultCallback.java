/* Stand-in for the Flutter embedding's MethodChannel.Result, answered with a permission grant. */
package result;

public interface ResultCallback {
    void onResult(boolean granted);
}
