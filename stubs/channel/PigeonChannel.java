/*
 * Stand-in for the Flutter embedding's BasicMessageChannel as the WebView plugin's pigeon code
 * uses it: send() hands the message to the binary messenger under the channel's name, and the
 * Dart side's answer comes back to the reply. The messenger stand-in carries the values
 * themselves, so the codec and task queue are not used.
 */
package channel;

import messaging.BinaryMessenger;

public class PigeonChannel {

    /** Receives what the Dart side answered to one message. */
    public interface Reply {
        void reply(Object answer);
    }

    public final BinaryMessenger messenger;
    public final String name;

    public PigeonChannel(BinaryMessenger messenger, String name, t4.l_2 codec, Object taskQueue) {
        this.messenger = messenger;
        this.name = name;
    }

    public void send(Object message, Reply reply) {
        messenger.send(name, message, reply);
    }
}
