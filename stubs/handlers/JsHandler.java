/* Stand-in for the Flutter embedding's MethodChannel.MethodCallHandler (voice channel form). */
package handlers;

public interface JsHandler {
    void onMethodCall(JsRequest call, results.ResultCallback result);
}
