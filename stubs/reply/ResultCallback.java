/* Stand-in for the Flutter embedding's MethodChannel.Result (device channel form). */
package reply;

public interface ResultCallback {
    void reply(Object result);

    void error(String code, String message, Object details);

    void notHandled();
}
