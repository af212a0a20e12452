/* Stand-in for the Flutter embedding's BinaryMessenger.BinaryReply (shrunk name); no member is called. */
package k4;

public interface g_2 {
}
