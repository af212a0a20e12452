/* Stand-in for the Flutter embedding's MethodCall, read by its method name. */
package handlers;

public class JsRequest extends bridge.JsRequest {
    public final String method;

    public JsRequest(String method, Object arguments) {
        super(method, arguments);
        this.method = method;
    }
}
