/* Stand-in for the Flutter embedding's MethodChannel.MethodCallHandler (device channel form). */
package bridge;

public interface JsHandler {
    void handleRequest(JsRequest request, reply.ResultCallback result) throws Exception;
}
