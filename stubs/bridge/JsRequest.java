/* Stand-in for the Flutter embedding's MethodCall: the method name and its argument map. */
package bridge;

import java.util.Map;

public class JsRequest {
    public final String action;
    public final Object arguments;

    public JsRequest(String action, Object arguments) {
        this.action = action;
        this.arguments = arguments;
    }

    /** MethodCall.argument: null without arguments, else the map's value. */
    public Object arg(String key) {
        return arguments instanceof Map ? ((Map<?, ?>) arguments).get(key) : null;
    }
}
