/*
 * Stand-in for the Flutter embedding's EventChannel.EventSink: a(code, message, details) sends
 * an error event to the Dart side's listener.
 */
package t4;

public interface o_2 {
    void a(String code, Object message, Object details);
}
