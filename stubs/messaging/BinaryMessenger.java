/*
 * Stand-in for the Flutter embedding's BinaryMessenger: carries a message to the Dart side on a
 * named channel; the Dart side's answer goes to the reply.
 */
package messaging;

import channel.PigeonChannel;

public interface BinaryMessenger {
    void send(String channel, Object message, PigeonChannel.Reply reply);
}
