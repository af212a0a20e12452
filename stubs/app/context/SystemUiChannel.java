/* Stand-in for the Flutter embedding's platform channel: channel is the method channel that carries SystemChrome calls. */
package app.context;

public class SystemUiChannel {
    public final Object channel;

    public SystemUiChannel(Object channel) {
        this.channel = channel;
    }
}
